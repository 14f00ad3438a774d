/*
 * Shows followed products as rows of list_item_follow_two, using a list given once in the
 * constructor and never replaced. A null list gives zero rows, and getItem returns null for
 * positions past the end. getView fills the logo, name, type and description from the
 * ProductDetailBean at each position.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class ProductFollowAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ProductDetailBean> data;

	public ProductFollowAdapter(Context mContext,
			ArrayList<ProductDetailBean> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && position < data.size()) ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_follow_two, null);
		}

		RectRoundView mIvLogo = ViewHolder.get(convertView, R.id.list_logo);
		TextView mTvName = ViewHolder.get(convertView, R.id.list_name);
		TextView mTvCategory = ViewHolder.get(convertView, R.id.list_category);
		TextView mTvDescription = ViewHolder.get(convertView,
				R.id.list_address);

		// Uses the same range guard as getItem, and a null bean is skipped as well. In either case
		// the row's views keep whatever the recycled view already showed.
		if (data != null && position < data.size()) {
			ProductDetailBean mProduct = data.get(position);
			if (mProduct != null) {
				// A null or empty logo address falls back to setting supply_logo_default directly,
				// so displayImg is only called with a non-empty address and is given that same
				// drawable.
				if (mProduct.getLogo() != null
						&& !mProduct.getLogo().equals("")) {
					BitmapAsset.displayImg(mContext, mIvLogo,
							mProduct.getLogo(), R.drawable.supply_logo_default);
				} else {
					mIvLogo.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.supply_logo_default));
				}
				mTvName.setText(mProduct.getName());
				mTvCategory.setText(mProduct.getType());
				// The list_address view carries the description text, not an address.
				mTvDescription.setText(mProduct.getDescript());
			}
		}
		return convertView;
	}

}
