/*
 * Wires AddOlderActivity's views to its fields and sends clicks on four of them to the activity's
 * onViewClicked(View). The constructor looks up every view by id in the given root, throwing if
 * one is absent or of the wrong type, and keeps the clickable views in its own fields. unbind
 * reverses that work once. It clears the activity's view fields, detaches the click listeners and
 * drops its own references, so it must follow construction and cannot run twice.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;
import com.zalvolio.children.view.CircleImageView;

public class AddOlderActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AddOlderActivity target;

  /**
   * Kept apart from the activity's fields so unbind can still reach these clickable views to
   * remove their listeners after nulling the activity's references.
   */
  private View sexRlView;
  private View birthdayRlView;
  private View modifyElderButtonView;
  private View elderHeadIvView;

  @UiThread
  public AddOlderActivity_ViewBinding(AddOlderActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOlderActivity_ViewBinding(final AddOlderActivity target, View source) {
    this.target = target;

    View view;
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    // Found as a plain View first so the same instance serves both the typed field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.sex_rl, "field 'sexRl' and method 'onViewClicked'");
    target.sexRl = Utils.castView(view, R.id.sex_rl, "field 'sexRl'", RelativeLayout.class);
    sexRlView = view;
    // Each of the four listeners passes the clicked view on, so onViewClicked must tell them apart
    // by id; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birthday_rl, "field 'birthdayRl' and method 'onViewClicked'");
    target.birthdayRl = Utils.castView(view, R.id.birthday_rl, "field 'birthdayRl'", RelativeLayout.class);
    birthdayRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name_tv, "field 'groupNameTv'", TextView.class);
    target.familyNameEt = Utils.findRequiredViewAsType(source, R.id.family_name_et, "field 'familyNameEt'", EditText.class);
    target.descriptionEt = Utils.findRequiredViewAsType(source, R.id.description_et, "field 'descriptionEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify_elder_button, "field 'modifyElderButton' and method 'onViewClicked'");
    target.modifyElderButton = Utils.castView(view, R.id.modify_elder_button, "field 'modifyElderButton'", Button.class);
    modifyElderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.elder_head_iv, "field 'elderHeadIv' and method 'onViewClicked'");
    target.elderHeadIv = Utils.castView(view, R.id.elder_head_iv, "field 'elderHeadIv'", CircleImageView.class);
    elderHeadIvView = view;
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
    AddOlderActivity target = this.target;
    // Guards against a second call: target is nulled just below, so a repeat finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sexTv = null;
    target.sexRl = null;
    target.birthdayTv = null;
    target.birthdayRl = null;
    target.groupNameTv = null;
    target.familyNameEt = null;
    target.descriptionEt = null;
    target.modifyElderButton = null;
    target.elderHeadIv = null;

    // Removing the listeners breaks the link from each view back to the activity held by the
    // anonymous listener.
    sexRlView.setOnClickListener(null);
    sexRlView = null;
    birthdayRlView.setOnClickListener(null);
    birthdayRlView = null;
    modifyElderButtonView.setOnClickListener(null);
    modifyElderButtonView = null;
    elderHeadIvView.setOnClickListener(null);
    elderHeadIvView = null;
  }
}
