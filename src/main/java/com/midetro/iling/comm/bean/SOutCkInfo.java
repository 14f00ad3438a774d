/*
 * Read-only record of sonbr, custid, custname, remark and indate strings, filled by reflection
 * because the class never assigns them.
 */
package com.midetro.iling.comm.bean;

public class SOutCkInfo {
	private String sonbr;
	private String custid;
	private String custname;
	private String remark;
	private String indate;

	public String getSonbr() {
		return sonbr;
	}

	public String getCustid() {
		return custid;
	}

	public String getCustname() {
		return custname;
	}

	public String getRemark() {
		return remark;
	}

	public String getIndate() {
		return indate;
	}
}
