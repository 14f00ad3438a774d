/*
 * Read-only profile of one company member: id, username, nickname, name, sex, logo, mobile,
 * corporation, department, position and signature. mobileOpenFlg is a string flag beside mobile,
 * and no value is checked here.
 */
package com.midetro.iling.comm.bean;

public class CompanyPersonInfo {
	private String id;
	private String username;
	private String nickname;
	private String name;
	private String sex;
	private String logo;
	private String mobile;
	private String mobileOpenFlg;
	private String corpName;
	private String departName;
	private String position;
	private String signature;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getLogo() {
		return logo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobileOpenFlg() {
		return mobileOpenFlg;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getDepartName() {
		return departName;
	}

	public String getPosition() {
		return position;
	}

	public String getSignature() {
		return signature;
	}
}
