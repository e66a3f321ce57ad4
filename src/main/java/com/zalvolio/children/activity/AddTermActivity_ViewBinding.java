/*
 * Connects AddTermActivity's five annotated views to its fields, looking each up by id and
 * throwing if any is missing or mistyped. Clicks on the create button go to the no-argument
 * onViewClicked. unbind can run once; it clears those fields and the button's listener.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;

public class AddTermActivity_ViewBinding implements Unbinder {
  private AddTermActivity target;

  /**
   * Held so unbind can detach the listener after the activity's field is nulled.
   */
  private View createGroupButtonView;

  @UiThread
  public AddTermActivity_ViewBinding(AddTermActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTermActivity_ViewBinding(final AddTermActivity target, View source) {
    this.target = target;

    View view;
    target.termIdTv = Utils.findRequiredViewAsType(source, R.id.term_id_tv, "field 'termIdTv'", TextView.class);
    target.termTypeTv = Utils.findRequiredViewAsType(source, R.id.term_type_tv, "field 'termTypeTv'", TextView.class);
    target.termNameEt = Utils.findRequiredViewAsType(source, R.id.term_name_et, "field 'termNameEt'", EditText.class);
    target.groupNameEt = Utils.findRequiredViewAsType(source, R.id.group_name_et, "field 'groupNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.create_group_button, "field 'createGroupButton' and method 'onViewClicked'");
    target.createGroupButton = Utils.castView(view, R.id.create_group_button, "field 'createGroupButton'", Button.class);
    createGroupButtonView = view;
    // The debounced listener drops rapid repeat taps, so one burst of clicks reaches onViewClicked
    // fewer times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTermActivity target = this.target;
    // A null target marks a finished unbind; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termIdTv = null;
    target.termTypeTv = null;
    target.termNameEt = null;
    target.groupNameEt = null;
    target.createGroupButton = null;

    createGroupButtonView.setOnClickListener(null);
    createGroupButtonView = null;
  }
}
