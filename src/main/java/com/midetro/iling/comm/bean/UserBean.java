/*
 * Holds the logged-in user's profile, every value a string, including flags such as adminFlg,
 * blockFlag and mobileOpenFlg. Some fields have a getter and a setter. Others, such as id,
 * username, nickname, industry, status and corpLogoPath, have only getters, so nothing in this
 * class changes them once filled. ckPwd has only a setter. DemoHelper.loginChat logs into the chat
 * with getUsername and getId. ChatActivity and ContactListFragment send getId as the user's id.
 */
package com.midetro.iling.comm.bean;

public class UserBean {
	/**
	 * This is the value the other files send as the user id: the "userid" request parameter in
	 * ContactListFragment.refreshFriendList, and Const.CHAT_MSG_KEY_ID on every chat message.
	 */
	private String id;
	private String userid;
	/**
	 * The chat user name: DemoHelper.loginChat skips login when this is null or already the chat's
	 * current user.
	 */
	private String username;
	private String pwd;
	private String name;
	private String nickname;
	private String sex;
	private String logo;
	private String logoPath;
	private String mobile;
	private String email;
	private String corpId;
	private String corpName;
	private String companyName;
	private String ckUsername;
	private String ckPwd;
	/**
	 * The flags are strings, so compare them as text and allow for null.
	 */
	private String adminFlg;
	private String creatorFlg;
	private String createId;
	private String position;
	private String departName;
	private String mobileOpenFlg;
	private String signature;
	private String industry;
	private String memo;
	private String status;
	private String stp;
	private String blockFlag;
	private String addMode;
	private String addStatus;
	private String corpLogoPath;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCkUsername() {
		return ckUsername;
	}

	public void setCkUsername(String ckUsername) {
		this.ckUsername = ckUsername;
	}

	public void setCkPwd(String ckPwd) {
		this.ckPwd = ckPwd;
	}

	public String getAdminFlg() {
		return adminFlg;
	}

	public void setAdminFlg(String adminFlg) {
		this.adminFlg = adminFlg;
	}

	public String getCreatorFlg() {
		return creatorFlg;
	}

	public String getCreateId() {
		return createId;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * The setter for position is named setPositon; code that sets position must call it by that
	 * name.
	 */
	public void setPositon(String position) {
		this.position = position;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getMobileOpenFlg() {
		return mobileOpenFlg;
	}

	public void setMobileOpenFlg(String mobileOpenFlg) {
		this.mobileOpenFlg = mobileOpenFlg;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIndustry() {
		return industry;
	}

	public String getMemo() {
		return memo;
	}

	public String getStatus() {
		return status;
	}

	public String getStp() {
		return stp;
	}

	public String getBlockFlag() {
		return blockFlag;
	}

	public String getAddMode() {
		return addMode;
	}

	public String getAddStatus() {
		return addStatus;
	}

	public void setAddStatus(String addStatus) {
		this.addStatus = addStatus;
	}

	public String getCorpLogoPath() {
		return corpLogoPath;
	}
}
