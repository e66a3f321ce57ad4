/*
 * Static helpers that read this app's version name and code from the package manager, write device
 * build fields to the log, and check the shape of phone numbers and dash-separated codes. None of
 * the methods keep state. Each works only on its arguments or on the given Context. The two
 * version readers catch any exception and fall back to an empty name or a zero code instead of
 * throwing.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        // The empty string stays the result when the package lookup throws.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            Log.e("CommonUtils", "versionName:" + versionName);
            // A null or empty versionName is turned into "", so callers never get null back.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("CommonUtils", "Exception", e);
        }
        return versionName;
    }

    /**
     * 获取版本号
     */
    public static int getAppVersionCode(Context context) {
        // Zero is returned when the lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("CommonUtils", "Exception", e);
        }
        return versionCode;
    }

    /**
     * 获取系统版本
     */
    public static void getSystemSoftworeVersion() {
        // Only writes to the log, at error level, and returns nothing.
        Log.e("CommonUtils", "VERSION.SDK_INT): " + Build.VERSION.SDK_INT);// SDK
        Log.e("CommonUtils", "MODEL: " + Build.MODEL);
        Log.e("CommonUtils", "VERSION.SDK: " + Build.VERSION.SDK);
        Log.e("CommonUtils", "VERSION.RELEASE: " + Build.VERSION.RELEASE);
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The whole string must match: 11 digits, starting with a 1, then one of 3, 4, 5, 7 or 8,
        // then nine more digits. For example "13812345678" passes, and "12812345678" fails at the
        // second digit.
        String regStr = "[1][34578]\\d{9}";
        Pattern p = Pattern.compile(regStr);
        Matcher m = p.matcher(phone);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证二维码
     */
    public static boolean barCodeIsLegal(String barCode) {
        // 35 characters is four 8-character segments plus three dashes (4*8+3=35).
        if (barCode != null && barCode.length() == 35) {
            String[] strArray = barCode.split("-");
            // The length check alone would let dashes fall elsewhere, so the segment count and
            // each segment's length are checked too.
            if (4 == strArray.length && 8 == strArray[0].length() && 8 == strArray[1].length() && 8 == strArray[2].length() && 8 == strArray[3].length()) {
                return true;
            } else return false;
        } else return false;
    }

    /**
     * 是否是终端
     */

    public static boolean isTerminal(String deviceType) {
        // Reads the first two characters of the second dash segment, and "01" means true. A null
        // argument, no dash, or a second segment shorter than two characters makes this throw.
        String[] strArray = deviceType.split("-");
        String terminal = strArray[1].substring(0, 2);
        if ("01".equals(terminal)) {
            return true;
        } else {
            return false;
        }
    }

}
