/*
 * Reads and writes string and boolean values in the private preferences file weihua_paas, opened
 * through the application context.
 */
package com.calmevik.WeihuaPaas.common.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的配置存储（文件 weihua_paas，与应用的配置分开）。每次取得的帮助对象都读写应用上下文的同一份配置。
 */
public class SharePreferenceHelp {
    private static final String PREFERENCE_NAME = "weihua_paas";

    private SharedPreferences mPreferences;

    private SharePreferenceHelp(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new helper on every call; helpers share data only through the preferences file they
     * all open.
     */
    public static SharePreferenceHelp getInstance(Context context) {
        return new SharePreferenceHelp(context);
    }

    /**
     * commit writes synchronously, so this blocks the calling thread until the write ends; its
     * boolean result is ignored.
     */
    public void setStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""（调用方直接在结果上调用 equals/indexOf）
     */
    public String getStringValue(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * Returns false when the key was never saved.
     */
    public boolean getBoolValue(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
