/*
 * Read-only sales order line of name, itemcode, price, qty and dangQianQty, each a string as
 * received.
 */
package com.midetro.iling.comm.bean;

public class SalesOrderItemBean {
	private String name;
	private String itemcode;
	private String price;
	private String qty;
	private String dangQianQty;

	public String getName() {
		return name;
	}

	public String getItemcode() {
		return itemcode;
	}

	public String getPrice() {
		return price;
	}

	public String getQty() {
		return qty;
	}

	public String getDangQianQty() {
		return dangQianQty;
	}
}
