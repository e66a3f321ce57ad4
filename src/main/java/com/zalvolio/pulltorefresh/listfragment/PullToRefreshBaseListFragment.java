package com.zalvolio.pulltorefresh.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalvolio.pulltorefresh.PullToRefreshBase;

/**
 * Hosts a pull-to-refresh view in the slot of the ListFragment's own ListView, so the rest of the
 * fragment layout stays as ListFragment builds it.
 */
abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    private T mPullToRefreshListView;

    /**
     * Supplies the Fragments content view. Will call through to
     * onCreatePullToRefreshListView() and put the returned view in place of
     * the default ListView.
     * 
     * @see ListFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout from ListFragment must hold a ListView with id android.R.id.list that has a
        // ViewGroup parent; the casts and lookups below rely on it.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        /**
         * Remove the ListView View that's in the inflated View, remembering
         * its position in the parent
         */
        ListView lv = (ListView) v.findViewById(android.R.id.list);
        ViewGroup p = (ViewGroup) lv.getParent();
        // The index is kept so the replacement takes the same place among its siblings.
        int i = p.indexOfChild(lv);
        p.removeViewAt(i);

        /**
         * Our View, call mPullToRefreshListView.getRefreshableView to get
         * underlying ListView.
         */
        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);

        /**
         * Add the PullToRefreshView at the position of the removed ListView,
         * reusing its layout params
         */
        p.addView(mPullToRefreshListView, i, lv.getLayoutParams());

        // The default ListView is no longer attached; the list to use is getRefreshableView() of
        // the hosted view.
        return v;
    }

    /**
     * @return The PullToRefresh View that this Fragment is hosting
     */
    public final T getPullToRefreshListView() {
        // Null until onCreateView has run.
        return mPullToRefreshListView;
    }

    /**
     * This is ultimately called by the default implementation of
     * onCreateView().
     * 
     * @param inflater - LayoutInflater to be used
     * @param savedInstanceState - saved state of the fragment
     * @return Your own PullToRefreshListView
     */
    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);

}
