/*
 * Clips the ImageView's drawing to a circle, rebuilt on every draw from the current size.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片只画在以控件中心为圆心、短边为直径的圆内
 */
public class CircleImageView extends ImageView {
    private Path mClipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // For a 200×100 view the centre is (100, 50) and the radius 50.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from staying on the canvas after this view has drawn.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
