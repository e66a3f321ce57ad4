/*
 * Holds one static check that treats null and "" alike.
 */
package com.calmevik.WeihuaPaas.common.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或空串返回 true
     */
    public static boolean stringEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
