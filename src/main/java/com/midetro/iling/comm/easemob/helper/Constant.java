/*
 * Adds chat-list item names, broadcast action names, account-state flags and a robot message
 * attribute key to the constants inherited from EaseConstant. All are exact string literals, so
 * any code that matches them depends on their spelling.
 */
package com.midetro.iling.comm.easemob.helper;

import com.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	public static final String GROUP_USERNAME = "item_groups";
	
	public static final String CHAT_ROOM = "item_chatroom";
	
	public static final String CHAT_ROBOT = "item_robots";
	
    /**
     * The group and contact action names differ only in their middle word; keep them distinct so
     * listeners can tell the two changes apart.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	// 被删除
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
