/*
 * Shows one of three fixed web pages in an in-app web view, picked by the "url" string extra of
 * the starting intent. onCreate inflates the layout, binds the annotated views through xUtils
 * injection, and then calls init. init sets the top-bar title and back button, turns on JavaScript
 * and loads the page. Link taps stay inside the same web view, and the left top-bar button closes
 * the screen; the request callbacks do nothing here.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class AbortUsActivity extends BaseAutoActivity {

	// top
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.wv_abort)
	private ProgressWebView mWvAbort;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abort_us);
		// Injection must come after setContentView, because the @ViewInject fields are looked up
		// in the inflated layout and init uses them straight away.
		ViewUtils.inject(this);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		Intent intent = getIntent();
		// The extra works as a selector, not an address: "1", "2" and "3" each set their own title
		// and page URL below.
		String str = intent.getExtras().getString("url");
		if (TextUtils.equals(str, "1")) {
			mTvTitle.setText(getResources().getString(R.string.title_activity_abort_us));
			url = "http://www.company.example";
		} else if (TextUtils.equals(str, "2")) {
			mTvTitle.setText("积分规则");
			url = "http://portal.example/integralRule.jsp";
		} else if (TextUtils.equals(str, "3")) {
			mTvTitle.setText("用户协议");
			url = "http://portal.example/registerInfo.jsp";
		}
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mWvAbort.getSettings().setJavaScriptEnabled(true);
		mWvAbort.loadUrl(url);
		// Loading the tapped URL in the same view and returning true keeps navigation inside this
		// screen instead of handing the link to another app.
		mWvAbort.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {

	}

	@Override
	public void requestFailed(String message, RequestType type) {

	}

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
}
