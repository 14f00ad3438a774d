/*
 * Read-only circle topic record of id, typeSupDmd, isFollow, title, description, publish date,
 * picture path, and browse and follow counts. Flags and counts are strings, so callers compare or
 * parse them as text.
 */
package com.midetro.iling.comm.bean;

public class CircleTopic {
	private String id;
	private String typeSupDmd;
	private String isFollow;
	private String title;
	private String description;
	private String publishdate;
	private String picturePath;
	private String browseCount;
	private String followCount;

	public String getId() {
		return id;
	}

	public String getTypeSupDmd() {
		return typeSupDmd;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public String getFollowCount() {
		return followCount;
	}
}
