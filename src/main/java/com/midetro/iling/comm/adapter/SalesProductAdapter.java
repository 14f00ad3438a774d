/*
 * Lists products found by a search as plain rows, each showing a SalesProductInfo's name, code,
 * spec and unit. A tapped row's position is reported to the onItemProClick listener. The adapter
 * reuses the row layout of the order screen but hides its divider line, its delete button and both
 * price views. Callers replace the backing LinkedList through setSearchInfo and read it through
 * getSearchInfo, since getItem returns null.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

public class SalesProductAdapter extends BaseAdapter {
	public LinkedList<SalesProductInfo> mSearchInfoList;
	Context context;
	private onItemProClick  mItemProClick;
	
	public onItemProClick getmItemProClick() {
		return mItemProClick;
	}

	public void setmItemProClick(onItemProClick mItemProClick) {
		this.mItemProClick = mItemProClick;
	}

	public SalesProductAdapter(Context context) {
		this.context = context;
		mSearchInfoList = new LinkedList<SalesProductInfo>();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		int count = 0;
		if (mSearchInfoList != null) {
			count = mSearchInfoList.size();
		}
		return count;
	}

	public LinkedList<SalesProductInfo> getSearchInfo() {
		return mSearchInfoList;
	}

	public void setSearchInfo(LinkedList<SalesProductInfo> searchInfo) {
		this.mSearchInfoList = searchInfo;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sales_pro, null);
		}
		//销售订单
			 
			 LinearLayout  layoutAll = ViewHolder.get(convertView, R.id.layout_all_pro);
			 Button              mBtnRight     = ViewHolder.get(convertView, R.id.btn_delete_o);
			 
			 TextView  txt_Price1  = ViewHolder.get(convertView, R.id.et_item_s_out_4);
			 TextView  txt_Price     = ViewHolder.get(convertView, R.id.tv_item_order_4);
			 TextView  mLine = ViewHolder.get(convertView, R.id.tv_line_item);
			 // The divider and delete button from the shared layout are hidden on every bind,
			 // because this list offers neither.
			 mLine.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);

			 //名字
			 TextView  mTvName     = ViewHolder.get(convertView, R.id.tv_show_name);
			 //编号
			 TextView  mTvNum     = ViewHolder.get(convertView, R.id.tv_item_order_1);
			 //规格
			 TextView  tvGui     = ViewHolder.get(convertView, R.id.tv_item_order_2);
			 //单位
			 TextView  txt_Unit     = ViewHolder.get(convertView, R.id.tv_item_order_3);

			     // Values are appended to their labels exactly as returned, so a null field shows
			     // as the text null.
			     mTvName.setText("名称:" + mSearchInfoList.get(position).getName());
				 mTvNum.setText("编号:" + mSearchInfoList.get(position).getItemCode());
				 tvGui.setText("规格:" + mSearchInfoList.get(position).getDes1());
				 txt_Unit.setText("单位:" + mSearchInfoList.get(position).getDwdh());
		
				 
				 //价格
				 txt_Price.setVisibility(View.GONE);
				 txt_Price1.setVisibility(View.GONE);

					// The hidden price field still gets a value: the sales price when it is set,
					// otherwise the list price, otherwise "0.0".
					if (TextUtils.isEmpty(mSearchInfoList.get(position).getXsPrice())) {
						if (!TextUtils.isEmpty(mSearchInfoList.get(position).getPrice())) {
							txt_Price1.setText(mSearchInfoList.get(position).getPrice());
						}else {
							txt_Price1.setText("0.0");
						}
					}else {
						txt_Price1.setText(mSearchInfoList.get(position).getXsPrice());
					}
				
					// The click listener is rebound on each call, so a tap reports the row this
					// view now shows.
					layoutAll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mItemProClick != null) {
								mItemProClick.onItemProClick(position);
							}
						}
					});
		return convertView;
	}
	
	public interface onItemProClick {
		void onItemProClick(int position);
	}
}
