/*
 * Title bar inflated from view_title_bar into this FrameLayout. The constructor reads the title
 * and right-button text from XML attributes and sends clicks on both buttons to this view's
 * onClick, which forwards them by view id to the left or the right listener.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 标题栏：返回按钮、标题、右按钮
 * 标题和右按钮文字来自布局属性 app:view_title、app:view_right_text；设置了右按钮监听才显示右按钮
 */
public class CustomToolBar extends FrameLayout implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mRightBtn;
    private LeftClickListener mLeftListener;
    private RightClickListener mRightListener;

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mTitleTv = findViewById(R.id.view_title_text);
        mRightBtn = findViewById(R.id.view_title_right);

        // A missing attribute gives null, which leaves the text empty; the TypedArray must be
        // recycled, as it is below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
        mTitleTv.setText(a.getString(R.styleable.CustomToolBar_view_title));
        mRightBtn.setText(a.getString(R.styleable.CustomToolBar_view_right_text));
        a.recycle();

        findViewById(R.id.view_title_left).setOnClickListener(this);
        // The click handler is attached even while the right button is hidden, since showing it
        // later needs only a visibility change.
        mRightBtn.setOnClickListener(this);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setTitleBarLeftListener(LeftClickListener listener) {
        mLeftListener = listener;
    }

    public void setTitleBarRightListener(RightClickListener listener) {
        mRightListener = listener;
        // Nothing here hides the button again once a listener has been set.
        mRightBtn.setVisibility(VISIBLE);
    }

    public interface LeftClickListener {
        void leftClick();
    }

    public interface RightClickListener {
        void rightClick();
    }

    @Override
    public void onClick(View v) {
        // Only the left and right buttons have this view as their click listener, so the two ids
        // cover every click.
        switch (v.getId()) {
            case R.id.view_title_left:
                mLeftListener.leftClick();
                break;
            case R.id.view_title_right:
                mRightListener.rightClick();
                break;
        }
    }
}
