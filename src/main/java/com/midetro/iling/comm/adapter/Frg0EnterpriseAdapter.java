/*
 * Shows EnterpriseBean companies in list_item_company_search rows with a logo, a certification
 * badge, the name, category, address and follower count. Each bind also sets fixed styling: a
 * black name, gray category text, a hidden apply button and visible follower views. The adapter
 * sets no click listeners, so taps on rows are handled outside this class.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.EnterpriseBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

public class Frg0EnterpriseAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts as an empty list and is replaced wholesale by setmList; rows read it by position on
	 * every bind.
	 */
	private LinkedList<EnterpriseBean> mList;

	public Frg0EnterpriseAdapter(Context context) {
		this.context = context;
		mList = new LinkedList<EnterpriseBean>();
	}

	public LinkedList<EnterpriseBean> getmList() {
		return mList;
	}

	public void setmList(LinkedList<EnterpriseBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size() != 0 ? mList.size() : 0;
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
					R.layout.list_item_company_search, null);
		}
		RelativeLayout layout = ViewHolder.get(convertView,R.id.rl_main);
		RectRoundView mImgLogo = ViewHolder.get(convertView,R.id.list_company_logo);
		ImageView mImgCertificate = ViewHolder.get(convertView,R.id.image_certificate);
		TextView mTvName = ViewHolder.get(convertView,R.id.list_company_name);
		// The fixed colours and visibilities are reapplied on every bind, so recycled rows always
		// end up with this styling whatever they showed before.
		mTvName.setTextColor(Color.BLACK);
		Button mBntApply = ViewHolder.get(convertView,R.id.list_apply);
		mBntApply.setVisibility(View.GONE);
		TextView mTvCategory = ViewHolder.get(convertView,R.id.list_category_detail);
		mTvCategory.setTextColor(context.getResources().getColor(R.color.gray_company));
		TextView mTvCategoryTag = ViewHolder.get(convertView,R.id.list_category);
		mTvCategoryTag.setTextColor(context.getResources().getColor(R.color.gray_company));
		TextView mTvAddress = ViewHolder.get(convertView,R.id.list_address_detail);
		TextView mTvAtten = ViewHolder.get(convertView,R.id.list_attens);
		TextView mTvAttenNum = ViewHolder.get(convertView,R.id.list_address_attens_num);
		mTvAtten.setVisibility(View.VISIBLE);
		mTvAttenNum.setVisibility(View.VISIBLE);

		EnterpriseBean bean = mList.get(position);
		// Loads the logo from tx, with supply_logo_default as the placeholder.
		BitmapAsset.displayImg(context, mImgLogo, bean.getTx(), R.drawable.supply_logo_default);
		// The certification badge shows only when rzbz equals "1"; any other value hides it, and
		// both cases are set so recycled rows stay correct.
		if (bean.getRzbz().equals("1")) {
			mImgCertificate.setVisibility(View.VISIBLE);
		} else {
			mImgCertificate.setVisibility(View.GONE);
		}

		// The follower count, name, category name and address are copied straight from the bean
		// with no prefix or formatting.
		mTvAttenNum.setText(bean.getGzl());
		mTvName.setText(bean.getName());
		mTvCategory.setText(bean.getCname());
		mTvAddress.setText(bean.getDz());

		return convertView;
	}

}
