/*
 * Builds a prompt dialog from a custom layout. The Builder collects a title, a message and up to
 * two buttons; create inflates view_normal_dialog, fills in the texts, wires each button through
 * setButton and sets the layout as the dialog's content. The constructor is private, so dialogs
 * come only from create.
 */
package com.zalvolio.children.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 提示框：标题、内容、确定/取消按钮（只显示设置了的按钮），由Builder创建
 */
public class CustomNormalDialog extends Dialog {

    private CustomNormalDialog(Context context) {
        // Every dialog uses the view_dialog style theme.
        super(context, R.style.view_dialog);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        /**
         * Each listener is stored together with its text; a listener given with null text leaves
         * its button hidden.
         */
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomNormalDialog create() {
            CustomNormalDialog dialog = new CustomNormalDialog(mContext);
            // Inflated without a parent; setContentView below attaches it to the dialog.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_normal_dialog, null);
            ((TextView) layout.findViewById(R.id.view_dialog_title)).setText(mTitle);
            ((TextView) layout.findViewById(R.id.view_dialog_message)).setText(mMessage);
            // setButton only ever makes a button visible, so a button with no text keeps the
            // visibility set in the layout.
            setButton(dialog, (TextView) layout.findViewById(R.id.view_dialog_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) layout.findViewById(R.id.view_dialog_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 设置了文字的按钮才显示；点击时把对话框和按钮类型交给监听（由监听决定是否关闭）
         */
        private void setButton(final CustomNormalDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // With null text the button gets no click handler either; an empty string still counts
            // as set and shows an empty button.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                    // buttons.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
