/*
 * Response envelope of an int result plus data and error strings; getters only.
 */
package com.midetro.iling.comm.bean;

public class BaseBean {
	private int result;
	private String data;
	private String error;

	public int getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

	public String getError() {
		return error;
	}
}
