/*
 * Read-only enterprise record of id, name, cname and the fields tx, rzbz, gzl and dz, all strings
 * as received.
 */
package com.midetro.iling.comm.bean;

public class EnterpriseBean {
	private String id;
	private String tx;
	private String rzbz;
	private String gzl;
	private String name;
	private String cname;
	private String dz;

	public String getId() {
		return id;
	}

	public String getTx() {
		return tx;
	}

	public String getRzbz() {
		return rzbz;
	}

	public String getGzl() {
		return gzl;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	public String getDz() {
		return dz;
	}
}
