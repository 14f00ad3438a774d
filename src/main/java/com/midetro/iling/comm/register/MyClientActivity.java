/*
 * Shows a paged, pull-to-refresh list of the logged-in user's clients and opens a card screen for
 * a tapped client. onCreate wires up the list and fetches page 1; onRefresh and onLoadMore adjust
 * the page counter and call sendMyClientRequest. Replies arrive in requestCallBack, which appends
 * the parsed page to the shared list behind the adapter. When a page comes back empty, it steps
 * the page counter back instead.
 */
package com.midetro.iling.comm.register;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.adapter.MyClientAdapter;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyClientActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.cback)
	private TextView cback;
	@ViewInject(R.id.my_client)
	private XListView myclient;
	private MyClientAdapter myClientAdapter;
	/**
	 * Single backing store handed to the adapter, so clearing or appending here changes what is
	 * shown once notifyDataSetChanged runs.
	 */
	ArrayList<UserBean> list = new ArrayList<UserBean>();
	/**
	 * One-based page number sent as pnum; requestCallBack rolls it back after an empty page so the
	 * next load-more asks for the same page again.
	 */
	private int pnum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_clients);
		ViewUtils.inject(this);
		myclient.setPullLoadEnable(true);
		myclient.setXListViewListener(this);
		myclient.setPullRefreshEnable(true);
		myclient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				UserBean userinfo = list.get(position - 1);
				if (userinfo != null) {
					Bundle b = new Bundle();
					b.putString("peopleId", userinfo.getUserid());
					Log.i("info", mGson.toJson(userinfo) + "这是参数b" + b);
					startNextActivity(b, Home1CardActivity.class);
				}
			}
		});
		sendMyClientRequest();
	}

	/**
	 * Body carries the user's id, page size 10, the current pnum and an info field holding the
	 * JSON object {"customerFlag":"1"}; the reply returns through requestCallBack tagged
	 * MYFRIENDS.
	 */
	private void sendMyClientRequest() {
		mParams = new RequestParams();
		mParams.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		mParams.addBodyParameter("num", "10");
		mParams.addBodyParameter("pnum", pnum + "");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("customerFlag", "1");
		mParams.addBodyParameter("info", mGson.toJson(map));
		sendRequest(mParams, RequestType.MYFRIENDS);
		}

	@OnClick({ R.id.cback })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cback:
			onBackPressed();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		LogUtils.d(dataJson);
		Map<String, String> map;
		switch (type) {
		case MYFRIENDS:
			// Reading into a raw HashMap and then reserializing friendslist lets Gson rebuild it
			// as typed UserBean objects through the TypeToken.
			map = mGson.fromJson(dataJson, HashMap.class);
			String data = mGson.toJson(map.get("friendslist"));
			List<UserBean> page = mGson.fromJson(data, new TypeToken<List<UserBean>>() {
			}.getType());
			LogUtils.e(page + "");
			// A missing friendslist parses to null. Null or empty steps the page back, shows the
			// toast only when no rows are listed, and leaves any earlier adapter in place.
			if (page != null && page.size() != 0) {
				// Each page is appended to the rows shown (onRefresh cleared them for page 1).
				list.addAll(page);
				if (myClientAdapter == null) {
					myClientAdapter = new MyClientAdapter(this,list);
					myclient.setAdapter(myClientAdapter);
				}
				myClientAdapter.notifyDataSetChanged();
			}else {
				if (pnum > 1) {
					pnum -= 1;
				}
				if (list.isEmpty()) {
					showToast("暂无客户");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are only logged; list and pnum are left as they are.
	 */
	@Override
	public void requestFailed(String error, RequestType type) {
		LogUtils.d(error);
	}

	@Override
	public void onRefresh() {
		if (list != null) {
			list.clear();
		}
		// Example: after loading pages 1 to 3, pnum is 3; a refresh sets it to 1 and the emptied
		// list is refilled from page 1.
		pnum = 1;
		if (myClientAdapter != null) {
			myClientAdapter.notifyDataSetChanged();
		}
		sendMyClientRequest();
		// Both indicators are stopped right after sending rather than in the callback, so they
		// close before the reply arrives.
		myclient.stopRefresh();
		myclient.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Example: pnum 2 becomes 3; if page 3 comes back empty, the callback returns it to 2.
		pnum += 1;
		if (myClientAdapter != null) {
			myClientAdapter.notifyDataSetChanged();
		}
		sendMyClientRequest();
		myclient.stopRefresh();
		myclient.stopLoadMore();
	}

}
