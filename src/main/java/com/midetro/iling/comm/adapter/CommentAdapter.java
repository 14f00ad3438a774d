/*
 * Binds a LinkedList of Comment objects into adapter_pingj rows, in one of two display modes
 * chosen with setType before the list draws. Each row shows an avatar, time and nickname, and a
 * delete label appears only when the logged-in user's id equals the comment's userid. In mode 1
 * the row shows the reply count and collapses long text once it is laid out; in mode 2 it shows
 * the full text under a fixed label. Avatar taps open Home1CardActivity for the poster, while row
 * and delete taps are passed by position to the OnCommentClick and OnDeteleClick callbacks the
 * host registers.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.bean.Comment;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.LinkedList;

public class CommentAdapter extends BaseAdapter {

	Context context;
	private int type;//判断是评价页 还是回复页（1：评价，2：回复）
	/**
	 * Public and replaceable through setmCommentsList; after changing its contents the host has to
	 * call notifyDataSetChanged so the ListView re-queries getCount and getView.
	 */
	public LinkedList<Comment> mCommentsList;
	private OnDeteleClick onDeteleClick;
	private OnCommentClick mOnOnCommentClick;

	public OnCommentClick getmOnOnCommentClick() {
		return mOnOnCommentClick;
	}

	public void setmOnOnCommentClick(OnCommentClick mOnOnCommentClick) {
		this.mOnOnCommentClick = mOnOnCommentClick;
	}

	public OnDeteleClick getOnDeteleClick() {
		return onDeteleClick;
	}

	public void setOnDeteleClick(OnDeteleClick onDeteleClick) {
		this.onDeteleClick = onDeteleClick;
	}

	public CommentAdapter(Context context) {
		this.context = context;
		mCommentsList = new LinkedList<Comment>();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A list set to null reports zero rows, so the ListView shows nothing rather than calling size
	 * on null.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mCommentsList != null) {
			count = mCommentsList.size();
		}
		return count;
	}

	public LinkedList<Comment> getmCommentsList() {
		return mCommentsList;
	}

	public void setmCommentsList(LinkedList<Comment> mCommentsList) {
		this.mCommentsList = mCommentsList;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * The position itself serves as the id, so ids shift when comments are inserted or removed
	 * above a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; inflating with a null parent means the root's layout
		// params are not resolved against the ListView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pingj,
					null);
		}
		RectRoundView mImgHead = ViewHolder.get(convertView, R.id.com_heah_img);
		TextView mTvTime = ViewHolder.get(convertView, R.id.tv_show_pj_time);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_show_per_name);
		final TextView tvContent = ViewHolder
				.get(convertView, R.id.tv_show_per_conten);
		TextView tvGru = ViewHolder.get(convertView, R.id.tv_show_pj_num);
		TextView mTvDetele = ViewHolder.get(convertView, R.id.tv_show_pj_delete);
		// Both outcomes set the visibility explicitly, so a recycled row that showed delete for
		// the user's own comment hides it again for someone else's; with no logged-in user it is
		// always hidden.
		if (ILCApplication.sApp.getUserInfo() != null) {
			if (ILCApplication.sApp.getUserInfo().getId().equals(mCommentsList
					.get(position).getUserid())) {
				mTvDetele.setVisibility(View.VISIBLE);
			} else {
				mTvDetele.setVisibility(View.GONE);
			}
		} else {
			mTvDetele.setVisibility(View.GONE);
		}
		final TextView tvContentAll = ViewHolder.get(convertView,
				R.id.tv_show_per_conten_all);
		RelativeLayout mCommLayout = (RelativeLayout) convertView
				.findViewById(R.id.layout_comm);
		TextView mTv = (TextView) convertView.findViewById(R.id.tv_show_comm_line);
		// The placeholder is chosen by sex: an empty value or "男" gives profile_man, any other
		// value profile_woman, and the logo path is handed to BitmapAsset in every case.
		if (mCommentsList.get(position).getLogoPath().equals("")) {
			if (mCommentsList.get(position).getSex().equals("")
					|| mCommentsList.get(position).getSex().equals("男")) {
				BitmapAsset.displayImg(context, mImgHead, mCommentsList.get(
						position).getLogoPath(), R.drawable.profile_man);
			} else {
				BitmapAsset.displayImg(context, mImgHead, mCommentsList.get(
						position).getLogoPath(), R.drawable.profile_woman);
			}
		} else {
			if (mCommentsList.get(position).getSex().equals("")
					|| mCommentsList.get(position).getSex().equals("男")) {
				BitmapAsset.displayImg(context, mImgHead, mCommentsList.get(
						position).getLogoPath(), R.drawable.profile_man);
			} else {
				BitmapAsset.displayImg(context, mImgHead, mCommentsList.get(
						position).getLogoPath(), R.drawable.profile_woman);
			}

		}
		mTvTime.setText(mCommentsList.get(position).getTime());
		mTvName.setText(mCommentsList.get(position).getNickname());
		// Opens the poster's card page, passing their userid under the bundle key peopleId.
		mImgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,Home1CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("peopleId", mCommentsList.get(position).getUserid());
                intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// If setType was never called, type stays 0, no branch runs, and the content and count
		// views keep whatever the recycled row last showed.
		switch (type) {
		case 1:// 1：评价
			tvGru.setText(mCommentsList.get(position).getReplyCount()
					+ "条回复");
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(mCommentsList.get(position).getComments());
			// The check is posted because getLineCount returns 0 before the TextView has a layout.
			// For example, text that wraps to 5 lines is capped at 3 with a trailing ellipsis and
			// the full-text view is shown, while 2 lines hide it.
			tvContent.post(new Runnable() {

				@Override
				public void run() {
					if (isStrecthShrink(tvContent)) {

						tvContent.setMaxLines(3);
						tvContent.setEllipsize(TextUtils.TruncateAt.END);

						tvContentAll.setVisibility(View.VISIBLE);
					} else {
						tvContentAll.setVisibility(View.GONE);
					}

				}
			});
			break;
		case 2:// 2：回复
			// Reply mode hides the divider line and the full-text view and shows the whole comment
			// without collapsing.
			mTv.setVisibility(View.GONE);
			tvContentAll.setVisibility(View.GONE);
			tvContent.setVisibility(View.VISIBLE);
			tvGru.setText("回复");
			tvContent.setText(mCommentsList.get(position).getComments());
			break;

		default:
			break;
		}
		// Listeners are set again on every bind, so a recycled row reports its current position
		// and not the one it was first created for.
		mCommLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOnCommentClick != null) {
					mOnOnCommentClick.OnCommentClick(position);
				}

			}
		});
		mTvDetele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeteleClick != null) {
					onDeteleClick.OnDeteleClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns true for 3 or more lines, so text of exactly 3 lines also counts as long; the result
	 * only means something after the view has been laid out.
	 */
	private boolean isStrecthShrink(TextView mContentText) {

		if (mContentText.getLineCount() >= 3) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Receives the adapter position of the row whose delete label was tapped.
	 */
	public interface OnDeteleClick {
		public void OnDeteleClick(int mPosition);
	}

	/**
	 * Receives the adapter position of the row whose comment area was tapped.
	 */
	public interface OnCommentClick {
		public void OnCommentClick(int mPosition);
	}
}
