/*
 * Adapter that inflates one item layout per row, reads items from the caller's list by position
 * and hands binding to a subclass's convert. A single click listener per item view reports the
 * holder's current adapter position, so rows shifted by inserts or removals report their new
 * index. addMoreData and removeItem change the list and send the matching range notice, which
 * keeps RecyclerView's cached rows in step.
 */
package com.zalvolio.adapterlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用RecyclerView适配器：每项用同一个布局，由convert()填充。
 * 持有调用者传入的集合本身（不复制），调用者改动集合后调用notify*Wrapper()刷新。
 */
public abstract class LQRAdapterForRecyclerView<T> extends RecyclerView.Adapter<LQRViewHolderForRecyclerView> {
    private Context mContext;
    private List<T> mData;
    private int mItemLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public LQRAdapterForRecyclerView(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mData = data;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * 填充一项
     */
    public abstract void convert(LQRViewHolderForRecyclerView helper, T item, int position);

    @Override
    public LQRViewHolderForRecyclerView onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params are right, but not attached (false), since
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        final LQRViewHolderForRecyclerView holder = new LQRViewHolderForRecyclerView(itemView);
        // The listener is set once per holder at creation, not on each bind, and the position is
        // looked up when the click happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // While a removal is pending, getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1), and that value reaches the listener as is.
                    mOnItemClickListener.onItemClick(holder, parent, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LQRViewHolderForRecyclerView holder, int position) {
        // position indexes mData directly, so the list must still hold at least getItemCount()
        // items when the row is bound.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 换成新的集合（持有该集合本身）并刷新
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 追加到集合末尾
     */
    public void addMoreData(List<T> data) {
        // The start index is taken before addAll: with 3 items and 2 added,
        // notifyItemRangeInserted(3, 2) covers rows 3 and 4.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void removeItem(int position) {
        // remove(int) removes by index, then only that row is announced as gone; later rows shift
        // down by one.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void notifyDataSetChangedWrapper() {
        notifyDataSetChanged();
    }

    public void notifyItemChangedWrapper(int position) {
        notifyItemChanged(position);
    }
}
