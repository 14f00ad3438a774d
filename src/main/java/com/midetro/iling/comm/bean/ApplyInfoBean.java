/*
 * Serializable holder of one applicant's id, name, sex, mobile and logo path, all strings. It has
 * getters only, so values come from reflection-based filling.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class ApplyInfoBean implements Serializable {
	private String applyId;
	private String name;
	private String sex;
	private String mobile;
	private String logoPath;

	public String getApplyId() {
		return applyId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLogoPath() {
		return logoPath;
	}
}
