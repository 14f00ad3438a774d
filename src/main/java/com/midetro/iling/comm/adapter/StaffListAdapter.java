/*
 * Lists company staff in list_item_staff rows and appends one footer row that shows the staff
 * total. getCount reports one more than the list size, and getView decides for each position
 * whether to show the staff layout or the footer layout. A null list gives no rows at all. An
 * empty list gives only the footer, reading "共0名企业员工".
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class StaffListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserBean> data;

	public StaffListAdapter(Context context,ArrayList<UserBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The +1 is the footer. For example, 3 users give a count of 4: positions 0–2 are staff
		// and position 3 is the footer.
		return data == null ? 0 : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The footer position is past the list end, so it yields null.
		return  data == null ? null : (data.size() > position ? data.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_staff, null);
		}
		RectRoundView logo = (RectRoundView) ViewHolder.get(convertView, R.id.list_photo_crop);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.list_name);
		TextView manager = (TextView) ViewHolder.get(convertView, R.id.txt_manager);
		TextView department = (TextView) ViewHolder.get(convertView, R.id.list_department);
		LinearLayout mLayout = (LinearLayout) ViewHolder.get(convertView, R.id.crop_item_layout_bottom);
		RelativeLayout mLayout2 = (RelativeLayout) ViewHolder.get(convertView, R.id.layout_item_crop);
		TextView mTvCount = (TextView) ViewHolder.get(convertView, R.id.crop_item_tv_count);
		if(data != null && position < data.size()){
			UserBean mUser = data.get(position);
			if(data.get(position).getSex() == null || data.get(position).getSex().equals("")){
				BitmapAsset.displayImg(context, logo,data.get(position).getLogo(), R.drawable.profile_man);
			}else if(data.get(position).getSex().equals("男")){
				BitmapAsset.displayImg(context, logo,data.get(position).getLogo(), R.drawable.profile_man);
			}else{
				BitmapAsset.displayImg(context, logo,data.get(position).getLogo(), R.drawable.profile_woman);
			}
			name.setText(mUser.getName());
			//设置部门信息
			String dp = "";
			if(mUser.getDepartName() != null && !mUser.getDepartName().equals("")){
				if(mUser.getPosition()!= null && !mUser.getPosition().equals("")){
					dp = new StringBuilder(mUser.getDepartName()).append("——").append(mUser.getPosition()).toString();
				}else{
					dp = mUser.getDepartName();
				}
			}else{
				dp = mUser.getPosition();
			}
			department.setText(dp);
			Log.d("123", new StringBuilder().append(position).append(":").append(mUser.getAdminFlg()).toString());
			// The manager badge is shown only when adminFlg is exactly "1". Otherwise it is
			// hidden, so a recycled row drops it.
			if(mUser.getAdminFlg().equals("1")){
				manager.setVisibility(View.VISIBLE);
				Log.d("123", new StringBuilder().append(position).append(":").append("显示").toString());
			}else{
				manager.setVisibility(View.GONE);
			}
		}
		// Both layouts' visibility is set on every bind because rows are recycled between staff
		// and footer positions. The footer count is getCount()-1, which is the list size.
		if(position != getCount()-1){
			mLayout.setVisibility(View.GONE);
			mLayout2.setVisibility(View.VISIBLE);
		}else{
			mLayout.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
			mTvCount.setText("共" + (getCount()-1) + "名企业员工");
		}
		return convertView;
	}
}
