/*
 * Lists the user's published SupplyDemandBean entries with a picture, title, description, date,
 * follow and browse counts and a status label. The numeric status string decides the label and the
 * left button: 1 shows it as withdraw ("撤销"), 2 as restore ("恢复"), and 3 and 6 hide it together
 * with the divider. Taps on the left button, the delete button and the whole row go to three
 * separate callbacks along with the position. Before calling its callback, the left tap also swaps
 * that row's label and button text, based on the status stored in the bean.
 */
package com.midetro.iling.comm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.SupplyDemandBean;
import com.midetro.iling.comm.bean.ViewHolder;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;

import java.util.ArrayList;

/*
 * 我的发布
 */
public class MyPublishAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Held by reference. getCount, getItem and getView all treat null as empty.
	 */
	ArrayList<SupplyDemandBean> data;
	IOnLeftButtonClick leftListener;
	IOnRightButtonClick rightListener;
	IOnItemClick itemListener;

	public MyPublishAdapter(Context mContext, ArrayList<SupplyDemandBean> data,
			IOnLeftButtonClick leftListener, IOnRightButtonClick rightListener, IOnItemClick itemListener) {
		this.mContext = mContext;
		this.data = data;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		this.itemListener = itemListener;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (data != null && position < data.size()) {
			o = (Object) data.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_publish, null);
		}
		RelativeLayout mItem = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_item);
		RectRoundView mIvLogo = (RectRoundView) ViewHolder.get(convertView, R.id.list_logo);
		TextView mTvName = (TextView) ViewHolder.get(convertView, R.id.list_name);
		final TextView mTvState = (TextView) ViewHolder.get(convertView, R.id.list_state);
		TextView mTvInfo = (TextView) ViewHolder.get(convertView, R.id.list_info);
		TextView mTvDate = (TextView) ViewHolder.get(convertView, R.id.list_date);
		TextView mTvFavor = (TextView) ViewHolder.get(convertView, R.id.list_number_favor);
		TextView mTvView = (TextView) ViewHolder.get(convertView, R.id.list_number_view);
		final Button mBtnLeft = (Button) ViewHolder.get(convertView, R.id.btn_cancel);
		Button mBtnDelete = (Button) ViewHolder.get(convertView, R.id.btn_delete);
		final TextView mTvLine = (TextView) ViewHolder.get(convertView, R.id.txt_line_v1);
		if (data != null && position < data.size()) {
			SupplyDemandBean sdb = data.get(position);
			// A null or empty path sets the default drawable directly. Otherwise the same drawable
			// serves as the placeholder while the path loads.
			if (sdb.getPicturePath() != null && !sdb.getPicturePath().equals("")) {
				BitmapAsset.displayImg(mContext, mIvLogo, sdb.getPicturePath(), R.drawable.supply_logo_default);
			} else {
				mIvLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.supply_logo_default));
			}
			mTvName.setText(sdb.getTitle());
			mTvInfo.setText(sdb.getDescription());
			mTvDate.setText(sdb.getPublishdate());
			mTvFavor.setText(sdb.getFollowCount());
			mTvView.setText(sdb.getBrowseCount());
			// 1.发布中 2.已关闭 3.被禁止 6.已过期
			try {
				// For example, status "2" gives the "恢复" button and the "已关閉" label. A null or
				// non-numeric status makes parseInt throw, and the catch then hides the button and
				// divider and blanks the label.
				int state = Integer.parseInt(sdb.getStatus());
				switch (state) {
				// VISIBLE is set explicitly because a recycled row may have been hidden by case 3
				// or 6.
				case 1:
					mTvLine.setVisibility(View.VISIBLE);
					mBtnLeft.setVisibility(View.VISIBLE);
					mBtnLeft.setText("撤销");
					mTvState.setText("发布中");
					break;
				case 2:
					mTvLine.setVisibility(View.VISIBLE);
					mBtnLeft.setVisibility(View.VISIBLE);
					mBtnLeft.setText("恢复");
					mTvState.setText("已关闭");
					break;
				case 3:
					mTvLine.setVisibility(View.INVISIBLE);
					mBtnLeft.setVisibility(View.INVISIBLE);
					mTvState.setText("被禁止");
					break;
				case 6:
					mTvLine.setVisibility(View.INVISIBLE);
					mBtnLeft.setVisibility(View.INVISIBLE);
					mTvState.setText("已过期");
					break;
				}
			} catch (Exception e) {
				mTvLine.setVisibility(View.INVISIBLE);
				mBtnLeft.setVisibility(View.INVISIBLE);
				mTvState.setText("");
			}
		}
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no left listener, the whole handler is skipped, including the local text
				// swap.
				if (leftListener != null) {
					if (data != null && position < data.size()) {
						SupplyDemandBean sdb = data.get(position);
						// The status is read again from the bean when the tap happens. For
						// example, status 1 now shows "已关闭" with "恢复", as if already closed. A
						// parse failure is only printed, and the callback still runs.
						try {
							int state = Integer.parseInt(sdb.getStatus());
							switch (state) {
							case 1:
								mBtnLeft.setText("恢复");
								mTvState.setText("已关闭");
								break;
							case 2:
								mBtnLeft.setText("撤销");
								mTvState.setText("发布中");
								break;
							case 3:
								mTvLine.setVisibility(View.INVISIBLE);
								mBtnLeft.setVisibility(View.INVISIBLE);
								break;
							case 6:
								mTvLine.setVisibility(View.INVISIBLE);
								mBtnLeft.setVisibility(View.INVISIBLE);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Runs after the local swap, even when the position is no longer in the list.
					leftListener.OnClick(v, position);
				}
			}
		});
		// Delete does no local update. It only forwards the tap with the position.
		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.OnClick(v, position);
				}
			}
		});

		// A tap on the row body, outside the two buttons, goes to itemListener.
		mItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.OnItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Called for the withdraw/restore button.
	 */
	public interface IOnLeftButtonClick {
		public void OnClick(View v, int position);
	}

	/**
	 * Called for the delete button.
	 */
	public interface IOnRightButtonClick {
		public void OnClick(View v, int position);
	}

	public interface IOnItemClick {
		public void OnItemClick(View v, int position);
	}

}
