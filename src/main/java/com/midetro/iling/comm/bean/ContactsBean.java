/*
 * Contact entry whose user name, nickname, avatar and user id each have a getter and a setter that
 * store values unchecked, null included, so entries can be built in code.
 */
package com.midetro.iling.comm.bean;

public class ContactsBean {
	private int id;
	private String userName;
	private String nickName;
	private String avatar;
	/**
	 * userId is a String, separate from the int id.
	 */
	private String userId;
	private String sex;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
