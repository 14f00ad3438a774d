package com.midetro.iling.comm.bean;

import java.io.Serializable;

public class CircleInfo implements Serializable {
	private String memeberCount;
	private String followCount;
	private String sdCount;
	private String name;

	public String getMemeberCount() {
		return memeberCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getSdCount() {
		return sdCount;
	}

	public String getName() {
		return name;
	}
}
