/*
 * Holds string values for one entry in a list of circles, filled through setters and read through
 * getters with no validation or conversion. Implementing Serializable lets an instance be written
 * with Java serialization, for example as a Serializable extra passed between Android screens.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or renaming a field changes it and makes previously serialized instances fail to
 * deserialize with InvalidClassException.
 */
public class HotCircleBean implements Serializable {
	private String id;

	private String name;
	
	private String tp;
	
	private String gzs;
	
	private String type;
	
	private String cys;
	
	private String sfrmgz;
	
	private String tzs;
	
	private String groupName;
	
	private String groupId;
	
	private String groupPicture;
	
	/**
	 * isInGroup, isSignIn and isJoin hold strings, not booleans, so callers compare text and must
	 * allow for null before a setter runs; their getters are named getIs... rather than is....
	 */
	private String isInGroup;
	
	private String sfygz;
	
	/**
	 * hyid and hyname are independent fields; setting one does not update the other.
	 */
	private String hyid;
	
	private String qzid;
	
	private String hyname;
	
	private String relation;
	
	private String isSignIn;
	
	private String isJoin;
	
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGzs() {
		return gzs;
	}

	public void setGzs(String gzs) {
		this.gzs = gzs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getCys() {
		return cys;
	}

	public void setCys(String cys) {
		this.cys = cys;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSfrmgz() {
		return sfrmgz;
	}

	public void setSfrmgz(String sfrmgz) {
		this.sfrmgz = sfrmgz;
	}

	public String getTzs() {
		return tzs;
	}

	public void setTzs(String tzs) {
		this.tzs = tzs;
	}

	public String getSfygz() {
		return sfygz;
	}

	public void setSfygz(String sfygz) {
		this.sfygz = sfygz;
	}

	public String getIsInGroup() {
		return isInGroup;
	}

	public void setIsInGroup(String isInGroup) {
		this.isInGroup = isInGroup;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHyid() {
		return hyid;
	}

	public void setHyid(String hyid) {
		this.hyid = hyid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupPicture() {
		return groupPicture;
	}

	public void setGroupPicture(String groupPicture) {
		this.groupPicture = groupPicture;
	}

	public String getQzid() {
		return qzid;
	}

	public void setQzid(String qzid) {
		this.qzid = qzid;
	}

	public String getHyname() {
		return hyname;
	}

	public void setHyname(String hyname) {
		this.hyname = hyname;
	}

	public String getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}
	
	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	
}
