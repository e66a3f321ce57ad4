/*
 * Stand-in for Android-PickerView's date listener (com.bigkoo.pickerview), which can't be had: gets the
 * date picked in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
