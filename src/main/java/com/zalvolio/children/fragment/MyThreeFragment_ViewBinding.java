/*
 * Fills and clears MyThreeFragment's three bound views. The constructor looks up each id in the
 * inflated layout and casts it into the matching field, and unbind nulls those fields again.
 * findRequiredViewAsType throws when an id is missing or the view has a different type, so the
 * layout must contain all three.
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

public class MyThreeFragment_ViewBinding implements Unbinder {
  private MyThreeFragment target;

  @UiThread
  public MyThreeFragment_ViewBinding(MyThreeFragment target, View source) {
    this.target = target;

    target.fragmentThreeTitle = Utils.findRequiredViewAsType(source, R.id.fragment_three_title, "field 'fragmentThreeTitle'", FragmentTitleBarView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThreeFragment target = this.target;
    // unbind works only once; after target has been cleared, a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentThreeTitle = null;
    target.mPullRefreshListView = null;
    target.tvNoResult = null;
  }
}
