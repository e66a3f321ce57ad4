/*
 * Centers a checkbox's top compound drawable and its label as one block along the vertical axis,
 * using the same method as the button variant. Each constructor keeps only horizontal centering,
 * so content starts at the top. onDraw then translates the canvas by half the space left over
 * before delegating to the normal drawing.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;

public class TopDrawableCenterCheckBox extends AppCompatCheckBox {
    private Rect textBounds;

    public TopDrawableCenterCheckBox(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public TopDrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public TopDrawableCenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // The top drawable is index 1 of the compound drawables array; if it is absent, the
            // checkbox draws unshifted.
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {

                if(textBounds == null)
                    textBounds = new Rect();

                String text = getText().toString();
                // The text height comes from the first character alone; an empty label yields
                // zero-height bounds.
                getPaint().getTextBounds(text, 0, Math.min(1, text.length()), textBounds);

                float textHeight = textBounds.height();
                int drawablePadding = getCompoundDrawablePadding();
                // Example: height 80, drawable 30, padding 4 and text 14 give 48, so the canvas
                // moves down (80 - 48) / 2 = 16.
                float contentHeight = textHeight + topDrawable.getIntrinsicHeight()
                            + drawablePadding;

                // shift down so the top drawable and text are centered vertically
                canvas.translate(0, ( (getHeight() - contentHeight) / 2));
            }
        }
        super.onDraw(canvas);
    }
}
