/*
 * Carries a send flag and a remark as strings through plain accessors; both stay null until set,
 * with no checks.
 */
package com.midetro.iling.comm.bean;

public class ShortMessageBean {
	private String phonenumber;

	private String sendflg;
	
	private String remark;

	public String getSendflg() {
		return sendflg;
	}

	public void setSendflg(String sendflg) {
		this.sendflg = sendflg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
