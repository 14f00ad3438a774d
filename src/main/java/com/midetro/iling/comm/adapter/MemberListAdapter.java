/*
 * Binds group members to adapter_member_info rows. Depending on the viewer's role held in type,
 * each row shows delete and mute buttons or an owner label. The display name is the nickname, or
 * the username passed through CommonTools.maskMiddle when the nickname is null or empty, and the
 * avatar fallback is chosen by sex. Delete and mute taps go to two separate listeners by position,
 * while a tap on the row itself opens Home1CardActivity with the member's id. The caller sets type
 * before refreshing; its default of 0 matches neither case, so the button area stays as inflated
 * or recycled.
 */
package com.midetro.iling.comm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

public class MemberListAdapter extends BaseAdapter {
	/**
	 * Role of the viewing user. Only 1 and 2 are handled in getView, and 2 hides the controls on
	 * ordinary members; any other value skips the button logic.
	 */
	private int type;


	Context context;
	public LinkedList<GroupDetailInfo> mCircleMembersList;
	private OnDemaClickedListener mClickedListener;
	private OnGagClickedListener mGagClickedListener;

	public void setOnItemClickedListener(OnDemaClickedListener listener) {
		mClickedListener = listener;
	}
	
	public void setmGagClickedListener(OnGagClickedListener mGagClickedListener) {
		this.mGagClickedListener = mGagClickedListener;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MemberListAdapter(Context ctx) {
		this.context = ctx;
		mCircleMembersList = new LinkedList<GroupDetailInfo>();
	}

	@Override
	public int getCount() {
		return mCircleMembersList != null ? mCircleMembersList.size() : 0;
	}

	public LinkedList<GroupDetailInfo> getmCircleMembersList() {
		return mCircleMembersList;
	}

	public void setmCircleMembersList(LinkedList<GroupDetailInfo> list) {
		this.mCircleMembersList = list;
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
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_member_info, null);
		}
		RelativeLayout mlayout = ViewHolder.get(convertView, R.id.layout_lingx_group);
		LinearLayout layout = ViewHolder.get(convertView, R.id.manaher_layout);
		RectRoundView imgGroup = ViewHolder.get(convertView,
				R.id.item_group_img);
		TextView mTvPerName = ViewHolder.get(convertView, R.id.item_tv_group_title);
		if (mCircleMembersList.get(position).getNickname() != null && !mCircleMembersList.get(position).getNickname().equals("")) {
			mTvPerName.setText(mCircleMembersList.get(position).getNickname());
		} else {
			String mobile = mCircleMembersList.get(position).getUsername();
			String maskNumber = CommonTools.maskMiddle(mobile);
			mTvPerName.setText(maskNumber);
		}
		final Button mBtnDel = ViewHolder.get(convertView, R.id.btn_detele);
		final Button mBtnJin = ViewHolder.get(convertView, R.id.btn_jin);
		
		// Both cases first make the button area visible, so a row recycled from a hidden state
		// shows again. A null flg then hides it. A flg whose text is "1" shows only the "群主" label
		// in yello; String.valueOf turns a flag of 1 into "1" for the comparison.
		switch (type) {//控制删除禁言 按钮
		case 1://群主
			layout.setVisibility(View.VISIBLE);
			if (mCircleMembersList.get(position).getFlg() == null) {//自己
				layout.setVisibility(View.GONE);
			} else if (String.valueOf(mCircleMembersList.get(position).getFlg()).equals("1")) {//群主
				mBtnDel.setVisibility(View.GONE);
				mBtnJin.setVisibility(View.VISIBLE);
				mBtnJin.setText("群主");
				mBtnJin.setTextColor(context.getResources().getColor(
						R.color.yello));
			} else {//群成员
				mBtnDel.setVisibility(View.VISIBLE);
				mBtnJin.setTextColor(context.getResources().getColor(
						R.color.txt_black_bottom_bar));
				// The mute label follows status. Null or any value other than "1" reads "禁言",
				// while "1" reads "解除禁言", so the same button both mutes and unmutes.
				if (mCircleMembersList.get(position).getStatus() == null) {//未设置状态
					mBtnJin.setTextColor(context.getResources().getColor(
							R.color.txt_black_bottom_bar));
					mBtnJin.setText("禁言");
				} else if (mCircleMembersList.get(position).getStatus()
						.equals("1")) {//已禁言
					mBtnJin.setText("解除禁言");
				} else {//未禁言  设置禁言
					mBtnJin.setText("禁言");
				}
			}
			break;
		case 2://管理者
			layout.setVisibility(View.VISIBLE);
			if (mCircleMembersList.get(position).getFlg() == null) {// 管理员无权限操作自己
				layout.setVisibility(View.GONE);
			} else if (String.valueOf(mCircleMembersList.get(position).getFlg())
					.equals("1")) {//群主
				mBtnDel.setVisibility(View.GONE);
				mBtnJin.setVisibility(View.VISIBLE);
				mBtnJin.setText("群主");
				mBtnJin.setTextColor(context.getResources().getColor(
						R.color.yello));
			} else {//群成员   管理员没有操作删除禁言权限
				layout.setVisibility(View.GONE);
			}
			break;
		}
	

		// Listeners are reassigned on each bind, so taps on a recycled row report its current
		// position.
		mBtnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				if (mClickedListener != null)
					mClickedListener.onItemClicked(position);
			}
		});
		
		mBtnJin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	
				// Reads the button's current label. An owner row labelled "群主" therefore never
				// reaches the mute listener, even though its button is visible.
				if (!mBtnJin.getText().equals("群主")) {
					
					if (mGagClickedListener != null) {
						mGagClickedListener.onGagClicked(position);
					}
				}
				
			}
		});

		mlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,Home1CardActivity.class);
				Bundle bundle = new Bundle();
				// Only the member's id travels in the extras, under the key peopleId.
				bundle.putString("peopleId", mCircleMembersList.get(position).getId());//传ID
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// Null or empty sex, and any value other than "女", fall back to profile_man; only "女" uses
		// profile_woman.
		if (mCircleMembersList.get(position).getSex() == null || mCircleMembersList.get(position).getSex().equals("")) {
			BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getImg(),R.drawable.profile_man);
		}else if (mCircleMembersList.get(position).getSex().equals("女")) {
			BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getImg(), R.drawable.profile_woman);
		} else {
			BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getImg(), R.drawable.profile_man);
		}

		return convertView;
	}

	public interface OnDemaClickedListener {
		public void onItemClicked(int pos);
	}
	
	public interface OnGagClickedListener {
		public void onGagClicked(int pos);
	}
}
