/*
 * Read-only version record holding a url, version code, info text and update flag, all strings; id
 * has no getter.
 */
package com.midetro.iling.comm.bean;

public class VersionBean {
	private int id;
	private String url;
	private String verCode;
	private String verInfo;
	private String updateFlag;

	public String getUrl() {
		return url;
	}

	public String getVerCode() {
		return verCode;
	}

	public String getVerInfo() {
		return verInfo;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}
}
