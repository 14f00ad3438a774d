/*
 * Lists HotCircleBean circles in adapter_frg0_circle_item rows with a logo, name, follower and
 * post counts, a follow button and a hot marker. The follow flag sfygz drives the button's text
 * and colours, and sfrmgz drives the hot marker. A tap on the button packs the row's flag, id and
 * position into a HashMap and passes it to the listener given to setOnCircleAdapterListener.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.HotCircleBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;

import java.util.HashMap;
import java.util.LinkedList;

public class Frg0CircleAdapter extends BaseAdapter {

	private Context context;
	public LinkedList<HotCircleBean> mList;
	private OnCircleAdapterListener circleAdapterListener;

	public Frg0CircleAdapter(Context context) {
		this.context = context;
		mList = new LinkedList<HotCircleBean>();
	}

	public LinkedList<HotCircleBean> getmList() {
		return mList;
	}

	public void setmList(LinkedList<HotCircleBean> mList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_frg0_circle_item, null);
		}
		final HotCircleBean bean = mList.get(position);
		Button btnAttention = ViewHolder.get(convertView,R.id.btn_frg0_circle_item_attention);
		ImageView imgLogo = ViewHolder.get(convertView,R.id.img_frg0_circle_item_head);
		TextView mTvName = ViewHolder.get(convertView,R.id.tv_frg0_circle_item_qzname);
		TextView mTvAttAndPost = ViewHolder.get(convertView,R.id.tv_frg0_circle_item_attandpost);
		TextView mTvHot = ViewHolder.get(convertView,R.id.tv_frg0_circle_item_ishot);

		// Falls back to supply_logo_default as the placeholder while the image at tp is loaded.
		BitmapAsset.displayImg(context, imgLogo, bean.getTp(), R.drawable.supply_logo_default);
		mTvName.setText(bean.getName());

		mTvAttAndPost.setText("关注 " + bean.getGzs() + "　帖子 " + bean.getTzs());
		// A flag of "0" gives the blue "+关注" button and any other non-null value the white "已关注"
		// one; when the flag is null the button's text and colours are left as they were.
		if (bean.getSfygz() != null) {
			if (bean.getSfygz().equals("0")) {
				btnAttention.setText("+关注");
				btnAttention.setBackgroundResource(R.color.txt_blue_main);
				btnAttention.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				btnAttention.setText("已关注");
				btnAttention.setBackgroundResource(R.color.white);
				btnAttention.setTextColor(context.getResources().getColor(R.color.txt_blue_main));
			}
		}
		// The hot marker shows only for a non-null value other than "0"; null and "0" both hide
		// it.
		if (bean.getSfrmgz() != null) {
			if (bean.getSfrmgz().equals("0")) {
				mTvHot.setVisibility(View.GONE);
			} else {
				mTvHot.setVisibility(View.VISIBLE);
			}
		} else {
			mTvHot.setVisibility(View.GONE);
		}
		btnAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flg holds the follow flag as it was when the row was bound, productId holds the
				// circle id, and position holds the row index boxed as an Integer.
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("flg", bean.getSfygz());
				map.put("productId", bean.getId());
				map.put("position", position);
				circleAdapterListener.onCircleAdapterListener(map);
			}

		});

		return convertView;
	}

	public void setOnCircleAdapterListener(OnCircleAdapterListener circleAdapterListener) {
		this.circleAdapterListener = circleAdapterListener;
	}

	public interface OnCircleAdapterListener {
		public void onCircleAdapterListener(HashMap<Object, Object> map);
	}
}
