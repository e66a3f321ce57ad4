package com.zalvolio.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to AdapterView's 'setEmptyView' method as well as to the
 * internal empty view handling of the Pull-to-Refresh view.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls up to AdapterView.setEmptyView()
	 * 
	 * @param emptyView
	 *            - Empty View to be used
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() which will then
	 * call the above setEmptyView() method.
	 * 
	 * @param emptyView
	 *            - Empty View to be used
	 */
	public void setEmptyViewInternal(View emptyView);

}
