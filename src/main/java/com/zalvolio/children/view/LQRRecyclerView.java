/*
 * Chooses its LayoutManager once, in the constructor, from XML attributes, so callers need not set
 * one in code.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zalvolio.children.R;

/**
 * 自带LayoutManager的RecyclerView，由布局属性决定：
 * app:rv_layout_manager linear(默认)/grid，app:rv_column 网格列数(默认4)，app:rv_orientation vertical(默认)/horizontal
 */
public class LQRRecyclerView extends RecyclerView {

    public LQRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LQRRecyclerView);
        // The attribute value is passed on unchanged, so it must match the LinearLayoutManager
        // VERTICAL and HORIZONTAL constants.
        int orientation = a.getInt(R.styleable.LQRRecyclerView_rv_orientation, LinearLayoutManager.VERTICAL);
        // Only the value 1 selects the grid; any other value, including a missing attribute (read
        // as 0), gives a linear list.
        if (a.getInt(R.styleable.LQRRecyclerView_rv_layout_manager, 0) == 1) {
            // For example, rv_layout_manager 1 with no rv_column gives a 4-span grid, not
            // reversed.
            setLayoutManager(new GridLayoutManager(context, a.getInt(R.styleable.LQRRecyclerView_rv_column, 4), orientation, false));
        } else {
            setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        a.recycle();
    }
}
