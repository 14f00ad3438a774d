/*
 * Shows circle topics as rows with title, description, publish date, picture, and browse and
 * follow counts. getView reads each field straight from the list at the row's position. Tapping
 * either the picture or the top layout opens CircleDetailActivity for that topic, passing its sort
 * type, id and follow state as string extras. The list is a public field that callers may replace
 * through the setter or change in place.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity;
import com.midetro.iling.comm.bean.CircleTopic;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

/**
 * 我的圈子
 * 
 */
public class HomeCircleAdapter extends BaseAdapter {

	Context context;

	/**
	 * Read at bind time and again at tap time, so a tap made after the list changes uses whichever
	 * topic is then at that position.
	 */
	public LinkedList<CircleTopic> mCircleTopicsList;
	private OnItemHomeClickedListener mClickedListener;

	public void setOnItemClickedListener(OnItemHomeClickedListener l) {
		mClickedListener = l;
	}
	
	

	public HomeCircleAdapter(Context context) {
		super();
		this.context = context;
		// Starts with an empty list, so getCount is 0 until topics are added.
		this.mCircleTopicsList = new LinkedList<CircleTopic>();
	}

	@Override
	public int getCount() {
		return (mCircleTopicsList != null) ? mCircleTopicsList.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public LinkedList<CircleTopic> getmCircleTopicsList() {
		return mCircleTopicsList;
	}

	public void setmCircleTopicsList(LinkedList<CircleTopic> mCircleTopicsList) {
		this.mCircleTopicsList = mCircleTopicsList;
	}

	@Override
	public long getItemId(int position) {
		// getItem returns null, while the id is the position itself.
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_circle, null);
		}

		// 圈子标签布局及标题
		RelativeLayout layout = ViewHolder.get(convertView,
				R.id.layout_my_c_up);


		TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_c_title);

		// 圈子描述
		TextView mTvDec = ViewHolder.get(convertView, R.id.tv_c_dec);

		// 发布时间
		TextView mTvTime = ViewHolder.get(convertView, R.id.tv_c_time);

		// 圈子图片
		RectRoundView imgView = ViewHolder.get(convertView, R.id.my_c_img);

		// 浏览量
		TextView tvLook = ViewHolder.get(convertView, R.id.tv_show_look);
		// 关注量
		TextView tvCare = ViewHolder.get(convertView, R.id.tv_show_care);

		mTvTitle.setText(mCircleTopicsList.get(position).getTitle());
		mTvDec.setText(mCircleTopicsList.get(position).getDescription());
		mTvTime.setText(mCircleTopicsList.get(position).getPublishdate());

		// A null or empty picture path shows the default logo without calling BitmapAsset;
		// otherwise that same logo serves as the placeholder while the path loads.
		if (mCircleTopicsList.get(position).getPicturePath() != null
				&& !mCircleTopicsList.get(position).getPicturePath().equals("")) {
			BitmapAsset.displayImg(context, imgView, mCircleTopicsList
					.get(position).getPicturePath(),
					R.drawable.supply_logo_default);
		} else {
			imgView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.supply_logo_default));
		}

		tvLook.setText(mCircleTopicsList.get(position).getBrowseCount());

		tvCare.setText(mCircleTopicsList.get(position).getFollowCount());
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The extras carry "sort" from getTypeSupDmd, plus "id" and "isFollow", all as
				// strings in one Bundle.
				Intent i = new Intent(context, CircleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sort", mCircleTopicsList.get(position)
						.getTypeSupDmd());
				bundle.putString("id", mCircleTopicsList.get(position).getId());
				bundle.putString("isFollow", mCircleTopicsList.get(position).getIsFollow());
				i.putExtras(bundle);
				context.startActivity(i);
			}
		});
		// Tapping the top layout builds the same intent as tapping the picture.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, CircleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sort", mCircleTopicsList.get(position)
						.getTypeSupDmd());
				bundle.putString("id", mCircleTopicsList.get(position).getId());
				bundle.putString("isFollow", mCircleTopicsList.get(position).getIsFollow());
				i.putExtras(bundle);
				context.startActivity(i);

			}
		});

		return convertView;

	}

	public interface OnItemHomeClickedListener {
		void onItemClicked(int position);

	}
}
