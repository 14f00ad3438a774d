/*
 * Builds the rows of a sales order list, one SalesOrderBean per row, showing the order number,
 * warehouse, customer and entry time. The type string, given to the constructor or to setType,
 * decides how the number is labelled: "1" labels it as an order number and anything else as an
 * outbound document number. Callers hand over the backing list through setmList. getView reads
 * that list by position, so it must hold at least getCount entries.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SalesOrderBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;

public class SalesCheckListAdapter extends BaseAdapter {

	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private ArrayList<SalesOrderBean> mList;
	private Context context;
	private String  type;

	public SalesCheckListAdapter(Context context,String type) {
		this.context = context;
		mList = new ArrayList<SalesOrderBean>();
		this.type = type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<SalesOrderBean> getmList() {
		return mList;
	}

	/**
	 * The list is replaced by reference, and the caller must call notifyDataSetChanged for the
	 * rows to redraw.
	 */
	public void setmList(ArrayList<SalesOrderBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList != null && mList.size() != 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_sales_check, null);
		}
		
		TextView  goodName = ViewHolder.get(convertView, R.id.item_audit_good_name);
		TextView  wareHouse = ViewHolder.get(convertView, R.id.item_audit_warehouse_name);
		TextView  people = ViewHolder.get(convertView, R.id.item_audit_good_people);
		TextView  time = ViewHolder.get(convertView, R.id.item_audit_good_time);
		SalesOrderBean auditBean = mList.get(position);
		// type must not be null here, since equals is called on it.
		if (type.equals("1")) {
			goodName.setText("订单编号：" + auditBean.getSonbr());
		}else {
			goodName.setText("出库单号：" + auditBean.getSonbr());
		}
		
		// Null location and customer names print as empty text after their labels, instead of the
		// word null.
		wareHouse.setText("仓库：" + (auditBean.getLocname() == null ? "" :auditBean.getLocname()));
		people.setText("客户：" + (auditBean.getCustname() == null ? "" : auditBean.getCustname()));
		time.setText(auditBean.getIndate());
		
		return convertView;
	}

}
