/*
 * Serializable, read-only sales order header of sonbr, locname, custname, indate, remark and
 * zhiDanRen strings, so it can travel as an Intent extra.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class SalesOrderBean implements Serializable {
	private String sonbr;
	private String locname;
	private String custname;
	private String indate;
	private String remark;
	private String zhiDanRen;

	public String getSonbr() {
		return sonbr;
	}

	public String getLocname() {
		return locname;
	}

	public String getCustname() {
		return custname;
	}

	public String getIndate() {
		return indate;
	}

	public String getRemark() {
		return remark;
	}

	public String getZhiDanRen() {
		return zhiDanRen;
	}
}
