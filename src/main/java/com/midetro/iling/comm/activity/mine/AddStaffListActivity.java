/*
 * Staff invitation screen: it posts the phone's contacts, built by
 * H1InviteFriendActivity.readContacts, as INVITCORPLIST and lists the returned users. The adapter
 * reports a row's click through onClick(view, position). A status of "1" opens AddStaffActivity
 * for a result, and any other status sends an invitation to the contact's phone. A RESULT_OK
 * return reloads the list so the changed statuses show.
 */
package com.midetro.iling.comm.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.H1InviteFriendActivity;
import com.midetro.iling.comm.adapter.StaffAddListAdapter;
import com.midetro.iling.comm.bean.InviteFriend;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 添加员工: the phone's contacts matched with the server; invite a contact (status 0) or add a
 * registered user as staff (status 1, AddStaffActivity).
 */
public class AddStaffListActivity extends BaseAutoActivity implements StaffAddListAdapter.IOnRightClick {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.lv_contact_match)
	private ListView mListView;

	/**
	 * This one list instance is handed to the adapter, so updates clear and refill it in place
	 * rather than assigning a new list.
	 */
	private ArrayList<InviteFriend> mList = new ArrayList<InviteFriend>();
	private StaffAddListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_match);
		ViewUtils.inject(this);
		mTvTitle.setText("添加员工");
		mBtnBack.setVisibility(View.VISIBLE);
		mAdapter = new StaffAddListAdapter(this, mList, this);
		mListView.setAdapter(mAdapter);
		// Below API 23 the permission comes with install, so the list is requested at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			sendRequestList();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Unlike the friends matching screen, a denial or any request code other than 1 sends
		// nothing, so the list stays empty.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			sendRequestList();
		}
	}

	private void sendRequestList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("info", H1InviteFriendActivity.readContacts(this));
		sendRequest(params, RequestType.INVITCORPLIST);
	}

	@Override
	public void onClick(View view, int position) {
		InviteFriend friend = mList.get(position);
		// Comparing from the literal means a null status falls through to the invite branch.
		if ("1".equals(friend.getStatus())) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", friend.getId());
			// Request code 1 comes back in onActivityResult.
			startNextActivityForResult(bundle, AddStaffActivity.class, 1);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("phone", friend.getPhone());
			sendRequest(params, RequestType.FRIENDLAUNCHINVITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the whole list, while a cancelled add leaves it as it is.
		if (resultCode == RESULT_OK) {
			sendRequestList();
		}
	}

	@OnClick({ R.id.layout_topbar_btn_left })
	private void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		// Only the list request returns rows; invitation replies carry text that is toasted.
		if (type == RequestType.INVITCORPLIST) {
			ArrayList<InviteFriend> list = mGson.fromJson(dataJson, new TypeToken<ArrayList<InviteFriend>>() {
			}.getType());
			// Clearing before addAll makes each reply replace the previous contents.
			mList.clear();
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		} else {
			showToast(dataJson);
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
