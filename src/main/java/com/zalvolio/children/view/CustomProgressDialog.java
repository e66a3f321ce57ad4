/*
 * Loading dialog whose layout is inflated and filled with the message in the constructor;
 * createLoadingDialog returns it without showing it.
 */
package com.zalvolio.children.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 网络操作时的加载框：转圈和提示文字
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, String msg) {
        super(context, R.style.view_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null);
        ((TextView) layout.findViewById(R.id.view_loading_tv)).setText(msg);
        setContentView(layout);
    }

    /**
     * The result is typed as a plain Dialog; callers show and dismiss it themselves.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        return new CustomProgressDialog(context, msg);
    }
}
