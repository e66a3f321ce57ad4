/*
 * Reads the active network through ConnectivityManager. Both public checks share
 * getActiveNetworkInfo and return false when no network is active.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络是否可用 (a network exists and may connect, connected or not yet)
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which is why both callers test for null first.
        return manager.getActiveNetworkInfo();
    }
}
