/*
 * Packs a LinkedList<CircleInfo> two per row into adapter_home_list, with the circle at index
 * 2*row on the left and 2*row+1 on the right. Each half shows member, follow and post counts,
 * capped at "9999+", plus the name. Tapping a half opens CircleDetailActivity2 for a result with
 * request code 1, passing the circle, its flat index and key 1, so the context must be a
 * BaseAutoActivity. The right half of the last row is hidden when the list length is odd.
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

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity2;
import com.midetro.iling.comm.bean.CircleInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

/**
 * 圈子列表的适配器，每行显示两个圈子
 */
public class CircleListAdapter extends BaseAdapter {

	Context context;

	/* 记录当前圈子的数据 */
	public LinkedList<CircleInfo> mCircleInfosList;

	private OnItemClickedListener mClickedListener;

	public void setOnItemClickedListener(OnItemClickedListener l) {
		mClickedListener = l;
	}

	public interface OnItemClickedListener {
		public void onItemClicked(int index);
	}

	public CircleListAdapter(Context context) {
		this.context = context;
		mCircleInfosList = new LinkedList<CircleInfo>();
	}

	@Override
	public int getCount() {
		// The row count is the list size halved and rounded up: 5 circles give 2 + 1 = 3 rows, and
		// 4 circles give 2 rows.
		return mCircleInfosList == null ? 0
				: ((mCircleInfosList.size() / 2) + mCircleInfosList.size() % 2);
	}

	@Override
	public Object getItem(int position) {
		return (mCircleInfosList == null || mCircleInfosList.size() == 0
				|| position > mCircleInfosList.size()) ? null
				: mCircleInfosList.get(position);
	}

	public LinkedList<CircleInfo> getmCircleInfosList() {
		return mCircleInfosList;
	}

	public void setmCircleInfosList(LinkedList<CircleInfo> mCircleInfosList) {
		this.mCircleInfosList = mCircleInfosList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_list, null);
		}
		TextView mTvHot = ViewHolder.get(convertView, R.id.tv_show_hot_num);
		TextView mTvPerNum = ViewHolder.get(convertView, R.id.tv_show_per_num);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_show_c_name);
		TextView tvTie = ViewHolder.get(convertView, R.id.tv_show_tie_num);

		RelativeLayout  left = ViewHolder.get(convertView, R.id.layout_left_01);
		// For any row below getCount, mLeft is at most size-1, so the left half always has a
		// circle; with 5 circles, row 2 gives mLeft 4.
		final int mLeft = position * 2;
		{
			if (mLeft < mCircleInfosList.size()) {
				// Counts are parsed with Integer.valueOf and must be decimal integer strings; a
				// value over 9999, such as "10500", is shown as "9999+".
				if (Integer.valueOf(mCircleInfosList.get(mLeft)
						.getMemeberCount()) > 9999) {
					mTvPerNum.setText("9999+");
				} else
					mTvPerNum.setText(mCircleInfosList.get(mLeft)
							.getMemeberCount());
				if (Integer.valueOf(mCircleInfosList.get(mLeft)
						.getFollowCount()) > 9999) {
					mTvHot.setText("9999+");
				} else
					mTvHot.setText(mCircleInfosList.get(mLeft).getFollowCount());
				if (Integer.valueOf(mCircleInfosList.get(mLeft).getSdCount()) > 9999) {
					tvTie.setText("9999+");
				} else
					tvTie.setText(mCircleInfosList.get(mLeft).getSdCount());

				mTvName.setText(mCircleInfosList.get(mLeft).getName());
			}
		}

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleDetailActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key", 1);
				// mLeft is final and captured on each bind, so a recycled row launches the circle
				// it currently shows.
				bundle.putSerializable("bean", mCircleInfosList.get(mLeft));
				bundle.putInt("position", mLeft);// 默认为左侧
				intent.putExtras(bundle);
				
				((BaseAutoActivity) context).startActivityForResult(intent, 1);
			}
		});

		// Index of the right-hand circle; it equals the list size only in the last row of an
		// odd-length list.
		final int mRight = position * 2 + 1;
		RelativeLayout Right = ViewHolder.get(convertView,
				R.id.layout_right_01);
		TextView mTvPerNum01 = ViewHolder.get(convertView,
				R.id.tv_show_per_num_01);
		TextView mTvHot01 = ViewHolder.get(convertView,
				R.id.tv_show_hot_num_01);
		TextView mTvName01 = ViewHolder.get(convertView,
				R.id.tv_show_c_name_01);
		TextView tvTie02 = ViewHolder.get(convertView,
				R.id.tv_show_tie_num_01);
		// When mRight is out of range, the right texts keep what the recycled row had; the
		// visibility check below hides that half.
		if (mRight < mCircleInfosList.size()) {
			if (Integer.valueOf(mCircleInfosList.get(mRight).getSdCount()) > 9999) {
				tvTie02.setText("9999+");
			} else
				tvTie02.setText(mCircleInfosList.get(mRight).getSdCount());
			if (Integer.valueOf(mCircleInfosList.get(mRight).getMemeberCount()) > 9999) {
				mTvPerNum01.setText("9999+");
			} else
				mTvPerNum01.setText(mCircleInfosList.get(mRight)
						.getMemeberCount());
			if (Integer.valueOf(mCircleInfosList.get(mRight).getFollowCount()) > 9999) {
				mTvHot01.setText("9999+");
			} else
				mTvHot01.setText(mCircleInfosList.get(mRight).getFollowCount());

			mTvName01.setText(mCircleInfosList.get(mRight).getName());
		}

		Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleDetailActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key", 1);
				bundle.putSerializable("bean", mCircleInfosList.get(mRight));
				bundle.putInt("position", mRight);
				intent.putExtras(bundle);
				((BaseAutoActivity) context).startActivityForResult(intent,
						1);
			}
		});

		// With 5 circles, row 2 has mLeft 4 equal to size-1, so the right half is made INVISIBLE,
		// and invisible views take no clicks, so its listener cannot fire. Every other row sets
		// VISIBLE again, which undoes the hiding on a recycled view.
		if (mCircleInfosList.size() % 2 == 1) {
			// 如果数组长度为单数的话
			// 最后的一个条目应该是位于左边
			if (mLeft == (mCircleInfosList.size() - 1)) {
				Right.setVisibility(View.INVISIBLE);
			} else
				Right.setVisibility(View.VISIBLE);
		} else
			Right.setVisibility(View.VISIBLE);

		return convertView;

	}

}
