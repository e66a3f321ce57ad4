/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings into Dates, and turns Dates or millisecond strings into
 * short Chinese display labels. The display methods pick a label by falling through private checks
 * for this year, today, yesterday and this week. Each check compares fields of the date against a
 * fresh new Date(), so results depend on the current clock and the default time zone.
 * DateformatTime and LongFormatTime share the same cascade. They differ in the weekday words and
 * in the pattern used for other years.
 */
package com.zalvolio.children.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static Date stringToDate(String str) {


        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Text that does not match, or a null string, throws here. The catch turns that into a
            // null result.
            date = formatter.parse(str);
        } catch (Exception exception) {
            date = null;
        }
        return date;
    }

    /**
     * Today gives "HH:mm", yesterday gives "昨天", and any other date gives "yyyy/MM/dd". A null
     * date reaches format in the outer else branch and throws.
     */
    public static String DateToStringShow(Date date) {
        String showTime = "";
        if (isThisYear(date)) { //判断是否是今年，不是今年就是这样2015/09/07
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            if (isToday(date)) {
                showTime = dateFormat.format(date);
            } else {
                if (isYestYesterday(date)) {
                    showTime = "昨天";
                } else {
                    dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    showTime = dateFormat.format(date);
                }
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            showTime = dateFormat.format(date);
        }

        return showTime;
    }

    public static String DateformatTime(Date date) {
        String showTime = "";
        long timeStamp = date.getTime();  //单位是毫秒,这里可以到一个13位字符串，

        if (isThisYear(date)) { //判断是否是今年，不是今年就是这样2015/09/07
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            if (isToday(date)) { //判断是否是今天
                // A date today that is under 60 minutes old is shown as relative time. For
                // example, 5 minutes ago gives "5分钟前", and 0 or 1 minute gives "刚刚". A future time
                // gives negative minutes, which also land in "刚刚".
                int time = minutesAgo(timeStamp);
                if(time < 60){
                    if (time <= 1) {
                        showTime = "刚刚";
                    } else {
                        showTime = time + "分钟前";
                    }
                } else {
                    showTime = dateFormat.format(date);
                }
            } else {
                if (isYestYesterday(date)) { //判断是否是昨天，不是就显示之前的日期
                    showTime = "昨天" + " " + dateFormat.format(date);
                } else {
                    // Earlier dates in the same week show a weekday name plus "HH:mm". Other dates
                    // this year show "MM-dd HH:mm".
                    if (isThisWeek(date)) {
                        String week = null;
                        // getDay counts 0 as Sunday through 6 as Saturday.
                        if (date.getDay() == 1) {
                            week = "星期一";
                        }
                        if (date.getDay() == 2) {
                            week = "星期二";
                        }
                        if (date.getDay() == 3) {
                            week = "星期三";
                        }
                        if (date.getDay() == 4) {
                            week = "星期四";
                        }
                        if (date.getDay() == 5) {
                            week = "星期五";
                        }
                        if (date.getDay() == 6) {
                            week = "星期六";
                        }
                        if (date.getDay() == 0) {
                            week = "星期日";
                        }
                        showTime = week + " " + dateFormat.format(date);
                    } else {
                        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                        showTime = dateFormat.format(date);
                    }
                }
            }
        } else {
            // Dates in other years get the full year with a slash separator.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            showTime = dateFormat.format(date);
        }

        return showTime;
    }

    /**
     * The string must be an epoch time in milliseconds. A non-numeric or null value throws
     * NumberFormatException, which is not caught here.
     */
    public static String LongFormatTime(String date) {
        String showTime = "";
        Date date_l = new Date();
        date_l.setTime(Long.parseLong(date));
        long timeStamp = Long.parseLong(date);  //单位是毫秒,这里可以到一个13位字符串，


        if (isThisYear(date_l)) { //判断是否是今年，不是今年就是这样2015/09/07
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            if (isToday(date_l)) { //判断是否是今天
                int time1 = minutesAgo(timeStamp);
                if(time1 < 60){
                    if (time1 <= 1) {
                        showTime = "刚刚";
                    } else {
                        showTime = time1 + "分钟前";
                    }
                } else {
                    showTime = dateFormat.format(date_l);
                }

            } else {
                if (isYestYesterday(date_l)) { //判断是否是昨天，不是就显示之前的日期
                    showTime = "昨天" + " " + dateFormat.format(date_l);
                } else {
                    if (isThisWeek(date_l)) {
                        String week = null;
                        // Uses the short 周 weekday forms, unlike DateformatTime.
                        if (date_l.getDay() == 1) {
                            week = "周一";
                        }
                        if (date_l.getDay() == 2) {
                            week = "周二";
                        }
                        if (date_l.getDay() == 3) {
                            week = "周三";
                        }
                        if (date_l.getDay() == 4) {
                            week = "周四";
                        }
                        if (date_l.getDay() == 5) {
                            week = "周五";
                        }
                        if (date_l.getDay() == 6) {
                            week = "周六";
                        }
                        if (date_l.getDay() == 0) {
                            week = "周日";
                        }
                        showTime = week + " " + dateFormat.format(date_l);
                    } else {
                        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                        showTime = dateFormat.format(date_l);
                    }
                }
            }
        } else {
            // Dates in other years use dashes here instead of slashes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            showTime = dateFormat.format(date_l);
        }

        return showTime;
    }

    /**
     * 获取距今的分钟数
     *
     * @return 分钟数
     */
    private static int minutesAgo(long timestamp) {
        // Integer division truncates, so 119999 ms gives 1 minute and 120000 ms gives 2.
        long minu = (System.currentTimeMillis() - timestamp) / (1000 * 60);
        return (int) minu;
    }

    /**
     * 判断给定日期是否为今日
     *
     * @param date
     * @return boolean
     */
    private static boolean isToday(Date date) {
        boolean b = false;
        Date today = new Date();
        // A null date gives false, as in the other private checks.
        if (date != null) {
            b = date.getYear() == today.getYear();
            b &= date.getMonth() == today.getMonth();
            b &= date.getDate() == today.getDate();
        }
        return b;
    }

    /**
     * 判断给定日期是否为昨日
     *
     * @param date
     * @return boolean
     */
    private static boolean isYestYesterday(Date date) {
        // True when year, month and day of month match the day before today, also across the
        // start of a month or year.
        boolean b = false;
        Date today = new Date();
        // Exactly 24 hours before now. For example, on March 1 this lands on the last day of
        // February.
        Date yesterday = new Date(today.getTime() - 24 * 60 * 60 * 1000L);
        if (date != null) {
            b = date.getYear() == yesterday.getYear();
            b &= date.getMonth() == yesterday.getMonth();
            b &= date.getDate() == yesterday.getDate();
        }
        return b;
    }

    /**
     * 判断给定日期是否为本周
     *
     * @param date
     * @return boolean
     */
    private static boolean isThisWeek(Date date) {
        boolean b = false;
        Date today = new Date();
        if (date != null) {
            b = date.getYear() == today.getYear();
            b &= date.getMonth() == today.getMonth();
            // This reduces to date.getDay() > 0, so a Sunday date is never counted as this week.
            b &= (today.getDay() - date.getDay()) < today.getDay();
            // Both dates must be in the same month, with the date 1 to 6 days earlier. For
            // example, with today Thursday the 10th and a date of Monday the 7th, 4-1=3<4 and
            // 10-7=3, so the result is true. A date in the previous month gives false even if it
            // was yesterday.
            b &= (today.getDate() - date.getDate()) > 0;
            b &= (today.getDate() - date.getDate()) < 7;
        }
        return b;
    }

    /**
     * 判断给定日期是否为本年
     *
     * @param date
     * @return boolean
     */
    private static boolean isThisYear(Date date) {
        boolean b = false;
        Date today = new Date();
        if (date != null) {
            b = date.getYear() == today.getYear();
        }
        return b;
    }
}
