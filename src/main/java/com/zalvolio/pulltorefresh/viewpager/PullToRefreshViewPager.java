/*
 * Wraps a ViewPager in the pull-to-refresh base and fixes the pull axis to horizontal. A pull from
 * the start is allowed only on the first page, and a pull from the end only on the last page. With
 * no adapter set, neither pull is allowed.
 */
package com.zalvolio.pulltorefresh.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zalvolio.pulltorefresh.PullToRefreshBase;
import com.zalvolio.pulltorefresh.R;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager vp = new ViewPager(context, attrs);
		// This gives the created pager a fixed resource id, which Android's saving of view state
		// keys on.
		vp.setId(R.id.viewpager);
		return vp;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final ViewPager mViewPager = getRefreshableView();
		final PagerAdapter mPagerAdapter = mViewPager.getAdapter();
		if (mPagerAdapter != null) 
			return mViewPager.getCurrentItem() == 0;
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final ViewPager mViewPager = getRefreshableView();
		final PagerAdapter mPagerAdapter = mViewPager.getAdapter();
		// For example, with 5 pages this returns true only when the current item is 4.
		if (mPagerAdapter != null) 
			return mViewPager.getCurrentItem() == (mPagerAdapter.getCount() - 1);
		return false;
	}

}
