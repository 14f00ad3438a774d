/*
 * Shows the current user's new-friend entries page by page and lets the user accept, reject or
 * open the add-friend screen for one of them. onResume resets paging and calls getData, which
 * posts userid, pnum and num as a NEWFRIEND request. requestCallBack turns the "friends" array
 * into UserBean items and either replaces or appends to the list, depending on refreshFlg.
 * Pull-to-refresh and load-more on the XListView move pnum and refreshFlg, and refreshPending
 * holds off load-more until a refresh reply or failure arrives. sendH1NewFriendListRequest keeps
 * id and command in fields that the FRIENDAGREEUN reply reads back later.
 */
package com.midetro.iling.comm.activity.home1;

import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.H1NewFriendAdapter;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;

public class H1NewFriendListActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {
	//不确定有多少数据、每次加载一部分
	//当前页码
	private int pnum = 1;
	//当页显示条数
	private int num;
	//刷新还是加载
	private boolean refreshFlg = true;
	//新朋友列表
	private LinkedList<UserBean> mList;
	//传参
	private RequestParams params;
	private H1NewFriendAdapter mAdapter;
	/**
	 * Row index and action from the latest sendH1NewFriendListRequest call; the FRIENDAGREEUN
	 * reply uses them to find the entry, so a second action before the reply overwrites the first.
	 */
	private int command;
	private int id;
	// 下拉刷新的请求是否尚未返回
	private boolean refreshPending;
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	@ViewInject(R.id.layout_topbar_textview_title2)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_left2)
	private Button mBtnLeft;

	@ViewInject(R.id.layout_topbar_btn_right2)
	private Button mBtnRight;
	@ViewInject(R.id.new_friend_lv)
	private XListView mLvNewFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home1_new_friend);
		ViewUtils.inject(this);
		LogUtils.i(ILCApplication.sApp.getUserInfo().getId());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from an opened screen, starts again from page 1 with a
		// new list and adapter, 10 items per page.
		pnum = 1;
		num = 10;
		refreshFlg = true;
		mTvTitle.setText("新的朋友");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.add_friend);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setText("返回");

		mLvNewFriend.setPullLoadEnable(true);
		mLvNewFriend.setXListViewListener(this);
		mLvNewFriend.setPullRefreshEnable(true);

		mAdapter = new H1NewFriendAdapter(this);
		mList = new LinkedList<UserBean>();
		getData();
		mLvNewFriend.setAdapter(mAdapter);
	}

	private void getData() {
		params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("pnum", pnum + "");
		params.addBodyParameter("num", num + "");
		if (refreshFlg) {
			// Only refresh requests set this flag; load-more requests leave it unchanged.
			refreshPending = true;
		}
		sendRequest(params, RequestType.NEWFRIEND);
	}

	@OnClick({ R.id.layout_topbar_btn_left2, R.id.layout_topbar_btn_right2 })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_topbar_btn_left2:
			onBackPressed();
			break;
		case R.id.layout_topbar_btn_right2:
			startNextActivity(null, H1InviteFriendActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		LogUtils.i("数据：" + dataJson);

		switch (type) {
		case FRIENDAGREEUN:
			// Converts the data index to a visible child index with a one-row offset; for example
			// id 3 with first visible position 2 gives child 2, and v is null when that row is off
			// screen.
			View v = mLvNewFriend.getChildAt(id + 1
					- mLvNewFriend.getFirstVisiblePosition());
			TextView tvAddClick = v == null ? null : (TextView) v
					.findViewById(R.id.newfriend_item_tv_click);
			TextView tvAddClick2 = v == null ? null : (TextView) v
					.findViewById(R.id.newfriend_item_tv_click2);
			// Command 0 marks the entry "1" and command 2 marks it "3", matching the flg value
			// that was sent.
			if (command == 0) {
				mList.get(id).setAddStatus("1");
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();
			} else if (command == 2) {
				mList.get(id).setAddStatus("3");
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();
			} else if (command == 1) {

				Bundle mBundle = new Bundle();
				mBundle.putInt("type", 0);
				mBundle.putString("id", mList.get(id).getId());
				startNextActivity(mBundle, AddFriendActivity.class);

			}

			break;

		case NEWFRIEND:
			refreshPending = false;
			// The reply is read as a map, and its "friends" value is re-serialised so Gson can
			// build typed UserBean items; a missing value becomes JSON null, which the check below
			// turns into an empty list.
			HashMap<String, Object> retMap = mGson.fromJson(dataJson, HashMap.class);
			String friendsJson = mGson.toJson(retMap.get("friends"));
			LinkedList<UserBean> mInitList = mGson.fromJson(friendsJson,
					new TypeToken<LinkedList<UserBean>>() {
					}.getType());
			if (mInitList == null) {
				mInitList = new LinkedList<UserBean>();
			}

			// The footer is shown once a page comes back full, that is 10 or more items against
			// num = 10.
			if (mInitList.size() >= 10) {
				mLvNewFriend.mFooterView.setVisibility(View.VISIBLE);
			}

			if (refreshFlg) {
				// A refresh empties the adapter's current list before page 1 is added.
				mAdapter.getmList().clear();
				mList.addAll(mInitList);
				mAdapter.setmList(mList);

				mAdapter.notifyDataSetChanged();

			} else {
				// An empty page during load-more means the server has no more entries, so the user
				// only sees a toast.
				if (mInitList != null && mInitList.size() != 0) {
					mList.addAll(mInitList);
					mAdapter.setmList(mList);

					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		LogUtils.i("error" + error);
		if (type == RequestType.NEWFRIEND) {
			if (refreshFlg) {
				refreshPending = false;
			} else {
				// A failed load-more steps pnum back, so the next attempt asks for the same page
				// again; for example a failed page 3 leaves pnum at 2.
				pnum--;
			}
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void onRefresh() {
		pnum = 1;
		refreshFlg = true;
		getData();
		// The indicators stop as soon as the request is sent, and the rows change later when
		// requestCallBack runs.
		mLvNewFriend.stopRefresh();
		mLvNewFriend.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Load-more is ignored while a refresh is still pending, so pnum and the list are not
		// changed underneath the refresh.
		if (refreshPending) {
			mLvNewFriend.stopLoadMore();
			return;
		}
		pnum++;
		refreshFlg = false;
		getData();
		mLvNewFriend.stopRefresh();
		mLvNewFriend.stopLoadMore();
	}

	/**
	 * command为0（接受）、1（添加好友）或2（拒绝）
	 * 
	 * @param id
	 *            列表中的位置
	 * @param command
	 *            操作类型
	 * @param nickorname
	 *            昵称或姓名
	 */

	public void sendH1NewFriendListRequest(int id, int command, String nickorname) {
		this.command = command;
		this.id = id;
		if (command == 0) {
			params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", mList.get(id).getId());
			params.addBodyParameter("flg", "1");// 接受
			sendRequest(params, RequestType.FRIENDAGREEUN);
		} else if (command == 1) {
			// Command 1 sends no request; it only opens AddFriendActivity with the entry id, type
			// 0 and the given name.
			Bundle mBundle = new Bundle();
			mBundle.putString("id", mList.get(id).getId());
			mBundle.putInt("type", 0);
			mBundle.putString("nickorname", nickorname);
			startNextActivity(mBundle, AddFriendActivity.class);

		} else if (command == 2) {
			params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", mList.get(id).getId());
			params.addBodyParameter("flg", "3");// 拒绝
			sendRequest(params, RequestType.FRIENDAGREEUN);
		}
	}
}
