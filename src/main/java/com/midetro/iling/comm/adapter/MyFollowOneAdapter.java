/*
 * Binds supply or demand posts to list_item_follow_one rows showing picture, title, description,
 * publish date, browse count and follow count. The list comes from the constructor and is read on
 * each bind. getItem hands out the bean at a position or null, and no tap handling is attached
 * here.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SupplyDemandBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class MyFollowOneAdapter extends BaseAdapter {

	Context mContext;

	ArrayList<SupplyDemandBean> data;

	public MyFollowOneAdapter(Context context, ArrayList<SupplyDemandBean> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		Object result = null;

		// A null list or a position at or beyond the size yields null; for example, position 3 in
		// a 3-item list returns null.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_follow_one, null);
		}

		RectRoundView mIvLogo = ViewHolder.get(convertView, R.id.list_logo);
		TextView mTvTitle = ViewHolder.get(convertView, R.id.list_title);
		TextView mTvInfo = ViewHolder.get(convertView, R.id.list_info);
		TextView mTvDate = ViewHolder.get(convertView, R.id.list_date);
		TextView mTvView = ViewHolder.get(convertView, R.id.txt_number_view);
		TextView mTvFavor = ViewHolder.get(convertView, R.id.txt_number_favor);
		if (data != null && position < data.size()) {

			SupplyDemandBean mSupplyDemand = data.get(position);
			// A null entry in the list leaves the row's views as inflated or as left by the
			// previous bind.
			if (mSupplyDemand != null) {

				// A null or empty picture path shows supply_logo_default without going through
				// BitmapAsset.
				if (mSupplyDemand.getPicturePath() != null
						&& !mSupplyDemand.getPicturePath().equals("")) {
					BitmapAsset.displayImg(mContext, mIvLogo,
							mSupplyDemand.getPicturePath(),
							R.drawable.supply_logo_default);
				} else {
					mIvLogo.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.supply_logo_default));
				}

				mTvTitle.setText(mSupplyDemand.getTitle());
				// Null description, date and counts are shown as empty text.
				mTvInfo.setText(mSupplyDemand.getDescription() == null ? "" : mSupplyDemand.getDescription());
				mTvDate.setText(mSupplyDemand.getPublishdate() == null ? "" : mSupplyDemand.getPublishdate());
				mTvView.setText(mSupplyDemand.getBrowseCount()==null ? "" : mSupplyDemand.getBrowseCount());
				mTvFavor.setText(mSupplyDemand.getFollowCount()==null ? "" : mSupplyDemand.getFollowCount());
			}
		}
		return convertView;
	}
}
