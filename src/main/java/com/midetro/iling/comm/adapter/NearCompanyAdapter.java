/*
 * Lists nearby companies from NearCompanyBean. Each row binds a logo with a default placeholder,
 * the name, the type, the address and the distance in km. The host edits the LinkedList through
 * getData, or swaps it with setData, and then notifies. getCount, getItem and getView all tolerate
 * a null list or a position past the end, and getView also skips null entries.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.NearCompanyBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

/*
 * 附近企业
 */
public class NearCompanyAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes made through getData appear after notifyDataSetChanged.
	 */
	LinkedList<NearCompanyBean> data;
	Context mContext;

	public NearCompanyAdapter(Context context) {
		this.mContext = context;
		data = new LinkedList<NearCompanyBean>();
	}

	public LinkedList<NearCompanyBean> getData() {
		return data;
	}

	public void setData(LinkedList<NearCompanyBean> data) {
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

	@Override
	public Object getItem(int position) {
		Object o = null;
		// A null list or a position past the end gives null.
		if (data != null && position < data.size()) {
			o = (Object) data.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_near_company, null);
		}
		RectRoundView mIvLogo = (RectRoundView) ViewHolder.get(convertView, R.id.item_near_company_list_logo);
		TextView mTvName = (TextView) ViewHolder.get(convertView, R.id.item_near_company_list_name);
		TextView mTvCategory = (TextView) ViewHolder.get(convertView, R.id.item_near_company_list_category);
		TextView mTvAddress = (TextView) ViewHolder.get(convertView, R.id.item_near_company_list_address);
		TextView mTvDistance = (TextView) ViewHolder.get(convertView, R.id.item_near_company_distance);
		// The guard covers a null list, a position past the end and a null entry. In those cases
		// the views are left as inflated or as a recycled row had them.
		if (data != null && position < data.size()) {
			NearCompanyBean mCompany = data.get(position);
			if (mCompany != null) {
				BitmapAsset.displayImg(mContext, mIvLogo, mCompany.getLogo(), R.drawable.companylogo_default);
				mTvName.setText(mCompany.getName());
				mTvCategory.setText(mCompany.getType());
				mTvAddress.setText(mCompany.getAddress());
				// The distance is concatenated as-is. For example, "0.8" shows as "0.8km".
				mTvDistance.setText(mCompany.getDistance() + "km");
			}
		}
		return convertView;
	}

}
