/*
 * Stand-in for Android-PickerView's settings (com.bigkoo.pickerview), which can't be had: what a builder
 * collects and a picker view is built from.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** Date picker: the date shown first and the range it may take (null: now, and 1900..2100). */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Which of the year, month, day, hour, minute and second wheels show. */
    public boolean[] type = {true, true, true, false, false, false};
    /** The app's own layout (0: the picker's frame) and who wires it. */
    public int layoutRes;
    public CustomListener customListener;
    /** True: a unit label beside each wheel; false: the unit after every value. */
    public boolean centerLabel = true;

    /** Options picker: the position shown first, and the frame's title and button colours. */
    public int selectOption;
    public String title = "";
    public int cancelColor = Color.BLACK;
    public int submitColor = Color.BLACK;

    public int contentTextSize = 18;
    /** The colour laid over the screen behind the picker; only its alpha is used (the dim amount). */
    public int maskColor = 0x99000000;
}
