/*
 * Carries out the row operations by looking each id up in itemView with findViewById on every
 * call; found views are not cached.
 */
package com.zalvolio.adapterlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView的ViewHolder，控件在itemView中按id查找
 */
public class LQRViewHolderForRecyclerView extends RecyclerView.ViewHolder implements LQRViewHolder {

    public LQRViewHolderForRecyclerView(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends View> T getView(int viewId) {
        // The return type is inferred from the caller's variable: a wrong type throws
        // ClassCastException where the result is used, and an id not in the row gives null.
        return itemView.findViewById(viewId);
    }

    @Override
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    @Override
    public void setTextColor(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorResId));
    }

    @Override
    public void setImageResource(int viewId, int drawableResId) {
        ((ImageView) getView(viewId)).setImageResource(drawableResId);
    }

    @Override
    public void setViewVisibility(int viewId, int visibility) {
        // An id missing from the row makes getView return null, and this call then throws
        // NullPointerException.
        getView(viewId).setVisibility(visibility);
    }
}
