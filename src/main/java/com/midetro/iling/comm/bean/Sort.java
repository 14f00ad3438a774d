/*
 * Entry with read-only id and name, plus a mutable boolean click flag that defaults to false.
 */
package com.midetro.iling.comm.bean;

public class Sort {
	private String id;
	private String name;
	private boolean click;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
