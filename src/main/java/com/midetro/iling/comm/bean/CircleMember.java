/*
 * Circle member record of ids, nickname, mobile, corporation name, sex and logo, all strings.
 * Nothing in the class sets them, so each stays null until filled by reflection.
 */
package com.midetro.iling.comm.bean;

public class CircleMember {
	private String id;
	private String friendId;
	private String nickname;
	private String mobile;
	private String corpName;
	private String sex;
	private String logo;

	public String getId() {
		return id;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getSex() {
		return sex;
	}

	public String getLogo() {
		return logo;
	}
}
