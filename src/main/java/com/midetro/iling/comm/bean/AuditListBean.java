/*
 * Serializable audit list entry of eighteen string fields. Most are read-only; id, chgQty,
 * location, price and count also have setters, so these five are the only values that can change
 * after the record is filled.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class AuditListBean implements Serializable {
	private String id;
	private String type;
	private String people;
	private String ckname;
	private String trxCode;
	private String date;
	private String locId;
	private String itemname;
	private String chgQty;
	private String location;
	private String des1;
	private String qty;
	private String unit;
	private String name;
	private String itemCode;
	private String dwdh;
	/**
	 * Values such as qty, chgQty, price and count are kept as text. Nothing here parses or checks
	 * them, so they may be null or non-numeric.
	 */
	private String price;
	private String count;

	public String getId() {
		return id;
	}

	/**
	 * The setters store any value unchecked, null included.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getPeople() {
		return people;
	}

	public String getCkname() {
		return ckname;
	}

	public String getTrxCode() {
		return trxCode;
	}

	public String getDate() {
		return date;
	}

	public String getLocId() {
		return locId;
	}

	public String getItemname() {
		return itemname;
	}

	public String getChgQty() {
		return chgQty;
	}

	public void setChgQty(String chgQty) {
		this.chgQty = chgQty;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDes1() {
		return des1;
	}

	public String getQty() {
		return qty;
	}

	public String getUnit() {
		return unit;
	}

	public String getName() {
		return name;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getDwdh() {
		return dwdh;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
