/*
 * Stand-in for Android-PickerView's options picker builder (com.bigkoo.pickerview), which can't be had:
 * collects the settings the app makes and builds a one-wheel OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions mOptions = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions.context = context;
        mOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mOptions.title = title;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSizeSp) {
        mOptions.contentTextSize = textSizeSp;
        return this;
    }

    /** The wheel is a platform NumberPicker, which draws its own divider. */
    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        mOptions.selectOption = option1;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        mOptions.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        mOptions.submitColor = submitColor;
        return this;
    }

    /** Resetting the lower wheels when the first one turns; there is only one wheel here. */
    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        return this;
    }

    /** Where unit labels go; the options wheel has none. */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setBackgroundId(int maskColor) {
        mOptions.maskColor = maskColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mOptions);
    }
}
