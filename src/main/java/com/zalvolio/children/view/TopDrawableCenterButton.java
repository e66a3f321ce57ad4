/*
 * Draws a button whose top compound drawable and text sit together in the vertical middle instead
 * of at the top. Each constructor forces horizontal-only gravity, so content lays out from the top
 * edge. onDraw then translates the canvas down by half the unused height before the normal drawing
 * runs.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class TopDrawableCenterButton extends AppCompatButton {
    private Rect textBounds;

    public TopDrawableCenterButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public TopDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public TopDrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 1 of the compound drawables array is the top drawable; without one, no shift
            // is applied.
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {

                if(textBounds == null)
                    textBounds = new Rect();

                String text = getText().toString();
                // Only the first character is measured, and empty text measures nothing, giving a
                // text height of 0.
                getPaint().getTextBounds(text, 0, Math.min(1, text.length()), textBounds);

                float textHeight = textBounds.height();
                int drawablePadding = getCompoundDrawablePadding();
                // Example: view height 100, drawable 40, padding 8 and text 20 give content 68 and
                // a shift of (100 - 68) / 2 = 16.
                float contentHeight = textHeight + topDrawable.getIntrinsicHeight()
                            + drawablePadding;

                // shift down so the top drawable and text are centered vertically
                canvas.translate(0, ( (getHeight() - contentHeight) / 2));
            }
        }
        super.onDraw(canvas);


    }
}
