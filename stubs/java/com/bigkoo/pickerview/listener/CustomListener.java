/*
 * Stand-in for Android-PickerView's custom layout listener (com.bigkoo.pickerview), which can't be had:
 * gets the inflated custom picker layout so the app can wire its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
