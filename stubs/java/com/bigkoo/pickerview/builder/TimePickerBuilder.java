/*
 * Stand-in for Android-PickerView's date picker builder (com.bigkoo.pickerview), which can't be had:
 * collects the settings the app makes and builds a TimePickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions mOptions = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions.context = context;
        mOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSizeSp) {
        mOptions.contentTextSize = textSizeSp;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        mOptions.layoutRes = layoutRes;
        mOptions.customListener = customListener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        mOptions.centerLabel = centerLabel;
        return this;
    }

    /** The wheels are platform NumberPickers, which draw their own divider. */
    public TimePickerBuilder setDividerColor(int dividerColor) {
        // The colour is dropped here, unlike Android-PickerView, whose builder stores it for the
        // dividers of its own wheel views.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
