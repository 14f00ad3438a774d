/*
 * Shows a read-only list of AuditListBean items using the same list_item_warehouse_submit row as
 * the submit list. Each row shows name, item code, spec, unit, price, location and count, with the
 * remove button hidden. The list starts empty and is replaced through setData, and refreshing the
 * adapter afterwards makes the widget rebuild its rows.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WarehouseItemSelectAdapter extends BaseAdapter {

	/**
	 * Public and non-null after construction. setData may set it to null, which getCount and
	 * getView treat as no rows.
	 */
	public List<AuditListBean> data;
	private Context context;
	
	public List<AuditListBean> getData() {
		return data;
	}


	public void setData(List<AuditListBean> data) {
		this.data = data;
	}


	public WarehouseItemSelectAdapter(Context context) {
		this.context = context;
		data = new ArrayList<AuditListBean>();
	}


	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}


	@Override
	public Object getItem(int position) {
		// Null for a null list or an out-of-range position.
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
		// Hidden on every bind, outside the data check, so even a reused view never shows the
		// remove button.
		close.setVisibility(View.GONE);
		return convertView;
	}
}
