package com.midetro.iling.comm.bean;

/** A circle of the all-circles grid; it opens the circle page as the HotCircleBean it extends. */
public class CircleInfo extends HotCircleBean {
	private String memeberCount;
	private String followCount;
	private String sdCount;

	public String getMemeberCount() {
		return memeberCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getSdCount() {
		return sdCount;
	}
}
