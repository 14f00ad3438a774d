/*
 * Read-only nearby group entry of groupId, icon, name, member count, info and distance, all
 * strings, so memberCount and distance are text, not numbers.
 */
package com.midetro.iling.comm.bean;

public class NearGroupBean {
	private String groupId;
	private String icon;
	private String name;
	private String memberCount;
	private String info;
	private String distance;

	public String getGroupId() {
		return groupId;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public String getInfo() {
		return info;
	}

	public String getDistance() {
		return distance;
	}
}
