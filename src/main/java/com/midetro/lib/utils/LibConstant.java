/*
 * Holds shared constants: the message codes AbstractWebServiceHandler switches on, the service
 * address and namespace, a connection limit, and the DEBUG logging switch.
 */
package com.midetro.lib.utils;

public class LibConstant {
	public static final int REQUEST_START = 0;
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_ERROR = 2;

	public static String sServiceUrl = "http://203.0.113.10:8082/car0532/webservice/";
	public static final String SERVICE_NAMESPACE = "http://service.app.example/";
	public static final int MAX_REQUEST_CONNECT_NUMBER = 5;

	public static boolean DEBUG = false;
}
