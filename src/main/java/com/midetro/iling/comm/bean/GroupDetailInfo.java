/*
 * Serializable group record of nineteen string fields: groupId, icon, name, qzid, count,
 * categoryName, info, createdate, notice, isAdmin, inGroup, type, id, nickname, username, flg,
 * status, sex and img. The isAdmin and inGroup flags and the count are text, not booleans or
 * numbers.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class GroupDetailInfo implements Serializable {
	private String groupId;
	private String icon;
	private String name;
	private String qzid;
	private String count;
	private String categoryName;
	private String info;
	private String createdate;
	private String notice;
	private String isAdmin;
	private String inGroup;
	private String type;
	private String id;
	private String nickname;
	private String username;
	private String flg;
	private String status;
	private String sex;
	private String img;

	public String getGroupId() {
		return groupId;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getQzid() {
		return qzid;
	}

	public String getCount() {
		return count;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getInfo() {
		return info;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getNotice() {
		return notice;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public String getInGroup() {
		return inGroup;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUsername() {
		return username;
	}

	public String getFlg() {
		return flg;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * status is the only field with a setter, so it is the one value that can change after the
	 * record is filled. The new value is stored unchecked.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getSex() {
		return sex;
	}

	public String getImg() {
		return img;
	}
}
