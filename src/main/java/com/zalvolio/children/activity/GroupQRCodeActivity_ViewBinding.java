/*
 * Binds the QR image view of the QR-code screen into the activity's field and nulls it again on
 * unbind. A second unbind throws an IllegalStateException.
 */
package com.zalvolio.children.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvolio.children.R;

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
    private GroupQRCodeActivity target;

    @UiThread
    public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target) {
        // The search starts from the decor view, so this must run after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target, View source) {
        this.target = target;

        target.imageContent = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'imageContent'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupQRCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageContent = null;
    }
}
