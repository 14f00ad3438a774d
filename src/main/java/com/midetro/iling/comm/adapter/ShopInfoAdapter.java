/*
 * Feeds a list widget with search results: each SearchInfo in mSearchInfoList becomes one row
 * inflated from adapter_search_info. The row shows name, quantity, spec, unit, warehouse and shelf
 * location. The list is replaced through setSearchInfo, and notifyDataSetChanged must follow so
 * the widget calls getCount and getView again.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SearchInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

/**
 * 搜索结果适配器
 */
public class ShopInfoAdapter extends BaseAdapter {
	/**
	 * Public and swappable. getCount treats null as empty, but getView indexes it directly, so it
	 * must hold at least getCount() elements.
	 */
	public LinkedList<SearchInfo> mSearchInfoList;
	Context context;

	public ShopInfoAdapter(Context context) {
		super();
		this.context = context;
		mSearchInfoList = new LinkedList<SearchInfo>();
	}

	@Override
	public int getCount() {
		return mSearchInfoList == null ? 0 : mSearchInfoList.size();
	}

	public LinkedList<SearchInfo> getSearchInfo() {
		return mSearchInfoList;
	}

	public void setSearchInfo(LinkedList<SearchInfo> mSearchInfo) {
		this.mSearchInfoList = mSearchInfo;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so code that needs the SearchInfo for a row must read mSearchInfoList by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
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
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A recycled row is reused as it is. Every text field is overwritten below, so no value
		// from its previous position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_search_info, null);

		}
		TextView mTvName = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_name);
		TextView mTvNum = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_num);
		TextView tvGui = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_standard);
		TextView tvUnit = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_unit);
		TextView tvPostion = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_posion);
		TextView tvShelf = (TextView) ViewHolder.get(convertView,
				R.id.tv_shop_shelf_postion);
		mTvName.setText("名称：" + mSearchInfoList.get(position).getName());
		mTvNum.setText(mSearchInfoList.get(position).getQty());
		tvGui.setText(mSearchInfoList.get(position).getDes1());
		tvUnit.setText(mSearchInfoList.get(position).getUnit());
		tvPostion.setText((mSearchInfoList.get(position).getCkName()));
		tvShelf.setText((mSearchInfoList.get(position).getLocation()));

		return convertView;
	}



}
