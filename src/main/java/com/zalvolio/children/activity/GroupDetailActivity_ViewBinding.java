/*
 * Wires GroupDetailActivity's three buttons. The constructor looks up each view by id, casts it
 * into the matching field and attaches a debounced click listener that forwards to onViewClicked.
 * It also keeps each view so that unbind can later detach its listener. unbind reverses all of
 * this once.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  private View view2131165314;

  private View view2131165313;

  private View view2131165324;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description names the field and
    // method in that error; castView throws when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.get_record_button, "field 'getRecordButton' and method 'onViewClicked'");
    target.getRecordButton = Utils.castView(view, R.id.get_record_button, "field 'getRecordButton'", Button.class);
    view2131165314 = view;
    // The debounced listener drops repeated taps in quick succession instead of calling
    // onViewClicked for each.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_file_button, "field 'getFileButton' and method 'onViewClicked'");
    target.getFileButton = Utils.castView(view, R.id.get_file_button, "field 'getFileButton'", Button.class);
    view2131165313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_info_button, "field 'groupInfoButton' and method 'onViewClicked'");
    target.groupInfoButton = Utils.castView(view, R.id.group_info_button, "field 'groupInfoButton'", Button.class);
    view2131165324 = view;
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
    GroupDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners means neither the views nor this binding keep the activity
    // reachable after unbinding.
    target.getRecordButton = null;
    target.getFileButton = null;
    target.groupInfoButton = null;

    view2131165314.setOnClickListener(null);
    view2131165314 = null;
    view2131165313.setOnClickListener(null);
    view2131165313 = null;
    view2131165324.setOnClickListener(null);
    view2131165324 = null;
  }
}
