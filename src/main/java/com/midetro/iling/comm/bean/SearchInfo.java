/*
 * Read-only stock search result of name, qty, des1, unit, ckName and location strings; qty is
 * text, not a number.
 */
package com.midetro.iling.comm.bean;

public class SearchInfo {
	private String name;
	private String qty;
	private String des1;
	private String unit;
	private String ckName;
	private String location;

	public String getName() {
		return name;
	}

	public String getQty() {
		return qty;
	}

	public String getDes1() {
		return des1;
	}

	public String getUnit() {
		return unit;
	}

	public String getCkName() {
		return ckName;
	}

	public String getLocation() {
		return location;
	}
}
