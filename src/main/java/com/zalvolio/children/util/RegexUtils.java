package com.zalvolio.children.util;

public class RegexUtils {

    /**
     * 验证手机号码: the app's one rule for a mobile number, CommonUtils.isMobileNO (11 digits, "1"
     * then 3, 4, 5, 7 or 8).
     */
    public static boolean isMobile(String mobile) {
        return CommonUtils.isMobileNO(mobile);
    }
}
