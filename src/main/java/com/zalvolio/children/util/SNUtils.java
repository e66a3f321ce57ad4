package com.zalvolio.children.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SNUtils {

    private static final String TAG = "QRCodeUtils";

    /**
     * 二维码所表示的功能
     */
    public static final int ERROR_QRCODE = 100;
    public static final int ADD_TERM_CREATE_GROUP_QRCODE = 101;
    public static final int JOIN_GROUP_QRCODE = 102;

    /**
     * 根据二维码 获取制定功能
     *
     * @param codeString 二维码
     * @return 返回二维码所表示的功能
     */
    public static int getFunByQRCode(String codeString) {

        // Null input throws. Length 35 is the dash-separated terminal code; chars 9-10 are the
        // start of its second segment. Length 24 is the shape createGroupQRCode builds: three
        // 8-digit hex fields that each fit an int.
        int length = codeString.length();
        if (35 == length) {
            String type = codeString.substring(9, 11);
            if ("01".equals(type)) {
                return ADD_TERM_CREATE_GROUP_QRCODE;
            } else if ("02".equals(type)) {
                Log.e(TAG, "报警设备暂不支持");
                return ERROR_QRCODE;
            }
        } else if (24 == length && codeString.matches("([0-7][0-9A-Fa-f]{7}){3}")) {
            return JOIN_GROUP_QRCODE;
        }

        return ERROR_QRCODE;
    }

    /**
     * 根据二维码 获取终端类型
     */
    public static String getTerminalType(String codeString) {
        String type = codeString.substring(9, 11);
        if ("01".equals(type)) {
            String model = codeString.substring(11, 15);
            if ("0001".equals(model)) {
                return "宽带版终端(C100)";
            } else if ("0002".equals(model)) {
                return "4G版终端(C102)";
            } else if ("0003".equals(model)) {
                return "4G电话紧急求助(C103)";
            } else if ("0004".equals(model)) {
                return "宽带紧急求助终端(C106)";
            } else if ("0005".equals(model)) {
                return "4G紧急求助终端(C108)";
            } else {
                return "未知类型终端";
            }
        } else {
            return "未知类型";
        }
    }

    /**
     * 根据二维码 获取终端id
     */
    public static String getTerminalId(String codeString) {
        // Chars 18-25 are the whole third segment of a 35-char code; shorter input throws.
        return codeString.substring(18, 26);
    }

    /**
     * 创建qrCode
     *
     * @param peopleSeq 人流水
     * @param typeSeq   类型流水
     * @return String
     */
    public static String createGroupQRCode(Integer peopleSeq, Integer typeSeq) {
        // 日期
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd is read as a decimal number and then hex-encoded; 8 decimal digits always fit
        // in 8 hex digits. Three 8-char fields give 24 chars.
        long date = Long.parseLong(sf.format(new Date(System.currentTimeMillis())), 10);
        return frontAddZero(date) + frontAddZero(peopleSeq) + frontAddZero(typeSeq);
    }

    /**
     * 前面补零，共计补成八位
     *
     * @param value 需要转成十六进制的值
     * @return String
     */
    public static String frontAddZero(long value) {
        // Upper-case hex left-padded to 8, e.g. 255 -> "000000FF". Negative values or values above
        // 0xFFFFFFFF make substring throw.
        String change = Long.toHexString(value);
        change = change.toUpperCase();

        String zeroStr = "00000000"; // 8个0

        return zeroStr.substring(0, 8 - change.length()) + change;
    }

}
