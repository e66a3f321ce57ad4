/*
 * Title bar for the main tabs, built from the same view_title_bar layout with the left button
 * removed. The title is set in code, the right text comes from XML, and clicks go to a single
 * listener.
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
 * 主页各Tab的标题栏：标题和右按钮（文字来自布局属性 app:view_right_text），没有返回按钮
 */
public class FragmentTitleBarView extends FrameLayout implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mRightBtn;
    private BtnClickListener mListener;

    public FragmentTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        // GONE rather than INVISIBLE, so the missing button takes no space.
        findViewById(R.id.view_title_left).setVisibility(GONE);
        mTitleTv = findViewById(R.id.view_title_text);
        mRightBtn = findViewById(R.id.view_title_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentTitleBarView);
        mRightBtn.setText(a.getString(R.styleable.FragmentTitleBarView_view_right_text));
        a.recycle();
        // The right button keeps the visibility set in the layout until setRightBtnVisable changes
        // it.
        mRightBtn.setOnClickListener(this);
    }

    public void setRightBtnVisable(boolean visable) {
        mRightBtn.setVisibility(visable ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setTitleBarListener(BtnClickListener listener) {
        mListener = listener;
    }

    public interface BtnClickListener {
        void rightClick();
    }

    @Override
    public void onClick(View v) {
        // The right button is the only view wired to this handler, so no id check is needed.
        mListener.rightClick();
    }
}
