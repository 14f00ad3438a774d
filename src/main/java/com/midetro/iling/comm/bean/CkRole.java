/*
 * Stores one string entry per sales or warehouse function named in its field comments, read and
 * written only through plain getters and setters. Nothing is parsed or validated, so each value is
 * null until set and any string is kept as given.
 */
package com.midetro.iling.comm.bean;

public class CkRole {
	private String inAdd;
	private String outAdd;
	private String outCheck;
	private String inCheck;
	private String totalso;
	private String sofh;
	private String  soddAdd;//配送销售单添加
	private String sodd;//配送订单列表
	private String sofhAdd;//批发销售单添加

	/**
	 * Separate from totalso; setting one leaves the other unchanged.
	 */
	private String total;
	private String xsbblist;//销售报表


	public String getXsbblist() {
		return xsbblist;
	}

	public void setXsbblist(String xsbblist) {
		this.xsbblist = xsbblist;
	}

	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getInAdd() {
		return inAdd;
	}
	public void setInAdd(String inAdd) {
		this.inAdd = inAdd;
	}
	public String getOutAdd() {
		return outAdd;
	}
	public void setOutAdd(String outAdd) {
		this.outAdd = outAdd;
	}
	public String getOutCheck() {
		return outCheck;
	}
	public void setOutCheck(String outCheck) {
		this.outCheck = outCheck;
	}
	public String getInCheck() {
		return inCheck;
	}
	public void setInCheck(String inCheck) {
		this.inCheck = inCheck;
	}
	/**
	 * Returns the stored string, never a derived value, so a caller checking access must compare
	 * the text itself and handle null.
	 */
	public String getTotalso() {
		return totalso;
	}
	public void setTotalso(String totalso) {
		this.totalso = totalso;
	}
	public String getSofhAdd() {
		return sofhAdd;
	}
	public void setSofhAdd(String sofhAdd) {
		this.sofhAdd = sofhAdd;
	}
	public String getSofh() {
		return sofh;
	}
	public void setSofh(String sofh) {
		this.sofh = sofh;
	}
	public String getSoddAdd() {
		return soddAdd;
	}
	public void setSoddAdd(String soddAdd) {
		this.soddAdd = soddAdd;
	}
	public String getSodd() {
		return sodd;
	}
	public void setSodd(String sodd) {
		this.sodd = sodd;
	}
	
	

}
