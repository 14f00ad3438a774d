/*
 * Holds the parameters of one web service call: a method name, plus an optional model name and
 * namespace. Each longer constructor delegates to the shorter one.
 */
package com.midetro.lib.webservice;

public class WebServiceClient {
	public static final String TAG = WebServiceClient.class.getSimpleName();
	private int mRetryTime;
	private final String mMethodName;
	private String mModelName;
	private String mNameSpace;

	public WebServiceClient(String methodName) {
		super();
		this.mMethodName = methodName;
	}

	public WebServiceClient(String methodName, String modelName) {
		this(methodName);
		this.mModelName = modelName;
	}

	public WebServiceClient(String nameSpace, String methodName, String modelName) {
		this(methodName, modelName);
		this.mNameSpace = nameSpace;
	}
}
