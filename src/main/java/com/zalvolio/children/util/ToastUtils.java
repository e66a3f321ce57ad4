package com.zalvolio.children.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast; call on the main thread.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
