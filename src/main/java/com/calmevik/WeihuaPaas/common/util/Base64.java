package com.calmevik.WeihuaPaas.common.util;

import java.nio.charset.Charset;

/**
 * Base64 解码，flags 同 android.util.Base64（如 2 = NO_WRAP）
 */
public class Base64 {

    /**
     * 把 Base64 文本解码成 UTF-8 字符串。str 为 null 或不是合法的 Base64 时抛出异常。
     */
    public static String decodeStr(String str, int flags) {
        byte[] data = android.util.Base64.decode(str, flags);
        return new String(data, Charset.forName("UTF-8"));
    }
}
