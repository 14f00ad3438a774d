/*
 * Lists people who can be invited or added as staff, one list_item_staff row per InviteFriend.
 * Each row shows an avatar, a name, a phone or nickname line, and an action label chosen by the
 * entry's numeric status. Taps on the action label go, with the row position, to the IOnRightClick
 * given at construction. The data list is held by reference, so changes to it appear once the
 * adapter is refreshed.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.InviteFriend;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

public class StaffAddListAdapter extends BaseAdapter {

	Context context;
	private ArrayList<InviteFriend> data;
	private IOnRightClick rightListener;
	public StaffAddListAdapter(Context context,ArrayList<InviteFriend> data,IOnRightClick rightListener) {
		this.context = context;
		this.data = data;
		this.rightListener = rightListener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position past its end, instead of throwing.
		return data == null ? null : (data.size() > position ? data.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_staff, null);
		}
		RectRoundView logo = (RectRoundView) ViewHolder.get(convertView, R.id.list_photo);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.list_name);
		TextView manager = (TextView) ViewHolder.get(convertView, R.id.txt_manager);
		TextView phoneNimber = (TextView) ViewHolder.get(convertView, R.id.list_department);
		if(data != null && position < data.size()){
			InviteFriend mUser = data.get(position);
			// A null or empty sex, or "男", gets the male placeholder. Any other value gets the
			// female one.
			if(data.get(position).getSex() == null || data.get(position).getSex().equals("")){
				BitmapAsset.displayImg(context, logo,mUser.getLogoPath(), R.drawable.profile_man);
			}else if(data.get(position).getSex().equals("男")){
				BitmapAsset.displayImg(context, logo,mUser.getLogoPath(), R.drawable.profile_man);
			}else{
				BitmapAsset.displayImg(context, logo,mUser.getLogoPath(), R.drawable.profile_woman);
			}
			name.setText(mUser.getContent());
			// The label is made visible on every bound row. What it says depends on the status
			// switch below.
			manager.setVisibility(View.VISIBLE);
			phoneNimber.setText(mUser.getPhone());
			try{
				// A null or non-integer status makes parseInt throw. The catch then leaves the
				// label's text, color and listener as they were on this view before. The same
				// holds for status values other than 0, 1 and 2.
				int status = Integer.parseInt(mUser.getStatus());
				switch (status) {
				case 0:
					manager.setText("邀请");
					manager.setTextColor(context.getResources().getColor(R.color.btn_blue));
					// Status 0 marks a phone contact. The second line is prefixed "手机联系人：" and
					// repeats the name, overwriting the phone set above.
					phoneNimber.setText("手机联系人：" + mUser.getContent());
					name.setText(mUser.getContent());
					manager.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(rightListener != null){
								rightListener.onClick(v,position);
							}
						}
					});
					break;
				case 1:
					manager.setText("添加员工");
					manager.setTextColor(context.getResources().getColor(R.color.btn_blue));
					phoneNimber.setText("昵称：" + mUser.getNickname());
					name.setText(mUser.getContent());
					manager.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(rightListener != null){
								rightListener.onClick(v,position);
							}
						}
					});
					break;
				// Status 2 is shown in gray, and any click listener left from a recycled row is cleared.
				case 2:
					manager.setText("已加入其它企业");
					manager.setTextColor(Color.GRAY);
					manager.setOnClickListener(null);
					phoneNimber.setText("昵称：" + mUser.getNickname());
					name.setText(mUser.getContent());
					break;

				default:
					break;
				}
			}catch(Exception e){

			}
		}
		return convertView;
	}
	public interface IOnRightClick{
		public void onClick(View view,int position);
	}
}
