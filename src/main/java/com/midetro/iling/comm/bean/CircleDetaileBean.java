/*
 * Holds string values for one detail record, each read and written through a plain getter and
 * setter with no checks, conversion or defaults, so every field stays null until its setter runs
 * and keeps exactly the text passed in.
 */
package com.midetro.iling.comm.bean;

public class CircleDetaileBean {
	private String lls;
	private String qId;
	private String gzs;
	private String ms;
	private String tp;
	private String sj;
	private String bt;
	private String lx;
	private String id;
	private String pls;
	private String tx;
	private String cId;
	private String fbsj;
	
	public String getLls() {
		return lls;
	}
	public void setLls(String lls) {
		this.lls = lls;
	}
	/**
	 * The accessor keeps the field's lower-case q right after get, giving getqId and setqId rather
	 * than getQId; getcId and setcId below follow the same pattern, and any code that calls them
	 * by name must match this spelling.
	 */
	public String getqId() {
		return qId;
	}
	public void setqId(String qId) {
		this.qId = qId;
	}
	public String getGzs() {
		return gzs;
	}
	public void setGzs(String gzs) {
		this.gzs = gzs;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getTp() {
		return tp;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
	public String getSj() {
		return sj;
	}
	public void setSj(String sj) {
		this.sj = sj;
	}
	public String getBt() {
		return bt;
	}
	public void setBt(String bt) {
		this.bt = bt;
	}
	public String getLx() {
		return lx;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPls() {
		return pls;
	}
	public void setPls(String pls) {
		this.pls = pls;
	}
	public String getTx() {
		return tx;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}
	public String getcId() {
		return cId;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public String getFbsj() {
		return fbsj;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	
}
