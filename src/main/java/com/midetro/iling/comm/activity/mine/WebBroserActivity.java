package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WebBroserActivity extends BaseAutoActivity {
	/** 顶部标题 */
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	/** 返回按钮 */
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	/** 更多按钮 */
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	@ViewInject(R.id.wv_brose)
	private ProgressWebView mWvBrose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_broser);
		// Injection must run after setContentView so the annotated fields are bound before init
		// uses them.
		ViewUtils.inject(this);
		mWvBrose.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		String subStr = null;
		if (!TextUtils.isEmpty(url)) {
			subStr = url.substring(0, 4);
		}
		// 没有协议头时补上 http://
		if (subStr != null && !subStr.equals("http")) {
			url = "http://" + url;
		}
		init(title, url);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	private void init(String title, String url) {
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mTvTitle.setText(title);
		mWvBrose.getSettings().setJavaScriptEnabled(true);
		mWvBrose.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWvBrose.getSettings().setUseWideViewPort(true);
		mWvBrose.getSettings().setDomStorageEnabled(true);
		mWvBrose.getSettings().setBlockNetworkImage(false);// 是否显示网络图像
		mWvBrose.getSettings().setDisplayZoomControls(false);

		mWvBrose.getSettings().setJavaScriptEnabled(true);
		mWvBrose.getSettings().setAllowFileAccess(true);
		mWvBrose.getSettings().setBuiltInZoomControls(true);
		mWvBrose.getSettings().setSupportZoom(true);
		mWvBrose.getSettings().setLoadWithOverviewMode(true);
		mWvBrose.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWvBrose.setWebViewClient(new WebViewClient() {
			// Every link is loaded back into this same view, and returning true marks it handled,
			// so no outside browser is launched.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// The load of a page whose certificate fails validation is cancelled, with no option
			// to proceed.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时终止加载
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		// The page is loaded only after the client is set, so the first page's redirects and
		// certificate errors also go through it.
		mWvBrose.loadUrl(url);
	}

	/**
	 * xUtils binds this handler to the back button, and finishing returns to the previous screen.
	 */
	@OnClick({ R.id.layout_topbar_btn_left })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
	}

	/**
	 * No request is sent from this screen through the base class, so these callbacks do nothing.
	 */
	@Override
	public void requestCallBack(String dataJson, RequestType type) {

	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

}
