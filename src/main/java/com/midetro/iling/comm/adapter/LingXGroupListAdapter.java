/*
 * Binds a list of group records to adapter_lingx_group rows that show each group's name and icon,
 * and reports row taps to a listener by position. Callers fill or replace the shared LinkedList
 * through its getter and setter, then refresh. getView reads that list directly, and getItem
 * returns no record, so a listener has to index the list with the reported position.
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
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

public class LingXGroupListAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor sets this to an empty list. getCount counts null as zero rows, but getView
	 * expects a non-null list.
	 */
	public LinkedList<GroupDetailInfo> mCircleMembersList;
	private OnDemaClickedListener mClickedListener;

	@Override
	public int getCount() {
		return mCircleMembersList != null ? mCircleMembersList.size() : 0;
	}

	public LinkedList<GroupDetailInfo> getmCircleMembersList() {
		return mCircleMembersList;
	}

	public void setmCircleMembersList(
			LinkedList<GroupDetailInfo> mCircleMembersList) {
		this.mCircleMembersList = mCircleMembersList;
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
	 * Forwards to notifyDataSetInvalidated, so observers get an invalidation rather than a change
	 * signal.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetInvalidated();
	}

	public LingXGroupListAdapter(Context ctx) {
		this.context = ctx;
		mCircleMembersList = new LinkedList<GroupDetailInfo>();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_lingx_group, null);
		}

		RelativeLayout layout = ViewHolder.get(convertView,
				R.id.layout_lingx_group);

		RectRoundView imgGroup = ViewHolder.get(convertView,
				R.id.lingx_group_img);
		TextView mTvPerName = ViewHolder.get(convertView, R.id.lingx_tv_group_title);
		mTvPerName.setText(mCircleMembersList.get(position).getName());
		BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getIcon(), R.drawable.groups_icon);

		// The listener is set again on each bind, so a recycled row reports the position it now
		// shows.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mClickedListener != null)
					mClickedListener.onItemClicked(position);
			}
		});
		return convertView;
	}

	public void setOnItemClickedListener(OnDemaClickedListener listener) {
		mClickedListener = listener;
	}

	public interface OnDemaClickedListener {
		public void onItemClicked(int pos);
	}
}
