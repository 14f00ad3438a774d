/*
 * One shared chat helper reached through getInstance. init stores the application context that
 * broadcast and the profile lookup use, so it must run before any listener fires. It also starts
 * EaseUI, points EaseUI's name and avatar lookups at UserDao's cached friends, and then calls
 * loginChat. logout passes straight to EMChatManager. registerGroupAndContactListener installs the
 * group and connection listeners once, and each of their events becomes a local broadcast that
 * screens can listen for.
 */
package com.midetro.iling.comm.easemob.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.db.UserDao;
import com.lidroid.xutils.util.LogUtils;

/**
 * 聊天帮助类: starts the chat, logs the app's user in and out of it and tells the screens about
 * group changes and chat logins (local broadcasts of Constant.ACTION_*).
 */
public class DemoHelper {

	private static DemoHelper instance;
	private Context appContext;
	/**
	 * Set on the first call, so later calls do not add the listeners again; doubled listeners
	 * would send every broadcast twice.
	 */
	private boolean listenerRegistered;

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		EaseUI.getInstance().init(appContext);
		// 会话、聊天界面显示好友的昵称头像
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				// Returns null for anyone not among the friends last saved by ContactListFragment.
				// UserDao's map is static, so a fresh UserDao on each call still sees the same
				// entries.
				return new UserDao(appContext).getContact(username);
			}
		});
		loginChat();
	}

	/**
	 * Logs the app's logged-in user into the chat under the user name (the chat name of every
	 * user), unless that user is already in.
	 */
	public void loginChat() {
		UserBean user = ILCApplication.sApp.getUserInfo();
		// Returns early when there is no logged-in user, no user name, or the chat already has
		// this user, so calling loginChat again does not log in twice.
		if (user == null || user.getUsername() == null || user.getUsername().equals(EMChatManager.getInstance().getCurrentUser())) {
			return;
		}
		// Logs in with the user name and the user's id as the second argument; on success the
		// stored conversations are loaded.
		EMChatManager.getInstance().login(user.getUsername(), user.getId(), new EMCallBack() {
			@Override
			public void onSuccess() {
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed login is only logged; this callback does not retry.
				LogUtils.e("chat login failed: " + message);
			}
		});
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}

	/**
	 * 群组变化、聊天登录或退出（换了用户，好友要重新获取）时通知界面刷新（只注册一次）
	 */
	public synchronized void registerGroupAndContactListener() {
		if (listenerRegistered) {
			return;
		}
		listenerRegistered = true;
		EMGroupManager.getInstance().addGroupChangeListener(new EaseGroupRemoveListener() {
			@Override
			public void onUserRemoved(String groupId, String groupName) {
				broadcast(Constant.ACTION_GROUP_CHANAGED);
			}

			@Override
			public void onGroupDestroy(String groupId, String groupName) {
				broadcast(Constant.ACTION_GROUP_CHANAGED);
			}
		});
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
				broadcast(Constant.ACTION_CONTACT_CHANAGED);
			}

			@Override
			public void onDisconnected(int error) {
				broadcast(Constant.ACTION_CONTACT_CHANAGED);
			}
		});
	}

	private void broadcast(String action) {
		// appContext is null until init runs, so no listener registered here may fire before init.
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
	}
}
