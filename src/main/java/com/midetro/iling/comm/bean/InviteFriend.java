/*
 * Read-only invitation record of id, status, content, corpname, nickname, logo path, name, phone
 * and sex, all strings. status is text, so checks on it are string comparisons.
 */
package com.midetro.iling.comm.bean;

public class InviteFriend {
	private String id;
	private String status;
	private String content;
	private String corpname;
	private String nickname;
	private String logoPath;
	private String name;
	private String phone;
	private String sex;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getCorpname() {
		return corpname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}
}
