/*
 * Connects MyFourFragment's fields and click handler to views in its inflated layout, and undoes
 * that on unbind. The constructor looks up each required view, casts it, and routes clicks on the
 * two rows to onViewClicked; the row views are kept in fields so unbind can remove their
 * listeners.
 */
package com.zalvolio.children.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;
import com.zalvolio.children.view.FragmentTitleBarView;

public class MyFourFragment_ViewBinding implements Unbinder {
  private MyFourFragment target;

  private View view2131165386;

  private View view2131165191;

  @UiThread
  public MyFourFragment_ViewBinding(final MyFourFragment target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.my_account, "field 'myAccountRL' and method 'onViewClicked'");
    target.myAccountRL = Utils.castView(view, R.id.my_account, "field 'myAccountRL'", RelativeLayout.class);
    view2131165386 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'aboutUsRL' and method 'onViewClicked'");
    target.aboutUsRL = Utils.castView(view, R.id.about_us, "field 'aboutUsRL'", RelativeLayout.class);
    view2131165191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFragmentTitleBarView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mFragmentTitleBarView'", FragmentTitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFourFragment target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myAccountRL = null;
    target.aboutUsRL = null;
    target.mFragmentTitleBarView = null;

    view2131165386.setOnClickListener(null);
    view2131165386 = null;
    view2131165191.setOnClickListener(null);
    view2131165191 = null;
  }
}
