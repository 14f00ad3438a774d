/*
 * Lists products as rows of list_item_product and reports taps to the owner through three callback
 * interfaces, each given the tapped view and the row position. When isMyCompany is true, each row
 * shows a bar with edit and promotion buttons; otherwise the bar is hidden and only a tap on the
 * row itself is reported. setMyCompany changes the flag, and rows bound afterwards follow the new
 * value.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private boolean isMyCompany;
	private ArrayList<ProductDetailBean> data;
	private IOnEditButtonClick editListener;
	private IOnPromotionButtonClick promotionListener;
	/**
	 * Any of the three listeners may be null; each click handler checks for null before calling
	 * its listener.
	 */
	private IOnProductClick itemListener;

	public ProductListAdapter(Context context, boolean isMyCompany,
			ArrayList<ProductDetailBean> data, IOnEditButtonClick editListener,
			IOnPromotionButtonClick promotionListener,
			IOnProductClick itemListener) {
		this.context = context;
		this.data = data;
		this.editListener = editListener;
		this.promotionListener = promotionListener;
		this.isMyCompany = isMyCompany;
		this.itemListener = itemListener;
	}

	public boolean isMyCompany() {
		return isMyCompany;
	}

	public void setMyCompany(boolean isMyCompany) {
		this.isMyCompany = isMyCompany;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_product, null);
		}

		RelativeLayout rl_main = ViewHolder.get(convertView, R.id.rl_main);
		RectRoundView logo = ViewHolder.get(convertView, R.id.list_product_logo);
		TextView name = ViewHolder.get(convertView, R.id.list_product_name);
		TextView brief = ViewHolder.get(convertView,
				R.id.list_product_brief_info);
		LinearLayout rl_operate = ViewHolder.get(convertView, R.id.rl_operate);
		// Reset to hidden first because the row view may be recycled from a bind made with a
		// different isMyCompany value; the branch below then sets the final state.
		rl_operate.setVisibility(View.GONE);
		rl_main.setPadding(0, 0, 0, 20);
		
		// The button listeners are replaced on every bind, so a recycled row reports the position
		// it now shows, which each anonymous listener captures as the final parameter.
		if (isMyCompany) {
			rl_operate.setVisibility(View.VISIBLE);
			rl_main.setPadding(0, 0, 0, 20);
			Button btn_edit = ViewHolder.get(convertView, R.id.list_btn_edit);
			Button btn_promotion = ViewHolder.get(convertView,
					R.id.list_btn_promotion);
			btn_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editListener != null) {
						editListener.OnClick(v, position);
					}
				}
			});
			btn_promotion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (promotionListener != null) {
						promotionListener.OnClick(v, position);
					}
				}
			});
		} else {
			// The edit and promotion buttons keep whatever listeners an earlier bind gave them,
			// but the bar holding them is GONE.
			rl_operate.setVisibility(View.GONE);
			rl_main.setPadding(0, 0, 0, 20);
		}
		// Set whether or not data has an entry at this position, so a tap is always reported by
		// position.
		rl_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.OnClick(v, position);
				}
			}
		});
		// Uses the same range guard as getItem, but there is no null check on the bean itself, so
		// every entry in data must be non-null.
		if (data != null && position < data.size()) {
			ProductDetailBean mProduct = data.get(position);
			if (mProduct.getLogo() != null && !mProduct.getLogo().equals("")) {
				BitmapAsset.displayImg(context, logo, mProduct.getLogo(),
						R.drawable.supply_logo_default);
			} else {
				logo.setImageDrawable(context.getResources().getDrawable(
						R.drawable.supply_logo_default));
			}
			name.setText(mProduct.getName());
			brief.setText(mProduct.getDescript());
		}
		return convertView;
	}

	/**
	 * The three callback types share one signature and differ only in which tap triggers them.
	 */
	public interface IOnEditButtonClick {
		void OnClick(View v, int position);
	}

	public interface IOnPromotionButtonClick {
		void OnClick(View v, int position);
	}

	public interface IOnProductClick {
		void OnClick(View v, int position);
	}

}
