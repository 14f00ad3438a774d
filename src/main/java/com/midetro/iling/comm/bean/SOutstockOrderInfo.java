/*
 * Order line record of string fields. sonbr and soNbr are separate fields, as are itemcode and
 * itemCode. qty has only a getter, while price, location, strQty and goodsCount can also be set.
 */
package com.midetro.iling.comm.bean;

public class SOutstockOrderInfo {
	private String sonbr;
	private String soNbr;
	private String itemcode;
	private String itemCode;
	private String name;
	private String des1;
	private String dw;
	private String price;
	private String location;
	private String qty;
	private String strQty;
	private String goodsCount;
	private String custId;

	public String getSonbr() {
		return sonbr;
	}

	/**
	 * setSoNbr writes soNbr, while getSonbr reads sonbr, so the two hold independent values.
	 */
	public void setSoNbr(String soNbr) {
		this.soNbr = soNbr;
	}

	public String getItemcode() {
		return itemcode;
	}

	public String getItemCode() {
		return itemCode;
	}

	/**
	 * setItemCode and getItemCode share itemCode; getItemcode reads the separate itemcode field.
	 */
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getName() {
		return name;
	}

	public String getDes1() {
		return des1;
	}

	public String getDw() {
		return dw;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getQty() {
		return qty;
	}

	public String getStrQty() {
		return strQty;
	}

	public void setStrQty(String strQty) {
		this.strQty = strQty;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	/**
	 * Like every setter here, setGoodsCount stores the text unchecked, null included.
	 */
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getCustId() {
		return custId;
	}
}
