/*
 * Binds followed companies to list_item_follow_two rows showing logo, name, category and address,
 * with no tap handling. The list comes from the constructor and is read on each bind. getItem
 * returns the bean, or null for an index at or past the end.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class MyFollowTwoAdapter extends BaseAdapter{
	
	Context mContext;
	
	ArrayList<CompanyDetailBean> data;
	
	public MyFollowTwoAdapter(Context context, ArrayList<CompanyDetailBean> data){
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {

		Object result = null;

		if (this.data != null) {
			if (position < this.data.size()) {
				result = this.data.get(position);
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_follow_two, null);
		}
		
		RectRoundView mIvLogo = ViewHolder.get(convertView, R.id.list_logo);
		TextView mTvName = ViewHolder.get(convertView, R.id.list_name);
		TextView mTvCategory = ViewHolder.get(convertView, R.id.list_category);
		TextView mTvAddress = ViewHolder.get(convertView, R.id.list_address);
		
		// Rows are filled only for an in-range position holding a non-null company; otherwise the
		// recycled or fresh view is returned unchanged.
		if (data != null && position < data.size()){
			
			CompanyDetailBean mCompany = data.get(position);
			if (mCompany != null){
				
				// A null or empty logo shows companylogo_default directly. Otherwise
				// BitmapAsset.displayImg gets the logo, with the same drawable as its fallback.
				if (mCompany.getLogo() != null && !mCompany.getLogo().equals("")){
					BitmapAsset.displayImg(mContext, mIvLogo,
							mCompany.getLogo(),	R.drawable.companylogo_default);
				} else {
					mIvLogo.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.companylogo_default));
				}
				
				mTvName.setText(mCompany.getName());
				mTvCategory.setText(mCompany.getType());
				mTvAddress.setText(mCompany.getAddress());
			}
		}
		
		return convertView;
	}
}
