/*
 * Title bar built from view_title_bar with a left button, a title and a right button, all set from
 * code. Both buttons send clicks to this view's onClick, which calls leftClick or rightClick on
 * one listener by view id.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 标题栏：左按钮、标题、右按钮
 */
public class TitleBarView extends FrameLayout implements View.OnClickListener {
    private TextView mLeftBtn;
    private TextView mTitleTv;
    private TextView mRightBtn;
    private BtnClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mLeftBtn = findViewById(R.id.view_title_left);
        mTitleTv = findViewById(R.id.view_title_text);
        mRightBtn = findViewById(R.id.view_title_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * Switches between VISIBLE and GONE, never INVISIBLE, so a hidden button frees its space.
     */
    public void setLeftBtnVisable(boolean visable) {
        mLeftBtn.setVisibility(visable ? VISIBLE : GONE);
    }

    public void setRightBtnVisable(boolean visable) {
        mRightBtn.setVisibility(visable ? VISIBLE : GONE);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setTitleBarListener(BtnClickListener listener) {
        mListener = listener;
    }

    /**
     * 左右按钮点击接口
     */
    public interface BtnClickListener {
        void leftClick();

        void rightClick();
    }

    @Override
    public void onClick(View v) {
        // The ids come from view_title_bar and are the only two views wired to this handler.
        switch (v.getId()) {
            case R.id.view_title_left:
                mListener.leftClick();
                break;
            case R.id.view_title_right:
                mListener.rightClick();
                break;
        }
    }
}
