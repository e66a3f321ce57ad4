package com.zalvolio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The ListView has the id android.R.id.list (so a ListFragment
 * takes it as its list) and one empty, unselectable header row: item click positions are the
 * adapter positions plus 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new View(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * True for an empty list, or when the first row (a header row counts) is shown from its top.
	 */
	static boolean isFirstItemVisible(ListView lv) {
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty()) {
			return true;
		}
		// A zero-height header row may already count as scrolled away, so position 1 is accepted too
		if (lv.getFirstVisiblePosition() <= 1) {
			View first = lv.getChildAt(0);
			return first != null && first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	/**
	 * True for an empty list, or when the last row is shown down to its bottom.
	 */
	static boolean isLastItemVisible(ListView lv) {
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty()) {
			return true;
		}
		int lastPosition = lv.getCount() - 1;
		if (lv.getLastVisiblePosition() >= lastPosition) {
			View last = lv.getChildAt(lastPosition - lv.getFirstVisiblePosition());
			return last != null && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
		}
		return false;
	}

}
