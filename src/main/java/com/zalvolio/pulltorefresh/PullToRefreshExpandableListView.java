/*
 * Wraps an ExpandableListView for vertical pull-to-refresh, giving it the fixed list id. Both ends
 * count as ready to pull through PullToRefreshListView's static first- and last-row checks, which
 * also report ready for a null or empty adapter.
 */
package com.zalvolio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh around an ExpandableListView with the id android.R.id.list (so a ListFragment
 * takes it as its list).
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new ExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// ExpandableListView extends ListView, so the ListView helpers apply directly. No header
		// row is added here, unlike in PullToRefreshListView.
		return PullToRefreshListView.isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return PullToRefreshListView.isLastItemVisible(getRefreshableView());
	}

}
