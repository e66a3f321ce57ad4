/*
 * Shows one of three mutually exclusive states in an inflated layout: a text label, a failure
 * icon, or a progress spinner. Each setter sets the visibility of all three children and the
 * enabled flag of the clickable container. Only the failure state enables the container, so only
 * taps in that state reach the registered ViewClickListener through onClick. The view starts in
 * the text state once it is inflated.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.children.R;

/**
 * 加载更多状态View
 */

public class MoreStateView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mViewRL;
    private TextView mContentTv;
    private ImageView mFailIv;
    private ProgressBar mProgressBar;
    private ViewClickListener listener;
    
    public MoreStateView(Context context) {
        super(context);
        init(context);
    }
    
    public MoreStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // which lets the findViewById calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_send_state, this);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mFailIv = (ImageView) findViewById(R.id.fail_iv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_pb);
        mViewRL = (RelativeLayout) findViewById(R.id.state_view_rl);
        mViewRL.setOnClickListener(this);
        
        // Starts in the text state with the container disabled, so taps are ignored until setFail
        // is called.
        setSuccess("3");
    }

    /**
     * 设置点击监听
     */
    public void setMoreStateViewListener(ViewClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * view点击接口
     */
    public interface ViewClickListener {
        void viewClick();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.state_view_rl:
                // The listener is optional; with none registered, a click is dropped.
                if (listener != null) {
                    listener.viewClick();
                }
                break;
        }
    }
    
    /**
     * 显示失败状态/显示加载更多按钮
     */
    public void setFail() {
        mContentTv.setVisibility(GONE);
        mFailIv.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // This is the only state that enables the container, so it is the one state whose taps
        // reach viewClick.
        mViewRL.setEnabled(true);
    }
    
    /**
     * 显示加载中状态
     */
    public void setProgress() {
        mContentTv.setVisibility(GONE);
        mFailIv.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        mViewRL.setEnabled(false);
    }

    /**
     * 显示正常情况下状态
     */
    public void setSuccess(String content){
        mContentTv.setText(content);
        mContentTv.setVisibility(VISIBLE);
        mFailIv.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        // The container is disabled here as in the loading state, so a tap does nothing while text
        // is shown.
        mViewRL.setEnabled(false);
    }
    
}
