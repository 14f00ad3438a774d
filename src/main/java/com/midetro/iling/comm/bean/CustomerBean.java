/*
 * Customer record read by CustomerListAdapter: longname as the row title, with description and
 * address as the optional lines. It also carries an id.
 */
package com.midetro.iling.comm.bean;

public class CustomerBean {
	private String id;
	private String longname;
	private String description;
	private String address;

	public String getId() {
		return id;
	}

	public String getLongname() {
		return longname;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}
}
