/*
 * Serializable company record passed to CompanyEditActivity as the CompanyDetailBean extra. That
 * screen copies name, type, address, postcode, tel, fax, siteurl and introduction into its form
 * and sends id with the save. The other fields, area id, logo, license image, flags, staff number
 * and counts, are carried but not edited there. It has getters only, so an instance is filled by
 * reflection.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class CompanyDetailBean implements Serializable {
	private String id;
	private String name;
	private String type;
	private String address;
	private String postcode;
	private String tel;
	private String fax;
	private String siteurl;
	private String areaId;
	private String introduction;
	private String logo;
	private String licenseImg;
	private String certifiedFlag;
	private String adminFlag;
	private String creatorFlag;
	private String staffNum;
	private String browseCount;
	private String followCount;
	private String ifFollow;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLogo() {
		return logo;
	}

	public String getLicenseImg() {
		return licenseImg;
	}

	public String getCertifiedFlag() {
		return certifiedFlag;
	}

	public String getAdminFlag() {
		return adminFlag;
	}

	public String getCreatorFlag() {
		return creatorFlag;
	}

	public String getStaffNum() {
		return staffNum;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getIfFollow() {
		return ifFollow;
	}
}
