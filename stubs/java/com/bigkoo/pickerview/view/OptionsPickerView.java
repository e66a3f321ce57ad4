/*
 * Stand-in for Android-PickerView's options picker (com.bigkoo.pickerview), which can't be had: a dialog
 * with one wheel of the given items in the picker's own frame; 确定 sends the turned-to position to the
 * OnOptionsSelectListener and closes, 取消 closes. The wheel keeps its position between shows.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        View root = createFrame();
        mWheel = addWheel(null);
        setContentView(root);
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        setValues(mWheel, 0, texts, mOptions.selectOption);
    }

    @Override
    protected void onSubmit(View v) {
        mOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, v);
        dismiss();
    }
}
