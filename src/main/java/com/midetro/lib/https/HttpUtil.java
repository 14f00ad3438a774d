/*
 * Each instance holds one HTTP request: post, get, put, delete or download fill in the method, the
 * full URL (service base plus path) and the callback, then hand the instance to ConnectManager.
 * run sends what 0 to the handler, sets up an xUtils client with caching off and UTF-8 text, and
 * starts the download or the send. A setup exception sends what 2 with the exception, and
 * didComplete is reached on every path.
 */
package com.midetro.lib.https;

import android.os.Handler;
import android.os.Message;

import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class HttpUtil implements Runnable {

	private final Handler myHandler;
	private String filePath;
	private HttpRequest.HttpMethod method;
	private String path;
	private RequestParams params;
	private RequestHttpCallBack<String> callBack;
	private RequestHttpCallBack<File> fileCallBack;
	/**
	 * Once download sets this, run always takes the download branch, because nothing clears it.
	 */
	private boolean downloadFlag = false;

	public HttpUtil(Handler myHandler) {
		this.myHandler = myHandler;
	}

	public void post(String p, RequestParams ps,
			RequestHttpCallBack<String> call) {
		method = HttpRequest.HttpMethod.POST;
		path = LibConstant.sServiceUrl + p;
		params = ps;
		callBack = call;
		ConnectManager.getInstance().push(this);
	}

	public void get(String p, RequestHttpCallBack<String> call) {
		method = HttpRequest.HttpMethod.GET;
		path = LibConstant.sServiceUrl + p;
		callBack = call;
		ConnectManager.getInstance().push(this);
	}

	public void put(String p, RequestParams ps,
			RequestHttpCallBack<String> call) {
		method = HttpRequest.HttpMethod.PUT;
		path = LibConstant.sServiceUrl + p;
		params = ps;
		callBack = call;
		ConnectManager.getInstance().push(this);
	}

	public void delete(String p, RequestHttpCallBack<String> call) {
		method = HttpRequest.HttpMethod.DELETE;
		path = LibConstant.sServiceUrl + p;
		callBack = call;
		ConnectManager.getInstance().push(this);
	}
	
	public void download(String p, String s,RequestHttpCallBack<File> call){
		 // No method is set here; the download branch uses only path, filePath and fileCallBack.
		 path = LibConstant.sServiceUrl + p;
		 filePath = s;
		 fileCallBack = call;
		 downloadFlag = true;
		 ConnectManager.getInstance().push(this);
	}
	
	@Override
	public void run() {
		try {
			myHandler.sendMessage(Message.obtain(myHandler, 0));
			HttpUtils http = new HttpUtils();
			// A cache expiry of zero and a cache size of zero keep xUtils from answering from its
			// HTTP cache.
			http.configCurrentHttpCacheExpiry(0L);
			http.configDefaultHttpCacheExpiry(0L);
			http.configRequestThreadPoolSize(50);
			http.configHttpCacheSize(0);
			http.configResponseTextCharset("utf-8");
			if(downloadFlag){
				http.download(path, filePath, fileCallBack);
				// Returning inside try still runs the finally block, so downloads also reach
				// didComplete.
				return;
			}
			// A null params selects the send overload that has no body parameters.
			if (params != null) {
				http.send(method, path, params, callBack);
			} else {
				http.send(method, path, callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (LibConstant.DEBUG)
				LogUtils.d(e.getMessage());
			myHandler.sendMessage(Message.obtain(myHandler, 2, e));
			e.printStackTrace();
		} finally {
			// Runs once the request has been handed to xUtils, which is not the same moment the
			// response arrives.
			ConnectManager.getInstance().didComplete(this);
		}
	}

	/**
	 * Inner class, so it can reach the outer handler; its type parameter is named String and hides
	 * java.lang.String, which is why onFailure spells out the full name. On success only what 1
	 * with "SUCCESS" is sent, not the response body.
	 */
	public class RequestHttpCallBack<String> extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException e, java.lang.String msg) {
			myHandler.sendMessage(Message.obtain(myHandler, 2, e));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Message msg = Message.obtain(myHandler, 1, "SUCCESS");
			myHandler.sendMessage(msg);
		}

	}

}
