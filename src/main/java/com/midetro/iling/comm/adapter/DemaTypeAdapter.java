/*
 * Renders a list of Sort categories as selectable tags in adapter_ts_type rows, where each Sort's
 * own isClick flag chooses the highlighted colours or the plain ones. Taps on the tag text or on
 * its container both report the position to the OnDemaClickedListener. The adapter changes no flag
 * itself, so a highlight only moves when the Sort objects are updated and the list is redrawn. The
 * list starts null, so getCount reports zero until setList is called.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.Sort;
import com.midetro.iling.comm.bean.ViewHolder;

import java.util.LinkedList;

public class DemaTypeAdapter extends CustomAdapter {

	Context context;
	public LinkedList<Sort> list;
	private LayoutInflater inflater;
	private OnDemaClickedListener mClickedListener;
	/**
	 * -1 means no row is selected; it is only stored and returned here, and getView does not read
	 * it.
	 */
	private int selectItem = -1;

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public DemaTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickedListener(OnDemaClickedListener l) {
		mClickedListener = l;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	public LinkedList<Sort> getList() {
		return list;
	}

	public void setList(LinkedList<Sort> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Sort at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_ts_type,
					null);
		}
		Sort mSort = list.get(position);
		LinearLayout layout = ViewHolder.get(convertView,R.id.layout_up_tv);
		TextView mTvPerNum = ViewHolder.get(convertView,R.id.tv_type);
		mTvPerNum.setText(mSort.getName());
		// A selected tag gets the search_tv_bg fill with white text and an unselected one gets the
		// reverse; both branches set both values so a recycled row drops its old highlight.
		if (mSort.isClick()) {
			mTvPerNum.setBackgroundResource(R.color.search_tv_bg);
			mTvPerNum.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			mTvPerNum.setBackgroundResource(R.color.white);
			mTvPerNum.setTextColor(context.getResources().getColor(R.color.search_tv_bg));
		}
		// The same callback is attached to the layout and to the text, so a tap on either one
		// reports the same position.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});
		mTvPerNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickedListener != null) {
					mClickedListener.onItemClicked(position);
				}
			}
		});

		return convertView;
	}

	public interface OnDemaClickedListener {
		public void onItemClicked(int position);
	}

}
