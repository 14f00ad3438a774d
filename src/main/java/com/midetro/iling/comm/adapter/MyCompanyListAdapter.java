/*
 * Binds companies to list_item_company_search rows with logo, certification badge, name, category
 * and address. Two taps are routed by position: the apply button to one listener and the whole row
 * to another. Both listeners come in through the constructor and either may be null, in which case
 * that tap does nothing. The list is held as given and read on each bind.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class MyCompanyListAdapter extends BaseAdapter {

	Context context;
	private ArrayList<CompanyDetailBean> data;

	IOnApplyButtonClick applyListener = null;
	IOnCompanyClick companyListener;

	public MyCompanyListAdapter(Context context,
			ArrayList<CompanyDetailBean> data,
			IOnApplyButtonClick applyListener, IOnCompanyClick companyListener) {
		this.context = context;
		this.data = data;
		this.applyListener = applyListener;
		this.companyListener = companyListener;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	/**
	 * Returns the bean at position, or null when the list is null or position is at or past its
	 * size.
	 */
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_company_search, null);
		}

		RelativeLayout rl_main = ViewHolder.get(convertView, R.id.rl_main);

		RectRoundView mIvLogo = ViewHolder.get(convertView,
				R.id.list_company_logo);

		ImageView mIvCertificate = ViewHolder.get(convertView,
				R.id.image_certificate);
		TextView mTvName = ViewHolder.get(convertView, R.id.list_company_name);
		Button mBtnApply = ViewHolder.get(convertView, R.id.list_apply);
		TextView mTvCategory = ViewHolder.get(convertView,
				R.id.list_category_detail);
		TextView mTvAddress = ViewHolder.get(convertView,
				R.id.list_address_detail);

		// Row contents are filled only for a position inside the list; the click listeners below
		// are set either way.
		if (data != null && position < data.size()) {

			CompanyDetailBean mCompany = data.get(position);

			// A null or empty logo shows companylogo_default directly instead of passing through
			// BitmapAsset.
			if (mCompany.getLogo() != null && !mCompany.getLogo().equals("")) {
				BitmapAsset.displayImg(context, mIvLogo, mCompany.getLogo(),
						R.drawable.companylogo_default);
			} else {
				mIvLogo.setImageDrawable(context.getResources().getDrawable(
						R.drawable.companylogo_default));
			}

			// Only the exact flag "1" shows the certificate badge. Any other text hides it, so a
			// recycled row loses a badge left from a prior bind.
			if (mCompany.getCertifiedFlag().equals("1")) {
				mIvCertificate.setVisibility(View.VISIBLE);
			} else {
				mIvCertificate.setVisibility(View.GONE);
			}
			mTvName.setText(mCompany.getName());
			mTvCategory.setText(mCompany.getType());
			mTvAddress.setText(mCompany.getAddress());
		}

		// Set on each bind, so a recycled row's buttons report the position it now shows.
		mBtnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (applyListener != null) {
					applyListener.onClick(v, position);
				}
			}
		});

		rl_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (companyListener != null) {
					companyListener.onClick(v, position);
				}
			}
		});

		return convertView;
	}

	public interface IOnApplyButtonClick {
		public void onClick(View v, int position);
	}

	public interface IOnCompanyClick {
		public void onClick(View v, int position);
	}
}
