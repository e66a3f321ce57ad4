package com.zalvolio.pulltorefresh.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvolio.pulltorefresh.R;

/**
 * Header or footer of a pull-to-refresh view: a state text, an optional last-updated label and a
 * progress indicator shown while refreshing. Invisible until pulled.
 */
public class LoadingLayout extends FrameLayout {

	private final ProgressBar mProgress;
	private final TextView mText;
	private final TextView mSubText;
	private final int mPullLabel;

	/**
	 * @param pullLabel - string resource shown while pulling, before the release point
	 */
	public LoadingLayout(Context context, int pullLabel) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ptr_loading_layout, this);
		mProgress = (ProgressBar) findViewById(R.id.ptr_progress);
		mText = (TextView) findViewById(R.id.ptr_text);
		mSubText = (TextView) findViewById(R.id.ptr_sub_text);
		mPullLabel = pullLabel;
		reset();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	public void pullToRefresh() {
		mText.setText(mPullLabel);
		setVisibility(VISIBLE);
	}

	public void releaseToRefresh() {
		mText.setText(R.string.ptr_release_label);
		setVisibility(VISIBLE);
	}

	public void refreshing() {
		mText.setText(R.string.ptr_refreshing_label);
		mProgress.setVisibility(VISIBLE);
	}

	public void reset() {
		mText.setText(mPullLabel);
		mProgress.setVisibility(GONE);
		setVisibility(INVISIBLE);
	}

}
