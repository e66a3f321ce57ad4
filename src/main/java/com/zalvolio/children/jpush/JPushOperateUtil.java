package com.zalvolio.children.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds the push client to the logged-in user's alias (given by the server at login), so that
 * the server can push to this phone, and unbinds it at logout. Each call gets a new sequence
 * number.
 */
public class JPushOperateUtil {
    private static final String TAG = "JPushOperateUtil";

    private static int sSequence = 0;

    public static void setAlias(Context context, String alias) {
        sSequence++;
        Log.e(TAG, "setAlias: " + alias + " sequence: " + sSequence);
        JPushInterface.setAlias(context, sSequence, alias);
    }

    public static void deleteAlias(Context context) {
        sSequence++;
        Log.e(TAG, "deleteAlias sequence: " + sSequence);
        JPushInterface.deleteAlias(context, sSequence);
    }
}
