/*
 * Error payload of errorCode and errorInfo strings; getters only.
 */
package com.midetro.iling.comm.bean;

public class ErrorBean {
	private String errorCode;
	private String errorInfo;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
