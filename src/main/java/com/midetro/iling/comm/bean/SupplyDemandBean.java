/*
 * Read-only post record with the same nine fields as CircleTopic, id, title, description,
 * publishdate, picturePath, browse and follow counts, typeSupDmd and isFollow, plus status. Counts
 * and flags stay strings.
 */
package com.midetro.iling.comm.bean;

public class SupplyDemandBean {
	private String id;
	private String title;
	private String description;
	private String publishdate;
	private String picturePath;
	private String browseCount;
	private String followCount;
	private String typeSupDmd;
	private String isFollow;
	private String status;

	public String getId() {
		return id;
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

	public String getTypeSupDmd() {
		return typeSupDmd;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * status alone has a setter, so it is the only field that changes on a filled record; the
	 * value is stored unchecked.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
