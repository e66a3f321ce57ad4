/*
 * Stand-in for Android-PickerView's options listener (com.bigkoo.pickerview), which can't be had: gets
 * the positions picked on the wheels of an OptionsPickerView (one wheel here, so the other two are 0).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
