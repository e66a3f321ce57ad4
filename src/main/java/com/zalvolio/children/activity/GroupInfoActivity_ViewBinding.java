/*
 * Binds the group-info screen's views into the activity's fields. Five of those views get click
 * listeners that all call the activity's single onViewClicked method. The binding keeps its own
 * references to the clickable views, so unbind can remove their listeners after the activity's
 * fields have been nulled. It runs once at construction and is reversed once by unbind.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolio.children.R;
import com.zalvolio.children.view.LQRRecyclerView;

public class GroupInfoActivity_ViewBinding implements Unbinder {
    private GroupInfoActivity target;

    /**
     * These are held apart from the target's fields because unbind nulls the target's fields first
     * and still needs these views to detach their listeners.
     */
    private View groupNameRlView;
    private View groupQrCodeView;
    private View callSetRlView;
    private View terminalListRlView;
    private View disbandedGroupButtonView;

    @UiThread
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
        // The window's decor view is the search root, so the activity's content view must already
        // be set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes ButterKnife throw an exception, and the
        // quoted description names the field in that message.
        target.mMemberRV = Utils.findRequiredViewAsType(source, R.id.member_recyclerview, "field 'mMemberRV'", LQRRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.group_name_rl, "field 'groupNameRl' and method 'onViewClicked'");
        target.groupNameRl = Utils.castView(view, R.id.group_name_rl, "field 'groupNameRl'", RelativeLayout.class);
        groupNameRlView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before it calls doClick, so
        // one quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five clickable views share this one handler, so the activity must tell them
                // apart by the clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_qr_code, "field 'groupQrCode' and method 'onViewClicked'");
        target.groupQrCode = Utils.castView(view, R.id.group_qr_code, "field 'groupQrCode'", RelativeLayout.class);
        groupQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.call_set_rl, "field 'callSetRl' and method 'onViewClicked'");
        target.callSetRl = Utils.castView(view, R.id.call_set_rl, "field 'callSetRl'", RelativeLayout.class);
        callSetRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.terminal_list_rl, "field 'terminalListRl' and method 'onViewClicked'");
        target.terminalListRl = Utils.castView(view, R.id.terminal_list_rl, "field 'terminalListRl'", RelativeLayout.class);
        terminalListRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.disbanded_group_button, "field 'disbandedGroupButton' and method 'onViewClicked'");
        target.disbandedGroupButton = Utils.castView(view, R.id.disbanded_group_button, "field 'disbandedGroupButton'", Button.class);
        disbandedGroupButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // This text view is bound without a click listener, so unbind only nulls the field and
        // keeps no separate view reference for it.
        target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name_tv, "field 'groupNameTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInfoActivity target = this.target;
        // A second unbind throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMemberRV = null;
        target.groupNameRl = null;
        target.groupQrCode = null;
        target.callSetRl = null;
        target.terminalListRl = null;
        target.disbandedGroupButton = null;
        target.groupNameTv = null;

        // Removing each listener stops these views from holding anonymous listeners that point
        // back at the activity.
        groupNameRlView.setOnClickListener(null);
        groupNameRlView = null;
        groupQrCodeView.setOnClickListener(null);
        groupQrCodeView = null;
        callSetRlView.setOnClickListener(null);
        callSetRlView = null;
        terminalListRlView.setOnClickListener(null);
        terminalListRlView = null;
        disbandedGroupButtonView.setOnClickListener(null);
        disbandedGroupButtonView = null;
    }
}
