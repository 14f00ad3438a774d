/*
 * Serializable, mutable product record of name, typeId, number, price, unit, statusSale, model,
 * amout, brief, descript and corpId, all strings. Every field has a setter, so a product can be
 * built field by field in code. ProductDetailBean extends it with detail fields.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
	private String name;
	private String typeId;
	private String number;
	/**
	 * price and amout are text, and their setters do no numeric check, so a non-numeric or null
	 * value is stored as given.
	 */
	private String price;
	private String unit;
	private String statusSale;
	private String model;
	private String amout;
	private String brief;
	private String descript;
	private String corpId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setStatusSale(String statusSale) {
		this.statusSale = statusSale;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAmout() {
		return amout;
	}

	public void setAmout(String amout) {
		this.amout = amout;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getCorpId() {
		return corpId;
	}

	/**
	 * corpId is stored as given, null included.
	 */
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}
