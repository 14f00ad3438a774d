/*
 * Lists stock-out orders as rows of adapter_s_out_o_list, each showing the order number, an
 * optional remark, the date and the customer from a SOutCkInfo. Data starts as an empty LinkedList
 * and is replaced whole, by setData or through the public field. A tap anywhere on a row is
 * reported by position through the onItemClicked callback set with setmClickedListener.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SOutCkInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

public class SOStockOrderListAdapter extends BaseAdapter {
	Context context;
	public LinkedList<SOutCkInfo> data;
	private int flag;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	private onItemClicked mClickedListener;
	
	public onItemClicked getmClickedListener() {
		return mClickedListener;
	}
	public void setmClickedListener(onItemClicked mClickedListener) {
		this.mClickedListener = mClickedListener;
	}
	public SOStockOrderListAdapter(Context context) {
		this.context = context;
		data = new LinkedList<SOutCkInfo>();
	}

	/**
	 * Replaces the list by reference. A null list gives zero rows from getCount, but getView reads
	 * data with no null or range check, so it expects a non-null list that has an entry at each
	 * position it is asked for.
	 */
	public void setData(LinkedList<SOutCkInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && data.size() > position) ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_s_out_o_list, null);
		}

		LinearLayout layoutAll = ViewHolder.get(convertView,
				R.id.layout_all_s_o);
		// The listener captures position and is replaced on every bind, so a recycled row reports
		// the order it now shows.
		layoutAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});
		
			TextView txt_code = ViewHolder.get(convertView, R.id.tv_s_o_code);
			txt_code.setText("单号:" + data.get(position).getSonbr());

			TextView txt_num = ViewHolder.get(convertView, R.id.tv_s_o_ck);
			TextView txt_date = ViewHolder.get(convertView, R.id.tv_s_o_date);
			
			// TextUtils.isEmpty treats null and empty alike. The remark view is made visible again
			// explicitly because a recycled row may have hidden it.
			if(TextUtils.isEmpty(data.get(position).getRemark())){
				txt_num.setVisibility(View.GONE);
			}else{
				txt_num.setVisibility(View.VISIBLE);
				txt_num.setText("备注:" + data.get(position).getRemark());
			}
			
			txt_date.setText(data.get(position).getIndate());
			
			
			TextView txt_Per = ViewHolder.get(convertView, R.id.tv_s_o_per);
			// An empty customer name still writes the bare label 客户:, so the view never keeps a
			// name from an earlier row.
			if(TextUtils.isEmpty(data.get(position).getCustname())){
				txt_Per.setText("客户:");
			}else{
				txt_Per.setText("客户:" + data.get(position).getCustname());
			}
		

		return convertView;
	}

	public interface onItemClicked {
		void onItemClicked(int position);
	}

}
