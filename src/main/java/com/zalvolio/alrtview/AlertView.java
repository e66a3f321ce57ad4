/*
 * Builds the whole dialog in the constructor: it inflates the alert layout, hides the title or
 * message when null, adds the buttons, then wraps it all in a non-cancelable Dialog; show() only
 * displays it. Each button keeps its own position and reports through the one listener passed in.
 * ActionSheet style stretches the content and the window to full width and docks the window at the
 * bottom, while Alert keeps the layout's own sizing.
 */
package com.zalvolio.alrtview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 提示框/底部选择框，显示在一个Dialog中：标题、内容、附加View，然后是按钮。
 * 按钮顺序与点击位置：destructive从0开始，others接着编号，cancel为-1且排在最后。
 * 点击任一按钮先回调OnItemClickListener(参数o为本AlertView)，再关闭。
 */
public class AlertView {

    public enum Style {
        ActionSheet,    //底部弹出，宽度占满
        Alert           //居中弹出
    }

    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mContentView;
    private LinearLayout mExtView;
    /**
     * Every button click calls this listener without a null check, so a listener must be supplied.
     */
    private OnItemClickListener mOnItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.alert_view, null);
        mContentView = (LinearLayout) rootView.findViewById(R.id.alert_content);
        mExtView = (LinearLayout) rootView.findViewById(R.id.alert_ext);
        setText((TextView) rootView.findViewById(R.id.alert_title), title);
        setText((TextView) rootView.findViewById(R.id.alert_msg), msg);

        ViewGroup buttons = (ViewGroup) rootView.findViewById(R.id.alert_buttons);
        // One counter runs across both arrays: with destructive {"A"} and others {"B","C"}, the
        // positions are A=0, B=1, C=2, and cancel gets -1.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(buttons, text, position++, R.color.alert_destructive);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(buttons, text, position++, R.color.alert_other);
            }
        }
        // cancel is added after the other buttons, so it lands last in the container.
        if (cancel != null) {
            addButton(buttons, cancel, -1, R.color.alert_cancel);
        }

        mDialog = new Dialog(context, R.style.alert_dialog);
        mDialog.setContentView(rootView);
        // Starts non-cancelable, so the back key or an outside tap can't close it without a
        // callback; setCancelable(true) relaxes this.
        mDialog.setCancelable(false);
        if (style == Style.ActionSheet) {
            // Content view and window are both set to MATCH_PARENT, and the window is docked to
            // the bottom edge.
            mContentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * null hides the view with GONE so it takes no space; an empty string still leaves the view
     * shown.
     */
    private void setText(TextView textView, String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void addButton(ViewGroup buttons, String text, final int position, int colorResId) {
        // Inflated against the button container so layout params are right, but added by addView
        // below rather than attached here.
        TextView button = (TextView) LayoutInflater.from(mContext).inflate(R.layout.alert_button, buttons, false);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(mContext, colorResId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog and its ext
                // view are still open.
                mOnItemClickListener.onItemClick(AlertView.this, position);
                mDialog.dismiss();
            }
        });
        buttons.addView(button);
    }

    /**
     * 在内容下方、按钮上方加入一个View（如输入框）
     */
    public void addExtView(View extView) {
        mExtView.addView(extView);
    }

    /**
     * 为true时可按返回键或点击框外关闭（不回调）；默认false
     */
    public void setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
        mDialog.setCanceledOnTouchOutside(isCancelable);
    }

    /**
     * 框底部的外边距(px)，用于弹出输入法时把框上移
     */
    public void setMarginBottom(int marginBottom) {
        // The cast expects the content view's parent to be a FrameLayout; setLayoutParams is
        // called again so the new margin takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        params.bottomMargin = marginBottom;
        mContentView.setLayoutParams(params);
    }

    public void show() {
        mDialog.show();
    }
}
