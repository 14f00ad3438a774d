/*
 * Binds a list of nearby groups to rows of adapter_neargroup. The owner fills or swaps the list
 * through getmList and setmList. getView inflates a row only when no recycled view is passed in,
 * then writes the group's icon, name, member count, introduction and distance into it.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.NearGroupBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class NearGroupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before any data is set. The list is held by reference,
	 * so entries added through getmList appear the next time rows are bound.
	 */
	private ArrayList<NearGroupBean> mList;
	
	public NearGroupAdapter(Context context) {
		this.context = context;
		mList = new ArrayList<NearGroupBean>();
	}

	public ArrayList<NearGroupBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<NearGroupBean> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return (mList.size() != 0 ? mList.size() : 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.adapter_neargroup, null);
		}
		
		RectRoundView mImgLogo = ViewHolder.get(v, R.id.img_neargroup_pic);
		TextView groupname = ViewHolder.get(v, R.id.tv_neargroup_name);
		TextView groupnumber = ViewHolder.get(v, R.id.tv_neargroup_number);
		TextView groupintroduce = ViewHolder.get(v, R.id.tv_neargroup_introduce);
		TextView groupdistance = ViewHolder.get(v, R.id.btn_neargroup_distance);

		// Position must be below mList.size(); the list view only asks for positions under
		// getCount.
		NearGroupBean bean = mList.get(position);
		
		BitmapAsset.displayImg(context, mImgLogo, bean.getIcon(), R.drawable.groups_icon);
		groupname.setText(bean.getName());
		// The suffixes are appended as plain text: a member count of 12 shows as 12人, and a
		// distance of 3.5 shows as 3.5km.
		groupnumber.setText(bean.getMemberCount() + "人");
		groupintroduce.setText(bean.getInfo());
		groupdistance.setText(bean.getDistance() + "km");
		
		return v;
	}
}
