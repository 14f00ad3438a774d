/*
 * Serializable holder for the strings ckName, ckNicname and ckId, each stored as given and null
 * until set; without a serialVersionUID, changing fields breaks reading older serialized copies.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class Stroage implements Serializable{

	private String ckName;
	private String ckNicname;
	private String ckId;
	public String getCkName() {
		return ckName;
	}
	public void setCkName(String ckName) {
		this.ckName = ckName;
	}
	public String getCkNicname() {
		return ckNicname;
	}
	public void setCkNicname(String ckNicname) {
		this.ckNicname = ckNicname;
	}
	public String getCkId() {
		return ckId;
	}
	public void setCkId(String ckId) {
		this.ckId = ckId;
	}

	
	
}
