/*
 * Turns web service request outcomes, delivered as Android messages, into callbacks and shows an
 * optional progress dialog while the request runs. handleMessage reads msg.what: REQUEST_START
 * shows the dialog, REQUEST_SUCCESS passes msg.obj as a String to onSucceed, and REQUEST_ERROR
 * passes it as an Exception to onError. Subclasses override onSucceed and onError. The base
 * versions close the dialog, and onError also picks a toast text from the exception type.
 */
package com.midetro.lib.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求处理抽象类
 */
public abstract class AbstractWebServiceHandler<T extends Context> extends Handler {
	private static final String TAG = AbstractWebServiceHandler.class.getSimpleName();

	private ProgressDialog mProgressDialog;
	private final String mFlag;

	protected final T context;

	/**
	 * Only the four-argument constructor changes this; when it is false, no dialog is created even
	 * if a hint is given.
	 */
	private boolean dailogDisplayFlag = true;// 对话框显示开关，true，显示；false，不显示;默认显示

	/**
	 * @param mContext
	 *            Context
	 * @param flag
	 *            本次请求的标识
	 * @param waitingHint
	 *            等待时提示文本，若为空，则不显示等待对话框
	 */
	public AbstractWebServiceHandler(T mContext, final String flag, final String waitingHint) {
		super();
		context = mContext;
		mFlag = flag;
		// A null or empty hint leaves mProgressDialog null, so onStart and dismissProgressDialog
		// do nothing for this request.
		if (!TextUtils.isEmpty(waitingHint)) {
			this.mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(waitingHint);
		}
	}

	/**
	 * @param mContext
	 *            Context
	 * @param flag
	 *            本次请求的标识
	 * @param waitingHint
	 *            等待时提示文本，若为空，则不显示等待对话框
	 * @param dailog
	 *            对话框开关
	 */
	public AbstractWebServiceHandler(T mContext, final String flag, final String waitingHint, boolean dailog) {
		super();
		this.context = mContext;
		this.mFlag = flag;
		this.dailogDisplayFlag = dailog;
		if (!TextUtils.isEmpty(waitingHint) && dailogDisplayFlag) {
			this.mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(waitingHint);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LibConstant.REQUEST_START:
			onStart();
			break;
		case LibConstant.REQUEST_SUCCESS:
			try {
				String jsonString = (String) msg.obj;
				// With a null context, only a debug warning is logged and onSucceed is not called.
				if (context == null) {
					if (LibConstant.DEBUG) {
						LogUtils.w("Activity null");
					}
				} else {
					onSucceed(jsonString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (LibConstant.DEBUG) {
					LogUtils.d(e.getMessage() + "");
				}
				onError(e);
			}
			break;
		case LibConstant.REQUEST_ERROR:
			Exception exception = (Exception) msg.obj;
			onError(exception);
			break;
		default:
			onError(new Exception("Unkown status."));
			break;
		}
	}

	/**
	 * 请求开始
	 */
	public void onStart() {
		// Any exception from show() is swallowed and is logged only when DEBUG is on.
		try {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			if (LibConstant.DEBUG) {
				LogUtils.e("onStart:" + e.getMessage());
			}
		}
	}

	/**
	 * 请求成功
	 */
	public void onSucceed(String jsonString) {
		dismissProgressDialog();
	}

	/**
	 * 请求失败
	 */
	public void onError(Exception e) {
		if (LibConstant.DEBUG) {
			LogUtils.e("ERROR  :  " + e.getMessage());
		}
		dismissProgressDialog();
		String info = "";
		// The first matching type picks the text. Any unlisted type falls through to the generic
		// server message, so info is never empty here.
		if (e instanceof SocketTimeoutException) {
			info = "超时,请稍后重试";
		} else if (e instanceof SocketException) {
			info = "无法连接服务器";
		} else if (e instanceof UnknownHostException) {
			info = "无法连接服务器";
		} else if (e instanceof JsonSyntaxException) {
			info = "Unparable strings.";
		} else if (e instanceof XmlPullParserException) {
			info = "Data pull error.";
		} else {
			info = "服务器无法处理请求";
		}

		if (!TextUtils.isEmpty(info)) {
			Toast.makeText(context, info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing when there is no dialog or it is already hidden; exceptions from dismiss() are
	 * swallowed.
	 */
	protected void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			if (LibConstant.DEBUG) {
				LogUtils.e(e.getMessage());
			}
		}
	}

	/**
	 * Returns the request identifier passed to the constructor, unchanged.
	 */
	public String getFlag() {
		return mFlag;
	}
}
