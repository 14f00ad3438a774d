/*
 * Holds one organisation's profile as strings, covering address, fax, tel, postcode, licence,
 * logo, audit, application and location values, each read and written through a plain getter and
 * setter. Nothing is parsed, validated or linked between fields, so every value is null until its
 * setter runs and keeps exactly the text passed in. Unlike the list beans beside it, the class
 * does not implement Serializable, so an instance cannot be passed as a Serializable extra or
 * written with ObjectOutputStream.
 */
package com.midetro.iling.comm.bean;

public class MeCorpDetailsBean {

	/**
	 * id and corpId are separate fields, as are type and typeId, license and licenseImg, and logo
	 * and logoPath; setting one never updates its partner.
	 */
	private String id;

	private String name;

	private String corpId;

	private String type;

	private String address;

	private String areaId;

	private String auditId;

	private String auditor;

	/**
	 * createDate and passDate are kept as raw text, so no date format is enforced and any
	 * comparison or parsing is up to the caller.
	 */
	private String createDate;

	private String creatorFlag;

	private String fax;

	private String tel;

	private String introduction;

	private String license;

	private String logo;

	private String postcode;

	/**
	 * staffNum, browseCount and followCount are counts stored as text. Integer.parseInt throws
	 * NumberFormatException on null or non-digit input, so callers must guard before doing
	 * arithmetic.
	 */
	private String staffNum;

	private String applyStatus;

	private String applyRemark;

	private String passDate;

	private String remark;

	private String siteurl;

	private String typeId;

	private String licenseImg;

	private String logoPath;

	private String browseCount;

	/**
	 * isFollow, certifiedFlag, adminFlag and creatorFlag are strings rather than booleans, so a
	 * caller tests them by comparing text and must treat null as unset.
	 */
	private String isFollow;

	private String certifiedFlag;

	private String followCount;

	private String adminFlag;
	
	/**
	 * lon and lat are kept as text and never converted here; Double.parseDouble throws
	 * NullPointerException on null, so check before parsing.
	 */
	private String lon;
	
	private String lat;

	/**
	 * Accessors appear in a different order from the fields, but each reads or writes only its own
	 * field with no side effects.
	 */
	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getCertifiedFlag() {
		return certifiedFlag;
	}

	public void setCertifiedFlag(String certifiedFlag) {
		this.certifiedFlag = certifiedFlag;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(String adminFlag) {
		this.adminFlag = adminFlag;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getCreatorFlag() {
		return creatorFlag;
	}

	public void setCreatorFlag(String creatorFlag) {
		this.creatorFlag = creatorFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLicenseImg() {
		return licenseImg;
	}

	public void setLicenseImg(String licenseImg) {
		this.licenseImg = licenseImg;
	}

	public String getPassDate() {
		return passDate;
	}

	public void setPassDate(String passDate) {
		this.passDate = passDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAuditId() {
		return auditId;
	}

	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getApplyRemark() {
		return applyRemark;
	}

	public void setApplyRemark(String applyRemark) {
		this.applyRemark = applyRemark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
