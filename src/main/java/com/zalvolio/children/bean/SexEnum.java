package com.zalvolio.children.bean;

/**
 * Sex codes as the server sends them. The names are the picker entries, in code order, so that
 * the picker's index + 1 is the code again.
 */
public enum SexEnum {
    MALE(1, "男"),
    FEMALE(2, "女");

    private final int code;
    private final String text;

    SexEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * Returns the name for a sex code, or "" for null or an unknown code.
     */
    public static String getName(Integer code) {
        if (code != null) {
            for (SexEnum sex : values()) {
                if (sex.code == code) {
                    return sex.text;
                }
            }
        }
        return "";
    }
}
