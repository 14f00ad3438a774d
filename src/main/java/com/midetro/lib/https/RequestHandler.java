/*
 * Web service handler that passes the context, namespace, message and dialog flag to
 * AbstractWebServiceHandler, and keeps the context and a message flag itself; both callbacks only
 * defer to the base class.
 */
package com.midetro.lib.https;

import android.content.Context;

import com.midetro.lib.webservice.AbstractWebServiceHandler;

/**
 * 请求处理类
 */
public class RequestHandler extends AbstractWebServiceHandler<Context> {

	int msgFlag = 0;
	Context context;

	public RequestHandler(Context context, String nameSpace, String message,
			int msgFlag) {
		// This constructor always passes true as the dialog display flag.
		super(context, nameSpace, message,true);
		this.context = context;
		this.msgFlag = msgFlag;
	}

	public RequestHandler(Context context, String nameSpace, String message,
			int msgFlag, boolean dailogDisplayFlag) {
		super(context, nameSpace, message, dailogDisplayFlag);
		this.context = context;
		this.msgFlag = msgFlag;
	}

	@Override
	public void onSucceed(String data) {
		super.onSucceed(data);
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
	}

}
