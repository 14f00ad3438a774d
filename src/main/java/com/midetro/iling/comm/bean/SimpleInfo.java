/*
 * Pair of ckId and ckName; WarehouseSelectListAdapter shows ckName in each row.
 */
package com.midetro.iling.comm.bean;

public class SimpleInfo {
	private String ckId;
	private String ckName;

	public String getCkId() {
		return ckId;
	}

	public String getCkName() {
		return ckName;
	}
}
