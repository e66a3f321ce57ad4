/*
 * Keeps one process-wide instance that shows short toasts and cancels the previous one, so only
 * the latest message is on screen. init must run before getInstance returns anything but null.
 * Only the Context from the first init call is kept.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastRetrofit {
    private Context mContext;
    private Toast mToast;
    /**
     * Holds the single instance, and through it the Context, for the life of the process.
     */
    private static ToastRetrofit mToastUtils;

    private ToastRetrofit(Context context) {
        mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static ToastRetrofit init(Context context) {
        if (mToastUtils == null) {
            mToastUtils = new ToastRetrofit(context);
        }
        return mToastUtils;
    }

    public static ToastRetrofit getInstance() {
        return mToastUtils;
    }

    public void showMsg(@StringRes int msg) {
        // Resolves the resource id with the stored context's resources.
        showMsg(mContext.getResources().getString(msg));
    }

    public void showMsg(String msg) {
        // Cancelling first means rapid calls replace the shown toast instead of queueing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
