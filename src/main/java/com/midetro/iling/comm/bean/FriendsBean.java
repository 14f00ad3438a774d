/*
 * Read-only friend record of id, user id, username, nickname, logo path, sex, signature, stp and
 * blockFlag. blockFlag and stp are strings, so callers compare them as text.
 */
package com.midetro.iling.comm.bean;

public class FriendsBean {
	private String id;
	private String userid;
	private String username;
	private String nickname;
	private String logoPath;
	private String sex;
	private String signature;
	private String stp;
	private String blockFlag;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getStp() {
		return stp;
	}

	public String getBlockFlag() {
		return blockFlag;
	}
}
