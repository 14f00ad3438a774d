/*
 * Shows CustomerBean records in adapter_customer rows with the long name, an optional description
 * line prefixed "介绍:", and the address prefixed "地址:". The host fills the list through setData or
 * the public field, and a tap on a row's outer layout reports its position to the onItemCusClick
 * listener if one has been set.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CustomerBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

public class CustomerAdapter extends BaseAdapter {

	Context context;

	private onItemCusClick mItemCusClick;

	/**
	 * Starts as an empty list; setData replaces the whole reference rather than copying into it.
	 */
	public LinkedList<CustomerBean> data;

	public onItemCusClick getmItemCusClick() {
		return mItemCusClick;
	}

	public LinkedList<CustomerBean> getData() {
		return data;
	}

	public void setmItemCusClick(onItemCusClick mItemCusClick) {
		this.mItemCusClick = mItemCusClick;
	}

	public CustomerAdapter(Context context) {
		this.context = context;
		data = new LinkedList<CustomerBean>();
	}

	public void setData(LinkedList<CustomerBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
	}

	/**
	 * Returns null instead of throwing for a null list or a position past the end; for example,
	 * position 3 in a 3-item list gives null.
	 */
	@Override
	public Object getItem(int position) {
		Object o = null;
		if (data != null && data.size() > position) {
			o = data.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_customer,
					null);
		}
		LinearLayout mLinearLayout = (LinearLayout) ViewHolder.get(convertView,R.id.layout_all_cus);
		TextView txt_name = (TextView) ViewHolder.get(convertView,R.id.tv_show_c_name);
		TextView txt_Code = (TextView) ViewHolder.get(convertView,R.id.tv_show_c_jianj);
		TextView txt_guig = (TextView) ViewHolder.get(convertView,R.id.tv_show_c_address);

		txt_name.setText(data.get(position).getLongname());
		// The description line is hidden first and then shown again only when there is text, so a
		// recycled row never keeps an earlier customer's description.
		txt_Code.setVisibility(View.GONE);
		// TextUtils.isEmpty treats both null and "" as empty, and in that case the text is cleared
		// and the line stays hidden.
		if (TextUtils.isEmpty(data.get(position).getDescription())) {
			txt_Code.setText("");
			txt_Code.setVisibility(View.GONE);
		} else {
			txt_Code.setText("介绍:"+data.get(position).getDescription());
			txt_Code.setVisibility(View.VISIBLE);
		}
		txt_guig.setText("地址:"+data.get(position).getAddress());
		// The click is taken on the outer layout, so the whole row is tappable, and with no
		// listener set the tap is ignored.
		mLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemCusClick != null) {
					mItemCusClick.onItemCusClicked(position);
				}

			}
		});

		return convertView;
	}

	/**
	 * Implemented by the host to learn which row was tapped, by position.
	 */
	public interface onItemCusClick {
		public void onItemCusClicked(int position);
	}

}
