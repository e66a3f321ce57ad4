/*
 * Fills MyOneFragment's title bar, pull-to-refresh list and empty-state text from its inflated
 * layout, and clears those fields again on unbind. Each lookup throws when the id is missing or
 * the view has another type, so a layout mismatch surfaces as soon as the fragment's view is
 * bound.
 */
package com.zalvolio.children.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvolio.children.R;
import com.zalvolio.children.view.FragmentTitleBarView;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

public class MyOneFragment_ViewBinding implements Unbinder {
  private MyOneFragment target;

  @UiThread
  public MyOneFragment_ViewBinding(MyOneFragment target, View source) {
    this.target = target;

    target.mFragmentTitleBarView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mFragmentTitleBarView'", FragmentTitleBarView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOneFragment target = this.target;
    // A second unbind throws because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentTitleBarView = null;
    target.mPullRefreshListView = null;
    target.tvNoResult = null;
  }
}
