/*
 * Read-only nearby company entry of id, logo, name, type, address and distance. distance is a
 * string, not a number, so sorting by it needs parsing.
 */
package com.midetro.iling.comm.bean;

public class NearCompanyBean {
	private String id;
	private String logo;
	private String name;
	private String type;
	private String address;
	private String distance;

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}
}
