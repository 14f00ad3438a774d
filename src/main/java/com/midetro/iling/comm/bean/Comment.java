/*
 * Mutable comment record holding the ids of the comment, its info and its user, plus nickname,
 * logo path, sex, time, comment text and reply count. Every field is a String with a plain getter
 * and setter, so an instance can be built in code as well as filled from data.
 */
package com.midetro.iling.comm.bean;

public class Comment {
	private String id;
	private String infoId;
	private String userid;
	private String nickname;
	private String logoPath;
	private String sex;
	private String time;
	private String comments;
	private String replyCount;

	public String getId() {
		return id;
	}

	/**
	 * Setters store any value, null included, without checks.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getReplyCount() {
		return replyCount;
	}

	/**
	 * replyCount is text, so changing it means parsing and writing back a string.
	 */
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
}
