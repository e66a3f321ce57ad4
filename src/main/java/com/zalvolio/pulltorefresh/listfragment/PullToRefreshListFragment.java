package com.zalvolio.pulltorefresh.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zalvolio.pulltorefresh.PullToRefreshListView;

/**
 * Simple ListFragment which contains a {@link PullToRefreshListView}, which has
 * the ability to make a call back when Pulled-to-Refresh.
 * 
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Created from the hosting activity without attributes; inflater and saved state are not
        // used.
        return new PullToRefreshListView(getActivity());
    }

}
