/*
 * Read-only score entry of content, creation date and count, each kept as a string.
 */
package com.midetro.iling.comm.bean;

public class MyScoreBean {
	private String content;
	private String createDate;
	private String count;

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCount() {
		return count;
	}
}
