package com.midetro.iling.comm.easemob.db;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人: the friends last loaded (MYFRIENDS), by chat user name, for the names and heads of the
 * chat screens. Kept for the life of the process.
 */
public class UserDao {

	private static final Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<EaseUser> contactList) {
		synchronized (contacts) {
			contacts.clear();
			for (EaseUser user : contactList) {
				contacts.put(user.getUsername(), user);
			}
		}
	}

	public EaseUser getContact(String username) {
		synchronized (contacts) {
			return contacts.get(username);
		}
	}
}
