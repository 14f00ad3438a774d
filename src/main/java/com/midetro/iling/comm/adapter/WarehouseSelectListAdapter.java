/*
 * Shows each SimpleInfo's ckName in an item_warehouse_select row. The adapter starts with an empty
 * list, and setData replaces the whole list by reference.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SimpleInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

/**
 * 仓库选择: one row per warehouse name.
 */
public class WarehouseSelectListAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<SimpleInfo> data = new LinkedList<SimpleInfo>();

	public WarehouseSelectListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the passed list itself, null included; call notifyDataSetChanged afterwards to refresh
	 * the view.
	 */
	public void setData(LinkedList<SimpleInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list from setData counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// LinkedList.get walks the list, so each lookup takes time linear in position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_warehouse_select, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_warehouse_select_name);
		name.setText(data.get(position).getCkName());
		return convertView;
	}
}
