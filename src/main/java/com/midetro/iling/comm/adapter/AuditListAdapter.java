/*
 * Lists stock-in and stock-out records from AuditListBean in rows of
 * adapter_company_manage_auditlist, showing item name, order code, date, warehouse, quantity and
 * operator. The bean's type decides the tag background and whether every label reads as stock-in
 * or stock-out. The list starts empty and is swapped in by setmList.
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

public class AuditListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuditListBean> mList;
	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public AuditListAdapter(Context context) {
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
		// A null list reports zero rows.
		if (mList != null && mList.size() != 0) {
			return mList.size();
		} else {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_company_manage_auditlist, null);
		}
		TextView goodName = ViewHolder.get(convertView,
				R.id.item_audit_good_name);
		TextView orderId = ViewHolder.get(convertView,
				R.id.item_audit_good_orderid);
		TextView flg = ViewHolder.get(convertView,
				R.id.item_audit_good_inout_tag);
		TextView wareHouse = ViewHolder.get(convertView,
				R.id.item_audit_warehouse_name);
		TextView number = ViewHolder.get(convertView,
				R.id.item_audit_good_number);
		TextView people = ViewHolder.get(convertView,
				R.id.item_audit_good_people);
		TextView time = ViewHolder.get(convertView, R.id.item_audit_good_time);
		AuditListBean auditBean = mList.get(position);
		goodName.setText(auditBean.getItemname());
		orderId.setText("单号："+auditBean.getTrxCode());
		time.setText(auditBean.getDate());
		// The quantity is shown as an integer by cutting it at the first dot, so "12.50" becomes
		// "12" and "3" stays "3"; a null quantity passes through and is appended as "null".
		String chgQty = auditBean.getChgQty();
		// 去掉小数部分
		if(chgQty!=null&&chgQty.contains(".")){
			chgQty = chgQty.substring(0, chgQty.indexOf("."));
		}
		
		// Type "1" means stock-in: the input_ck tag and stock-in labels; every other type takes
		// the stock-out branch. Both branches set the tag and all three texts, so a recycled row
		// keeps nothing from its previous item.
		if (auditBean.getType().equals("1")) {
			flg.setBackgroundResource(R.drawable.input_ck);
			wareHouse.setText("入库仓库：" + auditBean.getCkname());
			number.setText("入库数量："+chgQty);
			people.setText("入库员：" + auditBean.getPeople());
		} else {
			flg.setBackgroundResource(R.drawable.output_ck);
			wareHouse.setText("出库仓库：" + auditBean.getCkname());
			number.setText("出库数量："+chgQty);
			people.setText("出库员：" + auditBean.getPeople());
		}

		return convertView;
	}

	

}
