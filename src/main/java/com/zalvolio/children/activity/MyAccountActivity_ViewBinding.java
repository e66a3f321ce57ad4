/*
 * Looks up the views of a MyAccountActivity by id under a given root view, casts them and stores
 * them in the activity's fields. Six clickable rows and buttons also get listeners that all
 * forward to the single target.onViewClicked, which must tell them apart by view. The clickable
 * views are also kept in this object's own fields so that unbind can detach their listeners later.
 * Construction binds everything at once; unbind reverses it and may be called only once per
 * instance.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null and uses that null to detect a
   * second call.
   */
  private MyAccountActivity target;

  /**
   * This field and the five below keep the clickable views, so unbind can remove their listeners
   * without looking them up again.
   */
  private View view2131165331;

  private View view2131165227;

  private View view2131165391;

  private View view2131165474;

  private View view2131165215;

  private View view2131165372;

  @UiThread
  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set; otherwise the required lookups below fail on the first missing id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent; the found view is then
    // cast into the field and also kept for unbinding.
    view = Utils.findRequiredView(source, R.id.head_rl, "field 'headRl' and method 'onViewClicked'");
    target.headRl = Utils.castView(view, R.id.head_rl, "field 'headRl'", RelativeLayout.class);
    view2131165331 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on a row triggers
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast in one step and get no listener, so no extra reference
    // to them is kept.
    target.myHeadIv = Utils.findRequiredViewAsType(source, R.id.my_head_iv, "field 'myHeadIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_rl, "field 'nameRl' and method 'onViewClicked'");
    target.nameRl = Utils.castView(view, R.id.name_rl, "field 'nameRl'", RelativeLayout.class);
    view2131165391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sex_rl, "field 'sexRl' and method 'onViewClicked'");
    target.sexRl = Utils.castView(view, R.id.sex_rl, "field 'sexRl'", RelativeLayout.class);
    view2131165474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birthday_rl, "field 'birthdayRl' and method 'onViewClicked'");
    target.birthdayRl = Utils.castView(view, R.id.birthday_rl, "field 'birthdayRl'", RelativeLayout.class);
    view2131165227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_rl, "field 'addressRl' and method 'onViewClicked'");
    target.addressRl = Utils.castView(view, R.id.address_rl, "field 'addressRl'", RelativeLayout.class);
    view2131165215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the rows, this view is cast to Button; the cast fails if the layout declares a
    // different type for this id.
    view = Utils.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onViewClicked'");
    target.logoutButton = Utils.castView(view, R.id.logout_button, "field 'logoutButton'", Button.class);
    view2131165372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountActivity target = this.target;
    // The target is read and cleared before any other work, so a second call throws instead of
    // touching the null views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it from holding views that belong to a layout it no
    // longer uses.
    target.headRl = null;
    target.myHeadIv = null;
    target.nameTv = null;
    target.nameRl = null;
    target.sexTv = null;
    target.sexRl = null;
    target.birthdayTv = null;
    target.birthdayRl = null;
    target.addressTv = null;
    target.addressRl = null;
    target.logoutButton = null;

    // Removing each listener drops the views' reference to the listener, which captures the
    // activity.
    view2131165331.setOnClickListener(null);
    view2131165331 = null;
    view2131165391.setOnClickListener(null);
    view2131165391 = null;
    view2131165474.setOnClickListener(null);
    view2131165474 = null;
    view2131165227.setOnClickListener(null);
    view2131165227 = null;
    view2131165215.setOnClickListener(null);
    view2131165215 = null;
    view2131165372.setOnClickListener(null);
    view2131165372 = null;
  }
}
