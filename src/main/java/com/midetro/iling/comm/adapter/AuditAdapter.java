/*
 * Shows audit line items (AuditListBean) in rows of adapter_audit_item, each with a 1-based
 * sequence number, item name, stock-in or stock-out quantity, shelf location, specification, stock
 * and unit. The list starts empty and is replaced as a whole through setmList.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.ArrayList;

public class AuditAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuditListBean> mList;

	public AuditAdapter(Context context) {
		super();
		this.context = context;
		mList = new ArrayList<AuditListBean>();
	}
	public ArrayList<AuditListBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<AuditListBean> mList) {
		this.mList = mList;
	}

	

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in it.
		if(mList!=null&&mList.size()!=0){
			return mList.size();
		}else{
			return 0;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audit_item, null);
		}
		TextView number = ViewHolder.get(convertView, R.id.tv_item_good_audit_number);
		TextView goodName = ViewHolder.get(convertView, R.id.tv_item_audit_good__name);
		TextView goodNumber = ViewHolder.get(convertView, R.id.tv_item_audit_good_inout_number);
		TextView goodShelf = ViewHolder.get(convertView, R.id.tv_item_audit_good_shelf);
		TextView goodStandard = ViewHolder.get(convertView, R.id.tv_item_audit_good_standard);
		TextView goodStock = ViewHolder.get(convertView, R.id.tv_item_audit_good_stock);
		TextView goodUnit = ViewHolder.get(convertView, R.id.tv_item_audit_good_unit);
		
		// Sequence numbers are 1-based: position 0 is shown as "1", position 4 as "5".
		number.setText(position+1+"");
		AuditListBean bean = mList.get(position);
		goodName.setText(bean.getItemname());
		// Type "1" labels the quantity as stock-in and any other value, including null, as
		// stock-out; calling equals on the literal keeps a null type from throwing.
		goodNumber.setText(("1".equals(bean.getType()) ? "入库数量:" : "出库数量:")+bean.getChgQty());
		goodShelf.setText("货架位"+": "+bean.getLocation());
		goodStandard.setText("规格:"+" "+bean.getDes1());
		goodStock.setText(bean.getQty());
		goodUnit.setText("("+bean.getUnit()+")");
		return convertView;
	}

}
