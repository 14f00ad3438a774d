/*
 * Holds string values describing one circle entry, together with position and distance text, set
 * and read through plain accessors with no validation, conversion or defaults. Serializable lets
 * an instance travel through Java serialization, such as an Android Intent extra.
 */
package com.midetro.iling.comm.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the runtime computes one from the class shape, so any field
 * change breaks reading instances serialized before it.
 */
public class NearCircleBean implements Serializable {
	private String id;

	/**
	 * CREATEDATE and CREATER_ID keep their upper-case names. Their setters take differently cased
	 * parameters and assign without this, which works only because the parameter name differs from
	 * the field name.
	 */
	private String CREATEDATE;

	private String name;
	
	private String sfrmgz;
	
	private String CREATER_ID;
	
	private String hyid;
	
	private String tp;
	
	private String type;
	
	private String groupId;
	
	private String groupName;
	
	/**
	 * lat, lon and distance are kept as text. A caller needing numbers must parse them, and
	 * Double.parseDouble throws NullPointerException on null and NumberFormatException on
	 * non-numeric text.
	 */
	private String lat;
	
	private String lon;
	
	/**
	 * The field and its accessors use the spelling discription, which callers must match.
	 */
	private String discription;
	
	private String distance;
	
	private String gzs;
	
	private String tzs;
	
	private String sfygz;
	
	private String isJoin;
	
	private String qzid;
	
	private String isInGroup;
	
	private String isSignIn;
	
	private String cys;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCREATEDATE() {
		return CREATEDATE;
	}

	public void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSfrmgz() {
		return sfrmgz;
	}

	public void setSfrmgz(String sfrmgz) {
		this.sfrmgz = sfrmgz;
	}

	public String getCREATER_ID() {
		return CREATER_ID;
	}

	public void setCREATER_ID(String cREATER_ID) {
		CREATER_ID = cREATER_ID;
	}

	public String getHyid() {
		return hyid;
	}

	public void setHyid(String hyid) {
		this.hyid = hyid;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGzs() {
		return gzs;
	}

	public void setGzs(String gzs) {
		this.gzs = gzs;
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

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getQzid() {
		return qzid;
	}

	public void setQzid(String qzid) {
		this.qzid = qzid;
	}

	public String getIsInGroup() {
		return isInGroup;
	}

	public void setIsInGroup(String isInGroup) {
		this.isInGroup = isInGroup;
	}

	public String getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}

	public String getCys() {
		return cys;
	}

	public void setCys(String cys) {
		this.cys = cys;
	}
	
	
}
