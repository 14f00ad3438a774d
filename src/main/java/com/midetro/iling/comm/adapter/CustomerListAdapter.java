/*
 * Binds a caller-owned list of CustomerBean to item_customer_list rows, each showing longname, an
 * optional introduction line and an address line. The list is held by reference, so the caller's
 * changes appear after notifyDataSetChanged.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CustomerBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.List;

/**
 * 客户列表: one row per customer (name, description, address). Shares the caller's list.
 */
public class CustomerListAdapter extends BaseAdapter {

	private Context context;
	private List<CustomerBean> data;

	public CustomerListAdapter(Context context, List<CustomerBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView still need a non-null list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old text, so every field below is set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_list, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_customer_list_name);
		TextView desc = ViewHolder.get(convertView, R.id.tv_customer_list_desc);
		TextView address = ViewHolder.get(convertView, R.id.tv_customer_list_address);
		CustomerBean bean = data.get(position);
		name.setText(bean.getLongname());
		// A null or empty description hides the line; otherwise it gets the 介绍: prefix.
		desc.setText(TextUtils.isEmpty(bean.getDescription()) ? "" : "介绍:" + bean.getDescription());
		desc.setVisibility(TextUtils.isEmpty(bean.getDescription()) ? View.GONE : View.VISIBLE);
		// The address line always shows; a null address leaves only 地址:.
		address.setText("地址:" + (bean.getAddress() == null ? "" : bean.getAddress()));
		return convertView;
	}
}
