/*
 * Lists phone-contact invitations and friend requests, one InviteFriend per row, followed by a
 * footer row that shows the contact count. getView picks the row layout by position, then fills
 * the top layout by the entry's status code: 0 not yet invited, 1 invited and able to be added, 2
 * already added. The invite and add button calls sendRequestH1InviteFriend on
 * H1InviteFriendActivity with a command and a parameter map. The refuse button calls
 * sendH1NewFriendListRequest on H1NewFriendListActivity; both use the shared command and map
 * fields.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.H1InviteFriendActivity;
import com.midetro.iling.comm.activity.home1.H1NewFriendListActivity;
import com.midetro.iling.comm.bean.InviteFriend;
import com.midetro.iling.comm.util.BitmapAsset;

import java.util.HashMap;
import java.util.LinkedList;

public class H1InviteFriendAdapter extends BaseAdapter {
	private LinkedList<InviteFriend> mList;
	/**
	 * Rebuilt on each tap, so it holds only the parameters of the latest request.
	 */
	private HashMap<String, Object> map;
	private Context context;
	/**
	 * Command code of the latest tap: 0 invite, 1 accept, 2 refuse.
	 */
	private int command;

	public H1InviteFriendAdapter(Context context) {
		this.context = context;
		mList = new LinkedList<>();
		map = new HashMap<>();
	}

	public LinkedList<InviteFriend> getmList() {
		return mList;
	}

	public void setmList(LinkedList<InviteFriend> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// One extra row for the footer. Example: five contacts give 6 rows, where positions 0 to 4
		// are contacts and position 5 is the footer reading 共5名通讯录好友; a null list gives no rows.
		return mList != null ? mList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_new_friend, null);
		}
		//controllers
		RelativeLayout topLayout = (RelativeLayout) convertView.findViewById(R.id.newfriend_item_layout_top);
		LinearLayout bottomLayout = (LinearLayout) convertView.findViewById(R.id.newfriend_item_layout_bottom);
		final TextView tvname = (TextView) convertView.findViewById(R.id.newfriend_item_tv_name);
		TextView tvcompany = (TextView) convertView.findViewById(R.id.newfriend_item_tv_company);
		TextView tvname2 = (TextView) convertView.findViewById(R.id.newfriend_item_name2);		
		ImageView imghead = (ImageView) convertView.findViewById(R.id.newfriend_item_img_head);
		final TextView tvclick = (TextView) convertView.findViewById(R.id.newfriend_item_tv_click);  //代表“邀请按钮”
		TextView tvcount = (TextView) convertView.findViewById(R.id.newfriend_item_tv_count);
		final TextView tvclick2 = (TextView) convertView.findViewById(R.id.newfriend_item_tv_click2);//代表某人邀请你的"拒绝"按钮
		TextView tvtag = (TextView) convertView.findViewById(R.id.newfriend_item_tag_name2);
		
		// The last position is the footer, so mList is indexed only below it; an empty list still
		// shows the footer with a count of 0.
		if(position!=getCount()-1){
			//界面显示
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			
			// Status is compared as a string; a value other than 0, 1 or 2 leaves the row's texts
			// and button as a recycled view last set them.
			if(mList.get(position).getStatus().equals("0")){
				//未邀请
				tvtag.setText("手机联系人：");
				tvname2.setText(mList.get(position).getContent());
				tvname.setText(mList.get(position).getContent());
				imghead.setImageResource(R.drawable.em_my_kehu_icon);
				tvclick.setText("邀请");
				// Text, colour and enabled state are set in every branch because rows are recycled
				// and status 2 disables the button.
				tvclick.setEnabled(true);
				tvclick.setTextColor(context.getResources().getColor(R.color.txt_black_bottom_bar));
				tvclick2.setVisibility(View.GONE);
				tvcompany.setText(mList.get(position).getCorpname());
			}else if(mList.get(position).getStatus().equals("1")){
				//被邀请，可添加 状态1
				tvtag.setText("昵称：");
				tvname2.setText(mList.get(position).getNickname());
				BitmapAsset.displayImg(context, imghead, mList.get(position).getLogoPath(), R.drawable.em_my_kehu_icon);
				// An empty name falls back to the contact's content string, and a null name throws
				// on equals.
				if(!mList.get(position).getName().equals("")){
					tvname.setText(mList.get(position).getName());
				}else{
					tvname.setText(mList.get(position).getContent());
				}
				tvclick2.setVisibility(View.GONE);
				tvclick.setText("添加");
				tvclick.setEnabled(true);
				tvclick.setTextColor(context.getResources().getColor(R.color.darkorange));
			}else if(mList.get(position).getStatus().equals("2")){
				//已添加
				tvtag.setText("昵称：");
				BitmapAsset.displayImg(context, imghead, mList.get(position).getLogoPath(), R.drawable.card_my_head);
				tvname2.setText(mList.get(position).getNickname());
				if(!mList.get(position).getName().equals("")){
					tvname.setText(mList.get(position).getName());
				}else{					
					tvname.setText(mList.get(position).getContent());
				}
				tvclick2.setVisibility(View.GONE);
				tvclick.setText("已添加");
				tvclick2.setVisibility(View.GONE);
				tvclick.setTextColor(context.getResources().getColor(R.color.darkorange));
				tvclick.setEnabled(false);
			}
		}else{
			//底部界面显示
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			tvcount.setText("共"+(getCount()-1)+"名通讯录好友");
		}
		
		//邀请按钮
		tvclick.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//对于邀请者来说，tvclick可能是邀请好友，也可能是同意邀请
				if(tvclick.getText().toString().equals("邀请")){
					//发出邀请，命令为0;
					command=0;
					// A fresh map for each tap keeps one request's phoneNumber out of the next;
					// the cast below requires the adapter's Context to be an
					// H1InviteFriendActivity, or it throws ClassCastException.
					map=new HashMap<>();
					//将所需要的参数放到map中
					map.put("id", position);
					// id is the row position; the invite also carries the contact's phone number,
					// while the accept request sends only the position.
					map.put("phoneNumber", mList.get(position).getPhone());
					//向服务器发出请求
					((H1InviteFriendActivity)context).sendRequestH1InviteFriend(command,map);
				}else if(tvclick.getText().toString().equals("添加")){
					//同意被邀请
					command=1;
					map=new HashMap<>();
					map.put("id", position);
					((H1InviteFriendActivity)context).sendRequestH1InviteFriend(command,map);
				}
			}
		});
		
		//拒绝按钮
		tvclick2.setOnClickListener(new View.OnClickListener(){
			// The refuse tap casts the Context to H1NewFriendListActivity and passes the position,
			// command 2 and the name currently shown in the row.
			@Override
			public void onClick(View v) {
				//拒绝命令为2；
				command=2;
				//发出请求
				((H1NewFriendListActivity)context).sendH1NewFriendListRequest(position,command,tvname.getText().toString());
			}
		});
		
		return convertView;
	}

}
