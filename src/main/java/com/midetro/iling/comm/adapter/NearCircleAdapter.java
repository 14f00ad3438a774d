/*
 * Lists nearby circles from NearCircleBean with a picture, name, follow and post counts, distance
 * in km, and a follow button. The button's look comes from getSfygz: "0" shows "+关注" in white on
 * blue, and any other value shows "已关注" in blue on white. A tap on the button does not change the
 * bean or the button. It packs the current flag, the circle id and the position into a map and
 * hands it to the listener set through setOnCircleAdapterListener, which must be registered before
 * any tap.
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
import com.midetro.iling.comm.bean.NearCircleBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;

import java.util.HashMap;
import java.util.LinkedList;

public class NearCircleAdapter extends BaseAdapter {

	/**
	 * Replaced through setData. getCount treats null as empty, but getView indexes it directly.
	 */
	LinkedList<NearCircleBean> data;
	Context mContext;
	private OnCircleAdapterListener CircleAdapterListener;

	public NearCircleAdapter(Context context) {
		this.mContext = context;
		data = new LinkedList<NearCircleBean>();
	}

	public LinkedList<NearCircleBean> getData() {
		return data;
	}

	public void setData(LinkedList<NearCircleBean> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_nearcircle, null);
		}
		// Declared final so that the click listener sends the values of the bean this row showed
		// when it was bound.
		final NearCircleBean bean = data.get(position);
		Button btnAttention = ViewHolder.get(convertView, R.id.btn_nearcircle_attention);
		ImageView imgLogo = ViewHolder.get(convertView, R.id.img_nearcircle_pic);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_nearcircle_qzname);
		TextView mTvAttAndPost = ViewHolder.get(convertView, R.id.tv_nearcircle_attandpost);
		TextView mTvDistance = ViewHolder.get(convertView, R.id.tv_nearcircle_distance);

		BitmapAsset.displayImg(mContext, imgLogo, bean.getTp(), R.drawable.supply_logo_default);
		mTvName.setText(bean.getName());
		mTvAttAndPost.setText("关注 " + bean.getGzs() + "　帖子 " + bean.getTzs());
		// For example, a distance of 1.5 gives "距离： 1.5km".
		mTvDistance.setText("距离： " + bean.getDistance() + "km");
		// Both branches set text, background and text color, so a recycled row never keeps the
		// other state's styling.
		if (bean.getSfygz().equals("0")) {
			btnAttention.setText("+关注");
			btnAttention.setBackgroundResource(R.color.txt_blue_main);
			btnAttention.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			btnAttention.setText("已关注");
			btnAttention.setBackgroundResource(R.color.white);
			btnAttention.setTextColor(mContext.getResources().getColor(R.color.txt_blue_main));
		}
		btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keys are "flg" (the follow flag as bound), "productId" (the circle id) and
				// "position" (the boxed row index). The listener uses them to decide whether to
				// follow or unfollow and which row to update.
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("flg", bean.getSfygz());
				map.put("productId", bean.getId());
				map.put("position", position);
				CircleAdapterListener.OnCircleAdapterListener(map);
			}
		});

		return convertView;
	}

	/*
	 * 自定义监听事件
	 */
	public interface OnCircleAdapterListener {
		public void OnCircleAdapterListener(HashMap<Object, Object> map);
	}

	/**
	 * The listener is called without a null check, so it has to be set before rows can be tapped.
	 */
	public void setOnCircleAdapterListener(OnCircleAdapterListener CircleAdapterListener) {
		this.CircleAdapterListener = CircleAdapterListener;
	}
}
