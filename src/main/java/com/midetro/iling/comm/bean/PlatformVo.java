/*
 * Entry of an int id, name, platform and shareParams strings, and an int resId, each written
 * through a setter. The ints default to 0, so resId reads 0 if setResId was never called.
 */
package com.midetro.iling.comm.bean;

public class PlatformVo {
	private int id;
	private String name;
	private String platform;
	private String shareParams;
	private int resId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareParams(String shareParams) {
		this.shareParams = shareParams;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
