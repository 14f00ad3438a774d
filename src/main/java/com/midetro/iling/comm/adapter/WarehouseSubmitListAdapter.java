/*
 * Shows the items chosen for submission, one list_item_warehouse_submit row per AuditListBean. The
 * row's close button lets the user ask for an item's removal. The adapter only reports the
 * position to its IitemRemoveListener and never changes the list itself. The list is the same
 * object passed to the constructor, so removals made on it appear once the adapter is refreshed.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.List;

public class WarehouseSubmitListAdapter extends BaseAdapter {

	private Context context;
	private List<AuditListBean> data;
	private IitemRemoveListener itemRemoveListener;
	
	public WarehouseSubmitListAdapter(Context context, List<AuditListBean> data,
			IitemRemoveListener itemRemoveListener) {
		this.context = context;
		this.data = data;
		this.itemRemoveListener = itemRemoveListener;
	}
	

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an out-of-range position, rather than throwing.
		return data == null ? null : (data.size() > position ? data.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_warehouse_submit, null);
		}
		ImageButton close = (ImageButton) ViewHolder.get(convertView, R.id.ib_close);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.txt_name);
		TextView number = (TextView) ViewHolder.get(convertView, R.id.txt_number);
		TextView spec = (TextView) ViewHolder.get(convertView, R.id.txt_spec);
		TextView unit = (TextView) ViewHolder.get(convertView, R.id.txt_unit);
		TextView price = (TextView) ViewHolder.get(convertView, R.id.txt_price);
		TextView location = (TextView) ViewHolder.get(convertView, R.id.txt_location);
		TextView count = (TextView) ViewHolder.get(convertView, R.id.txt_count);
		if(data != null && position < data.size()){
			AuditListBean bean = data.get(position);
			name.setText(bean.getName());
			number.setText(bean.getItemCode());
			spec.setText(bean.getDes1());
			unit.setText(bean.getDwdh());
			price.setText(bean.getPrice());
			location.setText(bean.getLocation());
			count.setText(bean.getCount());
		}
		// The listener is bound again on each call so a recycled row reports its current position.
		// After a removal the adapter must be refreshed, or later taps would carry positions that
		// no longer match the list.
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(itemRemoveListener != null){
					itemRemoveListener.onItemRemove(position);
				}
			}
		});
		return convertView;
	}
	
	public interface IitemRemoveListener{
		public void onItemRemove(int position);
	}
}
