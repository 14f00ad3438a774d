/*
 * Binds circle members from a LinkedList of CircleMember into rows showing an avatar, a display
 * name and a company name, and opens Home1CardActivity when a row is tapped. The caller fills or
 * replaces the list through the setter or the public field, sets type, then calls
 * notifyDataSetChanged so that getView binds each row. The type value is read both while binding
 * and at click time. For 1 and 2 it loads the avatar and chooses which member id is sent as
 * "peopleId". Any other value loads no avatar and sends an empty bundle.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.bean.CircleMember;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

/*
 * 我的圈友
 */
public class MyGroupListAdapter extends BaseAdapter {

	/**
	 * Read by getCount and getView. getCount treats null as empty, but getView indexes it
	 * directly, so it must hold an entry for every position it reports.
	 */
	public LinkedList<CircleMember> mCircleMembersList;
	/**
	 * Defaults to 0 and so falls into the default branches until setType is called. It selects
	 * getId (1) or getFriendId (2) as the id passed on a click.
	 */
	int type;

	Context context;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MyGroupListAdapter(Context context) {
		this.context = context;
		mCircleMembersList = new LinkedList<CircleMember>();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mCircleMembersList != null) {
			count = mCircleMembersList.size();
		}
		return count;
	}

	public LinkedList<CircleMember> getmCircleMembersList() {
		return mCircleMembersList;
	}

	public void setmCircleMembersList(LinkedList<CircleMember> mCircleMembersList) {
		this.mCircleMembersList = mCircleMembersList;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read members from getmCircleMembersList
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is reordered or items are
		// removed.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled one is passed in. Inflating with a null
		// parent means the root's layout params from the XML are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_group, null);
		}
		RelativeLayout mLayout = (RelativeLayout) ViewHolder.get(convertView, R.id.layout_my_group);
		RectRoundView imgGroup = ViewHolder.get(convertView, R.id.my_group_img);
		TextView mTvPerName = ViewHolder.get(convertView, R.id.tv_group_title);
		TextView mTvDec = ViewHolder.get(convertView, R.id.tv_group_dec);
		// Cases 1 and 2 bind the avatar the same way. A sex of "女" uses the woman placeholder, and
		// null, empty or any other value uses the man placeholder while getLogo is loaded.
		switch (type) {
		case 1:
			if (null == mCircleMembersList.get(position).getSex() || mCircleMembersList.get(position).getSex().equals("")) {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_man);
			} else if (mCircleMembersList.get(position).getSex().equals("女")) {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_woman);
			} else {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_man);
			}
			break;
		case 2:
			if (null == mCircleMembersList.get(position).getSex() || mCircleMembersList.get(position).getSex().equals("")) {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_man);
			} else if (mCircleMembersList.get(position).getSex().equals("女")) {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_woman);
			} else {
				BitmapAsset.displayImg(context, imgGroup, mCircleMembersList.get(position).getLogo(), R.drawable.profile_man);
			}
			break;

		default:
			break;
		}

		// With no nickname, the mobile is masked. For example, "12345678901" becomes
		// "123****8901". Shorter strings keep only the parts they have. If both
		// nickname and mobile are empty, the name text is cleared.
		if (mCircleMembersList.get(position).getNickname().equals("")) {
			if (!mCircleMembersList.get(position).getMobile().equals("")) {
				String number = mCircleMembersList.get(position).getMobile();
				mTvPerName.setText(CommonTools.maskMiddle(number));
			} else {
				mTvPerName.setText("");
			}
		} else {
			mTvPerName.setText(mCircleMembersList.get(position).getNickname());
		}

		// An empty company name gives an empty line rather than leaving text from a recycled row.
		if (!mCircleMembersList.get(position).getCorpName().equals("")) {
			mTvDec.setText(mCircleMembersList.get(position).getCorpName());
		} else {
			mTvDec.setText("");
		}

		// The listener is set again on every bind and captures the final position, so a recycled
		// row opens the member it currently shows.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, Home1CardActivity.class);
				Bundle bundle = new Bundle();
				// type is read when the tap happens, not when the row was bound; a type outside 1
				// and 2 puts no "peopleId" in the bundle.
				switch (type) {
				case 1:
					bundle.putString("peopleId", mCircleMembersList.get(position).getId());

					break;
				case 2:
					bundle.putString("peopleId", mCircleMembersList.get(position).getFriendId());

					break;
				}
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
