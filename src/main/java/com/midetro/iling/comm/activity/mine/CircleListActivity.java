/*
 * Hosts the Frg0MyCircleActivity fragment in a container under the title "我的圈子". The launching
 * intent's extras become the fragment's arguments. Every activity result is forwarded into the
 * fragment through onTranParamsHome0. This class sends no requests, so its network callbacks are
 * empty.
 */
package com.midetro.iling.comm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.Frg0MyCircleActivity;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 我的圈子列表
 *
 */
public class CircleListActivity extends BaseAutoActivity {
	@ViewInject(R.id.layout_topbar_btn_left2)
	private Button mBtnLeft;
	@ViewInject(R.id.layout_topbar_textview_title2)
	private TextView mTvTitle;

	/**
	 * Taken in onCreate before initView reads its extras.
	 */
	private Intent intent;
	private Frg0MyCircleActivity frgFriendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_friend_lists2);
		ViewUtils.inject(this);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		frgFriendList = new Frg0MyCircleActivity();
		Bundle bundle = intent.getExtras();
		// Whatever extras the launcher put on the intent become the fragment's arguments
		// unchanged.
		frgFriendList.setArguments(bundle);
		
		mTvTitle.setText("我的圈子");
		mBtnLeft.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace swaps out any fragment already in the container, so only this list is shown.
		transaction.replace(R.id.layout_list_friend_content2, frgFriendList)
				.commit();
	}

	/**
	 * 点击事件
	 *
	 */
	@OnClick(R.id.layout_topbar_btn_left2)
	private void onClick(View view) {
		switch (view.getId()) {

			case R.id.layout_topbar_btn_left2:
				finish();
				break;

			default:
				break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on regardless of request or result code, and data may be null.
		// The fragment is created in onCreate, so it exists here.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("onActivityResult", data);
		frgFriendList.onTranParamsHome0(map);
	}

	@Override
	public void configActionBar() {

	}

	/**
	 * No request is sent from this class, so nothing arrives to handle.
	 */
	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {

	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {

	}
}
