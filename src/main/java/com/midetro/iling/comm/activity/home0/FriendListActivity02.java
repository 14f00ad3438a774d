/*
 * Hosts the friend list fragment under a title bar. The launching Intent's extras become the
 * fragment's arguments and are also forwarded to IingGroupActivity when the group item is tapped.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.ui.FriendListFragment;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.IingGroupActivity;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.widget.ContactItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 联系人列表 获取启动Intent传递过来的全部参数
 *
 */
public class FriendListActivity02 extends BaseAutoActivity {

	/**
	 * 联系人列表Fragment
	 */
	private FriendListFragment frgFriendList;
	private Intent intent;
	@ViewInject(R.id.group_info)
	private ContactItemView mBtnGroup;
	@ViewInject(R.id.layout_topbar_btn_left2)
	private Button mBtnLeft;
	@ViewInject(R.id.layout_topbar_textview_title2)
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first because initView and onClick both read its extras.
		intent = getIntent();
		setContentView(R.layout.activity_friend_lists2);
		// Injection must come after setContentView, since it looks up the annotated views in that
		// layout; until then those fields are null.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mBtnGroup.setVisibility(View.VISIBLE);
		frgFriendList = new FriendListFragment();
		// getExtras returns null when the Intent carried no extras, and the fragment then gets
		// null arguments.
		Bundle bundle = intent.getExtras();
		frgFriendList.setArguments(bundle);

		mTvTitle.setText("好友列表");
		mBtnLeft.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace puts this new fragment into the container in place of any fragment already
		// there.
		transaction.replace(R.id.layout_list_friend_content2, frgFriendList)
				.commit();// 替换
	}

	@OnClick({ R.id.layout_topbar_btn_left2, R.id.group_info })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left2:
			finish();
			break;
		case R.id.group_info:
			// The same extras given to the friend list are passed on unchanged.
			Bundle bundle = intent.getExtras();
			startNextActivity(bundle, IingGroupActivity.class);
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
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
