/*
 * Serializable holder for a chat group's icon, name and groupIdLoc strings. Each field has a plain
 * getter and setter, and nothing is checked or derived.
 */
package com.easemob.easeui;

import java.io.Serializable;

public class EaseChatGroup implements Serializable {
	private String groupIcon;
	private String groupName;
	private String groupIdLoc;

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIdLoc() {
		return groupIdLoc;
	}

	public void setGroupIdLoc(String groupIdLoc) {
		this.groupIdLoc = groupIdLoc;
	}
}
