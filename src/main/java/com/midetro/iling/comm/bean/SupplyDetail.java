/*
 * Read-only holder for a supply entry, with every value kept as a string, including the two dates
 * and the follow flag. Only getters are declared, and nothing in the class assigns the fields, so
 * they stay null unless filled from outside these methods.
 */
package com.midetro.iling.comm.bean;

public class SupplyDetail {
	private String industryId;
	private String industryName;
	private String pdate;
	private String description;
	private String costDes;
	private String vdate;
	/**
	 * A flag kept as text rather than a boolean, so callers must compare strings and allow for
	 * null.
	 */
	private String isFollow;
	private String corpId;
	private String picturePath;

	public String getIndustryId() {
		return industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public String getPdate() {
		return pdate;
	}

	public String getDescription() {
		return description;
	}

	public String getCostDes() {
		return costDes;
	}

	public String getVdate() {
		return vdate;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public String getCorpId() {
		return corpId;
	}

	public String getPicturePath() {
		return picturePath;
	}
}
