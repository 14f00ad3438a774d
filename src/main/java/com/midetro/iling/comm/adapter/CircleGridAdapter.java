/*
 * Lays out circles from a LinkedList<CircleInfo> as cells of adapter_home_grid showing member,
 * follow and post counts plus the name. Counts arrive as strings, and any above 9999 is shown as
 * "9999+". Tapping a cell reports its position to an optional OnItemClickedListener; both
 * change-notification methods end in notifyDataSetInvalidated on the base adapter.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CircleInfo;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

public class CircleGridAdapter extends BaseAdapter {

	Context context;

	public LinkedList<CircleInfo> mCircleInfosList;

	/**
	 * Null until setOnItemClickedListener is called; clicks are ignored while it is null.
	 */
	private OnItemClickedListener mClickedListener;

	public void setOnItemClickedListener(OnItemClickedListener l) {
		mClickedListener = l;
	}

	public interface OnItemClickedListener {
		public void onItemClicked(int index);
	}

	public CircleGridAdapter(Context context) {
		this.context = context;
		mCircleInfosList = new LinkedList<CircleInfo>();
	}
	
	public LinkedList<CircleInfo> getmCircleInfosList() {
		return mCircleInfosList;
	}

	public void setmCircleInfosList(LinkedList<CircleInfo> mCircleInfosList) {
		this.mCircleInfosList = mCircleInfosList;
	}

	@Override
	public int getCount() {
		int num = 0;
		if (mCircleInfosList != null)
			num = mCircleInfosList.size();
		return num;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Observers receive an invalidation rather than a change notice whenever the data is reported
	 * as changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_grid, null);
		}

		RelativeLayout kk = ViewHolder.get(convertView, R.id.layout_my_circle);

		TextView mTvPerNum = ViewHolder.get(convertView,
				R.id.tv_show_per_num);

		TextView mTvHot = ViewHolder.get(convertView,
				R.id.tv_show_hot_num);

		TextView mTvName = ViewHolder.get(convertView,
				R.id.tv_show_c_name);

		TextView tvTie = ViewHolder.get(convertView,
				R.id.tv_show_tie_num);
		
		// Each count is parsed with Integer.valueOf, so it must be a decimal integer string:
		// "12000" shows "9999+", "9999" shows as is, and a non-numeric or null value throws
		// NumberFormatException.
		if (Integer.valueOf(mCircleInfosList.get(position).getMemeberCount()) > 9999) {
			mTvPerNum.setText("9999+");
		} else
			mTvPerNum.setText(mCircleInfosList.get(position).getMemeberCount());
		if (Integer.valueOf(mCircleInfosList.get(position).getFollowCount()) > 9999) {
			mTvHot.setText("9999+");
		} else
			mTvHot.setText(mCircleInfosList.get(position).getFollowCount());
		if (Integer.valueOf(mCircleInfosList.get(position).getSdCount()) > 9999) {
			tvTie.setText("9999+");
		} else
			tvTie.setText(mCircleInfosList.get(position).getSdCount());
		
		mTvName.setText(mCircleInfosList.get(position).getName());

		// A new listener is attached on every bind, so a recycled cell reports the position it now
		// shows, not the one it was created for.
		kk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});

		return convertView;

	}

}
