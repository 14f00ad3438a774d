/*
 * Read-only hot topic record of eleven strings: tid, lx, sex, tx, name, bt, cname, pls, ms, fbsj
 * and tp. The class never assigns them, so each stays null until filled by reflection.
 */
package com.midetro.iling.comm.bean;

public class HotTopicBean {
	private String tid;
	private String lx;
	private String sex;
	private String tx;
	private String name;
	private String bt;
	private String cname;
	private String pls;
	private String ms;
	private String fbsj;
	private String tp;

	public String getTid() {
		return tid;
	}

	public String getLx() {
		return lx;
	}

	public String getSex() {
		return sex;
	}

	public String getTx() {
		return tx;
	}

	public String getName() {
		return name;
	}

	public String getBt() {
		return bt;
	}

	public String getCname() {
		return cname;
	}

	public String getPls() {
		return pls;
	}

	public String getMs() {
		return ms;
	}

	public String getFbsj() {
		return fbsj;
	}

	public String getTp() {
		return tp;
	}
}
