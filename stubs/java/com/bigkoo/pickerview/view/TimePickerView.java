/*
 * Stand-in for Android-PickerView's date picker (com.bigkoo.pickerview), which can't be had: a dialog
 * with the wheels setType asks for (year, month, day, hour, minute, second), opening on setDate and kept
 * within setRangDate (each wheel offers only the values the range allows for the ones before it, and a
 * day past the month's end is cut back). With setLayoutRes the app's layout is shown, the wheels go into
 * its container with id pickerview_wheels, and the CustomListener wires its buttons; returnData sends
 * the date on the wheels to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    /** Calendar counts months from 0; the month wheel shows 1..12. */
    private static final int[] SHOWN_OFFSET = {0, 1, 0, 0, 0, 0};

    private final NumberPicker[] mWheelOf = new NumberPicker[FIELDS.length];
    private final Calendar mDate = Calendar.getInstance();
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        View root;
        if (options.layoutRes == 0) {
            root = createFrame();
        } else {
            root = LayoutInflater.from(mContext).inflate(options.layoutRes, null);
            mWheels = root.findViewById(mContext.getResources().getIdentifier("pickerview_wheels", "id", mContext.getPackageName()));
            options.customListener.customLayout(root);
        }
        if (options.startDate != null) {
            mStart.setTimeInMillis(options.startDate.getTimeInMillis());
            mEnd.setTimeInMillis(options.endDate.getTimeInMillis());
        } else {
            mStart.set(1900, 0, 1, 0, 0, 0);
            mEnd.set(2100, 11, 31, 23, 59, 59);
        }
        if (options.date != null) {
            mDate.setTimeInMillis(options.date.getTimeInMillis());
        }
        NumberPicker.OnValueChangeListener onTurn = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                mWheelOf[i] = addWheel(options.centerLabel ? LABELS[i] : null);
                mWheelOf[i].setContentDescription(LABELS[i]);
                mWheelOf[i].setOnValueChangedListener(onTurn);
            }
        }
        showDate();
        setContentView(root);
    }

    public void returnData() {
        readWheels();
        mOptions.timeSelectListener.onTimeSelect(mDate.getTime(), null);
    }

    @Override
    protected void onSubmit(View v) {
        returnData();
        dismiss();
    }

    /** Takes the date from the wheels, then shows it again with the ranges that date allows. */
    private void readWheels() {
        int day = mDate.get(Calendar.DAY_OF_MONTH);
        // Day 1 while the year and month change, so that e.g. 31 doesn't roll into the next month.
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheelOf[i] != null) {
                if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                    day = mWheelOf[i].getValue();
                } else {
                    mDate.set(FIELDS[i], mWheelOf[i].getValue() - SHOWN_OFFSET[i]);
                }
            }
        }
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        showDate();
    }

    private void showDate() {
        if (mDate.before(mStart)) {
            mDate.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mDate.after(mEnd)) {
            mDate.setTimeInMillis(mEnd.getTimeInMillis());
        }
        // While every wheel before this one shows the range's first (last) value, this one may not go
        // below (above) the range's own.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = mDate.get(field);
            int min = atStart ? mStart.get(field) : mDate.getActualMinimum(field);
            int max = atEnd ? mEnd.get(field) : mDate.getActualMaximum(field);
            atStart = atStart && value == min;
            atEnd = atEnd && value == max;
            if (mWheelOf[i] != null) {
                String[] texts = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    texts[v - min] = (v + SHOWN_OFFSET[i]) + (mOptions.centerLabel ? "" : LABELS[i]);
                }
                setValues(mWheelOf[i], min + SHOWN_OFFSET[i], texts, value + SHOWN_OFFSET[i]);
            }
        }
    }
}
