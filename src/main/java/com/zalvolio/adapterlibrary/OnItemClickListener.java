/*
 * Single-method callback that LQRAdapterForRecyclerView calls when a row's item view is clicked.
 */
package com.zalvolio.adapterlibrary;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项点击回调，position为该项在数据集合中的位置
 */
public interface OnItemClickListener {
    void onItemClick(LQRViewHolder helper, ViewGroup parent, View itemView, int position);
}
