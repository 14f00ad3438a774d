/*
 * Lists score records from MyScoreBean. Each row shows the content, the creation date text exactly
 * as the bean holds it, and the count with a "+" prefix. The host fills the list through setmList
 * or getmList and then notifies the adapter.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.MyScoreBean;
import com.midetro.iling.comm.bean.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的积分
 */
public class MyScroeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyScoreBean> mlist;
	SimpleDateFormat sdf;

	public MyScroeAdapter(Context context) {
		this.context = context;
		this.mlist = new ArrayList<MyScoreBean>();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public ArrayList<MyScoreBean> getmList() {
		return mlist;
	}

	public void setmList(ArrayList<MyScoreBean> mList) {
		mlist = mList;
	}

	@Override
	public int getCount() {

		// Both branches of the conditional give the list size, so an empty list gives 0.
		return mlist.size() != 0 ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read records through getmList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_myscore_item, null);
		}
		TextView mContentv = ViewHolder.get(convertView, R.id.score_content);
		TextView mTimetv = ViewHolder.get(convertView, R.id.score_time);
		TextView myScore = ViewHolder.get(convertView, R.id.score);
		// The position indexes mlist directly. It stays in range as long as the list is changed
		// only together with a notify.
		MyScoreBean bean = mlist.get(position);
		mContentv.setText(bean.getContent());
		mTimetv.setText(bean.getCreateDate());
		// For example, a count of 5 is shown as "+5".
		myScore.setText("+" + bean.getCount());
		return convertView;
	}

}
