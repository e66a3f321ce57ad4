package com.zalvolio.pulltorefresh.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zalvolio.pulltorefresh.PullToRefreshExpandableListView;

/**
 * Simple ListFragment which contains a
 * {@link PullToRefreshExpandableListView}, which has the ability to make a call
 * back when Pulled-to-Refresh.
 * 
 */
public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

    @Override
    protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        // Built from the hosting activity with no XML attributes; the inflater and saved state go
        // unused here.
        return new PullToRefreshExpandableListView(getActivity());
    }

}
