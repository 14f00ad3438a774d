/*
 * Shows a set of sort options, one adapter_sort view per Sort, and highlights each entry whose
 * isClick() is true. Taps are reported by position to an OnDemaClickedListener. Selection is read
 * only from each Sort's isClick flag, so changing that flag and refreshing the adapter is what
 * repaints the colors.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.Sort;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

/**
 * 搜索排序适配器
 */
public class SortTypeAdapter extends CustomAdapter {
	public LinkedList<Sort> mSortsList;
	Context context;

	public LinkedList<Sort> getmSortsList() {
		return mSortsList;
	}

	public void setmSortsList(LinkedList<Sort> mSortsList) {
		this.mSortsList = mSortsList;
	}

	/**
	 * Null until setOnItemClickedListener is called, and taps before then are ignored.
	 */
	private OnDemaClickedListener mClickedListener;

	public void setOnItemClickedListener(OnDemaClickedListener l) {
		mClickedListener = l;
	}

	public SortTypeAdapter(Context context) {
		super();
		this.context = context;
		mSortsList = new LinkedList<Sort>();
	}

	@Override
	public int getCount() {
		return mSortsList == null ? 0 : mSortsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Sort at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sort, null);

		}
		Sort mSort = mSortsList.get(position);

		LinearLayout linearLayout = (LinearLayout) ViewHolder.get(convertView,
				R.id.layout_sort_click);
		TextView mTvPerNum = (TextView) ViewHolder.get(convertView,
				R.id.tv_sort_name);
		// Both branches set the background and the text color, so a recycled row never keeps the
		// highlight of its previous entry. Selected rows use search_tv_bg with white text, and
		// unselected rows use the inverse.
		if (mSort.isClick()) {
			mTvPerNum.setBackgroundResource(R.color.search_tv_bg);
			mTvPerNum.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			mTvPerNum.setBackgroundResource(R.color.white);
			mTvPerNum.setTextColor(context.getResources().getColor(
					R.color.search_tv_bg));
		}
		mTvPerNum.setText(mSort.getName());
		// Listeners are created again on each bind because position is captured as a final. The
		// text and its surrounding layout both forward the same position, so a tap anywhere in the
		// row counts.
		mTvPerNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);

				}
			}
		});
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);

				}
			}
		});

		return convertView;
	}

	public interface OnDemaClickedListener {
		void onItemClicked(int position);
	}
}
