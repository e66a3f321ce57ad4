/*
 * Stand-in for Android-PickerView's picker base (com.bigkoo.pickerview), which can't be had: a dialog at
 * the bottom of the screen holding a row of wheels (platform NumberPickers), either in the picker's own
 * frame (取消, title, 确定 over the wheels) or in the app's layout.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Arrays;

public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected final Context mContext;
    private final Dialog mDialog;
    /** Where the wheels go. */
    protected ViewGroup mWheels;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        mContext = options.context;
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The picker's own frame; 确定 calls onSubmit, 取消 closes. */
    protected View createFrame() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mContext);
        bar.addView(button("取消", mOptions.cancelColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        TextView title = button(mOptions.title, Color.BLACK, null);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", mOptions.submitColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        }));
        root.addView(bar);
        mWheels = new LinearLayout(mContext);
        root.addView(mWheels);
        return root;
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    protected abstract void onSubmit(View v);

    /** A wheel added to the row; a non-null label is shown beside it (for a unit shown once). */
    protected NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(mContext);
        // Values are picked by turning the wheel, not typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mOptions.contentTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null) {
            TextView labelView = new TextView(mContext);
            labelView.setText(label);
            mWheels.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
        return wheel;
    }

    /** Gives the wheel the values min.. shown as texts, and turns it to value. */
    protected static void setValues(NumberPicker wheel, int min, String[] texts, int value) {
        if (wheel.getMinValue() != min || !Arrays.equals(wheel.getDisplayedValues(), texts)) {
            // The texts must be cleared first: NumberPicker checks them against the range on every change.
            wheel.setDisplayedValues(null);
            wheel.setMinValue(min);
            wheel.setMaxValue(min + texts.length - 1);
            wheel.setDisplayedValues(texts);
        }
        wheel.setValue(value);
    }

    protected void setContentView(View root) {
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(Color.alpha(mOptions.maskColor) / 255f);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
