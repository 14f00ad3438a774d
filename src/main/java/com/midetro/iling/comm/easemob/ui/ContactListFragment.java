/*
 * Contacts page. initdata binds contactList to EaseContactList and then asks the server for the
 * friends. requestCallBack rebuilds contactList in place and sorts it. It then stores it in
 * UserDao for the chat screens' names and avatars and in the application, and refreshes the view.
 * The three header entries need a login and otherwise open the login screen.
 */
package com.midetro.iling.comm.easemob.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseContactList;
import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.H1NewFriendListActivity;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.activity.home1.IingGroupActivity;
import com.midetro.iling.comm.bean.FriendsBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.db.UserDao;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.register.MyClientActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 通讯录 (page 1 of the message tab): new friends, my groups, my clients, then the friends by
 * initial letter; a friend opens the card.
 */
public class ContactListFragment extends BaseFragment {

	@ViewInject(R.id.contact_list_view)
	private EaseContactList mContactList;

	/**
	 * EaseContactList is given this same object once in initdata, so updates must clear and refill
	 * it in place rather than assign a new list.
	 */
	private final List<EaseUser> contactList = new ArrayList<EaseUser>();

	@Override
	protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initdata() {
		mContactList.init(contactList);
		mContactList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Opens the card with the friend's userid, not the chat user name or eid.
				bundle.putString("peopleId", contactList.get(position).getUserid());
				startNextActivity(bundle, Home1CardActivity.class);
			}
		});
		refreshFriendList();
	}

	@OnClick({ R.id.tv_contact_new_friend, R.id.tv_contact_groups, R.id.tv_contact_clients })
	private void onClick(View v) {
		if (!ILCApplication.sApp.isLogin()) {
			startNextActivity(null, LogActivity.class);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_contact_new_friend:
			startNextActivity(null, H1NewFriendListActivity.class);
			break;
		case R.id.tv_contact_groups:
			startNextActivity(null, IingGroupActivity.class);
			break;
		case R.id.tv_contact_clients:
			startNextActivity(null, MyClientActivity.class);
			break;
		default:
			break;
		}
	}

	/** 刷新列表显示 */
	public void refresh() {
		mContactList.refresh();
	}

	/** 重新获取好友 */
	public void refreshFriendList() {
		// With no logged-in user the list is emptied and shown without a request, so a previous
		// user's friends do not stay on screen.
		if (ILCApplication.sApp.getUserInfo() == null) {
			contactList.clear();
			refresh();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		// Sends pnum 1 and num 1000 in a single request; no later request asks for further pages.
		params.addBodyParameter("pnum", "1");
		params.addBodyParameter("num", "1000");
		sendRequest(params, RequestType.MYFRIENDS);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		// The reply must contain friendslist. It is read as a map, and that entry is written back
		// to JSON so it can be parsed as FriendsBean.
		HashMap<String, Object> map = mGson.fromJson(dataJson, HashMap.class);
		LinkedList<FriendsBean> friends = mGson.fromJson(mGson.toJson(map.get("friendslist")),
				new TypeToken<LinkedList<FriendsBean>>() {
				}.getType());
		contactList.clear();
		for (FriendsBean bean : friends) {
			// Each friend is keyed by its chat user name, which is how UserDao and the chat
			// screens look it up. The server's id and userid are kept as eid and userid.
			EaseUser user = new EaseUser(bean.getUsername());
			user.setAvatar(bean.getLogoPath());
			user.setNick(bean.getNickname());
			user.setSign(bean.getSignature());
			user.setEid(bean.getId());
			user.setUserid(bean.getUserid());
			user.setStp(bean.getStp());
			user.setSex(bean.getSex());
			// Sets the initial letter that the comparator below sorts by.
			EaseCommonUtils.setUserInitialLetter(user);
			contactList.add(user);
		}
		// 按首字母排序，"#" 在最后
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				String l = lhs.getInitialLetter(), r = rhs.getInitialLetter();
				// Friends with the same letter are ordered by nick, so nick must not be null for
				// them. Different letters use plain string order, apart from "#".
				return l.equals(r) ? lhs.getNick().compareTo(rhs.getNick()) : "#".equals(l) ? 1 : "#".equals(r) ? -1 : l.compareTo(r);
			}
		});
		// Replaces the whole UserDao cache before the refresh, so chat screens show names from
		// this same list.
		new UserDao(getActivity()).saveContactList(contactList);
		ILCApplication.sApp.setContacts(friends);
		refresh();
	}

	@Override
	public void requestFailed(String errorInfo, RequestType type) {
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void configActionBar() {
	}
}
