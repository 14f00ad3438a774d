/*
 * Contacts matching screen: it reads the phone's contacts, posts them as JSON for NEWFRIEDNMATCH
 * and shows the returned InviteFriend list through the adapter. Reading waits for the
 * READ_CONTACTS runtime permission on API 23 and above. Rows then act through
 * sendRequestH1InviteFriend: inviting a contact posts its phone number, and adding a registered
 * user opens AddFriendActivity. readContacts is static, so other screens can build the same
 * payload.
 */
package com.midetro.iling.comm.activity.home1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.H1InviteFriendAdapter;
import com.midetro.iling.comm.bean.InviteFriend;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 通讯录好友: the phone's contacts matched with the server; invite a contact or add a registered one.
 */
public class H1InviteFriendActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.lv_contact_match)
	private ListView mListView;

	private H1InviteFriendAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_match);
		ViewUtils.inject(this);
		mTvTitle.setText("通讯录好友");
		mBtnBack.setVisibility(View.VISIBLE);
		mAdapter = new H1InviteFriendAdapter(this);
		mListView.setAdapter(mAdapter);
		// Below API 23 the permission is granted at install, so the match request goes out right
		// away.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			sendMatch();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The match request is sent for any request code and whether or not permission was
		// granted. A user who denies it gets a match on an empty contact list.
		sendMatch();
	}

	private void sendMatch() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("info", readContacts(this));
		sendRequest(params, RequestType.NEWFRIEDNMATCH);
	}

	/**
	 * The phone's contacts as JSON [{"content": name, "phone": digits}] (empty without permission).
	 */
	public static String readContacts(Context context) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
			// becomes two entries. Only the name and number columns are fetched, at indexes 0 and
			// 1.
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				if (cursor.getString(1) != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", cursor.getString(0));
					// Rows with no number are skipped, and the rest keep only digits, e.g. "+1
					// (555) 010-9999" becomes "15550109999".
					map.put("phone", cursor.getString(1).replaceAll("[^0-9]", ""));
					list.add(map);
				}
			}
		} catch (Exception e) {
			// Any failure, a missing permission included, keeps the rows read so far and still
			// returns valid JSON.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new Gson().toJson(list);
	}

	/**
	 * command 0: invite the contact (map: id = row, phoneNumber); 1: add the registered user (map: id = row).
	 */
	public void sendRequestH1InviteFriend(int command, HashMap<String, Object> map) {
		// Command values other than 0 and 1 do nothing.
		if (command == 0) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("phone", (String) map.get("phoneNumber"));
			sendRequest(params, RequestType.FRIENDLAUNCHINVITE);
		} else if (command == 1) {
			// The map's id indexes the adapter's current list. The user id, type 0 and the name
			// then go to AddFriendActivity.
			InviteFriend friend = mAdapter.getmList().get((Integer) map.get("id"));
			Bundle bundle = new Bundle();
			bundle.putString("id", friend.getId());
			bundle.putInt("type", 0);
			bundle.putString("nickorname", friend.getName());
			startNextActivity(bundle, AddFriendActivity.class);
		}
	}

	@OnClick({ R.id.layout_topbar_btn_left })
	private void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		// Only the match reply carries a list; replies to FRIENDLAUNCHINVITE carry text that is
		// shown as a toast.
		if (type == RequestType.NEWFRIEDNMATCH) {
			// The parsed list replaces the adapter's list outright. A parse failure is caught in
			// the base class and reported through requestFailed, which does nothing here.
			LinkedList<InviteFriend> list = mGson.fromJson(dataJson, new TypeToken<LinkedList<InviteFriend>>() {
			}.getType());
			mAdapter.setmList(list);
			mAdapter.notifyDataSetChanged();
		} else {
			showToast(dataJson);
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
