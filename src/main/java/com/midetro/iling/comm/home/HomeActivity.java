package com.midetro.iling.comm.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMNotifierEvent;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.helper.Constant;
import com.midetro.iling.comm.easemob.helper.DemoHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 主界面: four tabs (首页, 消息, 发现, 我) over a bottom bar. A tab's fragment is made when the tab is
 * first chosen, so the "me" tab only asks for login when it is opened.
 */
public class HomeActivity extends BaseAutoActivity {

	@ViewInject(R.id.tv_home_unread)
	private TextView mTvUnread;

	private static final int[] TABS = { R.id.tv_home_tab0, R.id.tv_home_tab1, R.id.tv_home_tab2, R.id.tv_home_tab3 };
	private final Fragment[] fragments = new Fragment[4];

	/** 群组、联系人变化（DemoHelper 发出的广播） */
	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Home1MsgFragment msg = (Home1MsgFragment) fragments[1];
			if (msg != null) {
				msg.RefreshConversationListFragment();
				if (Constant.ACTION_CONTACT_CHANAGED.equals(intent.getAction())) {
					msg.RefreshContactList();
				} else {
					msg.RefreshContactListFragment();
				}
			}
		}
	};

	/** 新消息 */
	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
					if (fragments[1] != null) {
						((Home1MsgFragment) fragments[1]).RefreshConversationListFragment();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter(Constant.ACTION_GROUP_CHANAGED);
		filter.addAction(Constant.ACTION_CONTACT_CHANAGED);
		LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter);
		changeBottomStatus(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录后（或重新进入时）登录聊天
		DemoHelper.getInstance().loginChat();
		EMChatManager.getInstance().registerEventListener(eventListener);
		updateUnreadLabel();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	@OnClick({ R.id.tv_home_tab0, R.id.tv_home_tab1, R.id.tv_home_tab2, R.id.tv_home_tab3 })
	private void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				changeBottomStatus(i);
			}
		}
	}

	/**
	 * Shows tab index (0 首页, 1 消息, 2 发现, 3 我) and marks it in the bottom bar.
	 */
	public void changeBottomStatus(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 未登录时重新打开"我"页，让它再次进入登录
		if (index == 3 && fragments[3] != null && !ILCApplication.sApp.isLogin()) {
			ft.remove(fragments[3]);
			fragments[3] = null;
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new Home0HomeFragment() : index == 1 ? new Home1MsgFragment()
					: index == 2 ? new Home2DiscFragment() : new Home3MeFragment();
			ft.add(R.id.fl_home_content, fragments[index]);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				if (i == index) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
			((TextView) findViewById(TABS[i])).setSelected(i == index);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Shows the number of unread chat messages on the 消息 tab.
	 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		mTvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
		mTvUnread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 首页圈子列表打开的圈子详情（请求码14；fragment 发起的请求码高16位是 fragment 序号）
		if ((requestCode & 0xffff) == 14 && fragments[0] != null) {
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("onActivityResult", data);
			((Home0HomeFragment) fragments[0]).paramsFromHome0ActivityTo0Fragment(map);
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
