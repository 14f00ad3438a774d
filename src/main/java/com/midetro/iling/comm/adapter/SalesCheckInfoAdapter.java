/*
 * Fills each row of a sales outbound item list from a list of SalesOrderItemBean, which callers
 * replace through setmList. Each row shows the item's name, item code, price, ordered quantity and
 * current stock quantity. getCount reports the list size, and getView binds the row at that
 * position onto a recycled or freshly inflated view. The type string set through setType only
 * picks the label over the stock figure. It must be set before the list draws, because getView
 * calls equals on it.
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
import com.midetro.iling.comm.bean.SalesOrderItemBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;

/**
 * 
 * 描    述：销售出库订单
 */
public class SalesCheckInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SalesOrderItemBean> mList;
	private String     type;
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public SalesCheckInfoAdapter(Context context) {
		this.context = context;
		mList = new ArrayList<SalesOrderItemBean>();
	}

	
	public ArrayList<SalesOrderItemBean> getmList() {
		return mList;
	}

	/**
	 * The list is kept by reference, so rows only redraw after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setmList(ArrayList<SalesOrderItemBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is not asked for any row.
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
					R.layout.list_item_sales_check_info, null);
		}
		
		TextView itemName = ViewHolder.get(convertView, R.id.txt_item_name);
		TextView itemCode = ViewHolder.get(convertView, R.id.txt_item_code);
		TextView price = ViewHolder.get(convertView, R.id.txt_price);
		TextView count = ViewHolder.get(convertView, R.id.txt_count);
		TextView mTvShow = ViewHolder.get(convertView, R.id.txt_count_num);
		TextView mTvCkNum = ViewHolder.get(convertView, R.id.tv_zong_kc);
		
		 // When position falls outside the list, the row keeps whatever text its recycled view
		 // already held, and only the stock label below is updated.
		 if(mList!=null&&position<mList.size()){
			 SalesOrderItemBean bean = mList.get(position);
		        	itemName.setText(bean.getName());	
					itemCode.setText(bean.getItemcode());
					price.setText(bean.getPrice());
					count.setText(bean.getQty());
					// An empty or missing current quantity shows as "0", so a recycled row does
					// not keep another item's stock figure.
					if (!TextUtils.isEmpty(bean.getDangQianQty())) {
						mTvShow.setText(bean.getDangQianQty());
					}else {
						mTvShow.setText("0");
					}
		        }
		// "1" selects the total-stock label, and any other value gets the plain stock label.
		if (type.equals("1")) {
			mTvCkNum.setText("当前总库存量：");
		}else {
			mTvCkNum.setText("当前库存量：");
		}
		
		return convertView;
	}
}
