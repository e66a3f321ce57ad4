/*
 * RecyclerView adapter that shows one row per Integer in the caller's list, inflates the
 * help-record item layout for each holder, and passes row taps with the row's position to an
 * optional listener. The adapter keeps a reference to the caller's list rather than a copy, so
 * getItemCount reports that list's current size.
 */
package com.zalvolio.children.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolio.children.R;

import java.util.List;

public class MyHelpRecordAdapter extends RecyclerView.Adapter<MyHelpRecordAdapter.MyHolder>{

	private Context mContext;
	private List<Integer> mDatas;
	private OnItemClickListener mItemClickListener;
	
	public MyHelpRecordAdapter(Context mContext, List<Integer> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}
	
	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_help_record, null);
		return new MyHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, final int position) {
		// Click handlers are attached only when a row is bound, so register the listener before
		// rows are bound; rows bound earlier get no handler until they are bound again.
		if (mItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mItemClickListener.onItemClick(holder.itemView, position);
				}
			});
		}
	}

	
	class MyHolder extends RecyclerView.ViewHolder{
		private TextView termNameTV;
		
		public MyHolder(View itemView) {
			super(itemView);
			// Looks up the terminal name view inside the item layout once, when the holder is
			// created.
			termNameTV = (TextView) itemView.findViewById(R.id.terminal_name_tv);
		}
		
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
