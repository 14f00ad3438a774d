/*
 * Serializable holder for a chat user's name, head, id, nick, sign and sex strings. Only userNick
 * has a getter; the other five fields can be set from outside through unchecked setters but never
 * read back.
 */
package com.easemob.easeui;

import java.io.Serializable;

public class EaseChatUser implements Serializable {
	private String userName;
	private String userHead;
	private String userId;
	private String userNick;
	private String userSign;
	private String userSex;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
}
