/*
 * Binds a list of client users to item_my_client rows that show an avatar, a display name and the
 * company name. The list is taken as given in the constructor and read directly on each bind;
 * getItem returns no record.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;

import java.util.ArrayList;

public class MyClientAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	public ArrayList<UserBean> data;


	public MyClientAdapter( Context context,ArrayList<UserBean> result) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = result; 
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_my_client, null);
		}
		ImageView mImg = ViewHolder.get(convertView, R.id.clientimage);
		TextView clientname = ViewHolder.get(convertView, R.id.clientname);
		TextView clientcompany = ViewHolder.get(convertView, R.id.clientcompany);

		// A sex of "男" picks profile_man as the avatar fallback, and any other non-empty value
		// picks profile_woman. Null or empty also falls back to profile_man.
		if (data.get(position).getSex() !=null && !data.get(position).getSex().equals("")) {
			if(data.get(position).getSex().equals("男")){
				BitmapAsset.displayImg(context, mImg, data.get(position).getLogoPath(), R.drawable.profile_man);
			}else{
				BitmapAsset.displayImg(context, mImg, data.get(position).getLogoPath(), R.drawable.profile_woman);

			}
		} else {
			BitmapAsset.displayImg(context, mImg, data.get(position).getLogoPath(), R.drawable.profile_man);
		}
		// The name falls back in order: name, then nickname, then the mobile number through
		// CommonTools.maskMiddle. TextUtils.isEmpty treats null and "" alike, so a user with only
		// a mobile shows the masked number.
		if(!TextUtils.isEmpty(data.get(position).getName())){
			clientname.setText(data.get(position).getName());
		}else if(!TextUtils.isEmpty(data.get(position).getNickname())){
			clientname.setText(data.get(position).getNickname());
		}else {
			String mobilenumber = data.get(position).getMobile();
			String maskNumber = CommonTools.maskMiddle(mobilenumber);
			clientname.setText(maskNumber);
		}
		clientcompany.setText(data.get(position).getCorpName());
		return convertView;
	}
}
