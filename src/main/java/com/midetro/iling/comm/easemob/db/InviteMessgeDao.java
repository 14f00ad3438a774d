package com.midetro.iling.comm.easemob.db;

import android.content.Context;

/**
 * 好友邀请消息. The invitations come from the server (NEWFRIEND); none is kept on the device, so
 * deleting a conversation's invitations has nothing to remove.
 */
public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}

	public void deleteMessage(String username) {
	}
}
