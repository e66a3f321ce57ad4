/*
 * Adds no behaviour of its own; all layout and drawing come from TopDrawableCenterButton.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图标在上、文字在下的按钮（android:drawableTop + android:text），图文整体垂直居中
 */
public class DrawableVerticalButton extends TopDrawableCenterButton {

    public DrawableVerticalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
