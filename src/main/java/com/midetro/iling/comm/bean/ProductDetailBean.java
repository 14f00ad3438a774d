/*
 * Product detail that adds id, logo, type, status_sale, corp, browseCount, followCount and
 * isFollow strings to ProductBean. status_sale is a separate field from the parent's statusSale,
 * so setting one leaves the other unchanged.
 */
package com.midetro.iling.comm.bean;

public class ProductDetailBean extends ProductBean {
	private String id;
	private String logo;
	private String type;
	private String status_sale;
	private String corp;
	private String browseCount;
	private String followCount;
	private String isFollow;

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getType() {
		return type;
	}

	public String getStatus_sale() {
		return status_sale;
	}

	public String getCorp() {
		return corp;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getIsFollow() {
		return isFollow;
	}
}
