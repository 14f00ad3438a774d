/*
 * Location holder filled through setters: an int code, double latitude and lontitude, and addr,
 * city and describe strings. The doubles default to 0.0, so a position that was never set reads as
 * 0,0.
 */
package com.midetro.iling.comm.bean;

public class PhoneAdressBean {
	private int code;
	private double latitude;
	private double lontitude;
	private String addr;
	private String city;
	private String describe;

	public void setCode(int code) {
		this.code = code;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
