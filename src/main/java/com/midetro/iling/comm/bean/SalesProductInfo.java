/*
 * Sales product line of id, price, xsPrice, qty, taxMoney, send and receive dates, name, itemCode,
 * des1 and dwdh. Only xsPrice, qty, taxMoney and the two dates have setters, so they can be edited
 * in place, while price stays as received.
 */
package com.midetro.iling.comm.bean;

public class SalesProductInfo {
	private String id;
	private String price;
	private String xsPrice;
	private String qty;
	private String taxMoney;
	private String sendDate;
	private String receiveDate;
	private String name;
	private String itemCode;
	private String des1;
	private String dwdh;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getXsPrice() {
		return xsPrice;
	}

	public void setXsPrice(String xsPrice) {
		this.xsPrice = xsPrice;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getTaxMoney() {
		return taxMoney;
	}

	/**
	 * Nothing here recomputes taxMoney when qty or xsPrice changes, so it keeps its old value
	 * until set again.
	 */
	public void setTaxMoney(String taxMoney) {
		this.taxMoney = taxMoney;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getName() {
		return name;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getDes1() {
		return des1;
	}

	public String getDwdh() {
		return dwdh;
	}
}
