/*
 * Shows a menu of cloud business products, each with a forward button and a try-out button. Every
 * click except back builds a bundle holding a display title and a web address, then opens
 * WebBroserActivity through startNextActivity. Forward buttons open a product-specific login page,
 * while all five try-out buttons open the same shared form page. The top-bar back button only
 * closes the screen. No server requests are made, so the request callbacks are left empty.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.WebBroserActivity;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MoreLingActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ling);
		// Injection must run after setContentView so the @ViewInject fields can find their views
		// in the inflated layout; calling init() before this would dereference null fields.
		ViewUtils.inject(this);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		// The title comes from string resources, unlike the per-product titles below, which are
		// literals.
		mTvTitle.setText(getResources().getString(R.string.title_activity_ling));
		// The back button is explicitly made visible and labelled here; the right-hand button is
		// injected but never configured or bound to a click.
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));

	}

	/**
	 * xUtils binds this method to every listed id, so a new product button needs its id added here
	 * as well as a case in the switch.
	 */
	@OnClick({ R.id.layout_topbar_btn_left, R.id.list_btn_forward_erp,
			R.id.list_btn_tryout_erp, R.id.list_btn_forward_jxc,
			R.id.list_btn_tryout_jxc, R.id.list_btn_forward_jxc_l,
			R.id.list_btn_tryout_jxc_l, 
			R.id.list_btn_forward_ck,
			R.id.list_btn_tryout_ck,R.id.list_btn_forward_xsgc,
					R.id.list_btn_tryout_xsgc

	})
	private void OnClick(View v) {
		// A fresh Bundle is built on every click; for the back button, title and url stay empty
		// and are never used.
		Bundle b = new Bundle();
		java.lang.String title = "";
		java.lang.String url = "";
		switch (v.getId()) {
		// Back closes the screen without passing any result.
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		// Forward cases pair a product title with that product's own login page; the matching
		// try-out case reuses the same title but points at the common form page.
		case R.id.list_btn_forward_erp:
			title = "ERP";
			url = "http://erp.cloudsuite.example/jsp/system/login.jsp";
			// The keys "title" and "url" are the only data handed to the next screen; renaming one
			// means renaming it wherever the bundle is read.
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_tryout_erp:
			title = "ERP";
			url = "http://www.cloudsuite.example/plus/diy.php?action=post&diyid=1";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_forward_jxc:
			title = "进销存通用";
			url = "http://psa.cloudsuite.example/jsp/system/login.jsp";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_tryout_jxc:
			title = "进销存通用";
			url = "http://www.cloudsuite.example/plus/diy.php?action=post&diyid=1";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_forward_jxc_l:
			title = "进销存零售";
			url = "http://spsa.cloudsuite.example/jsp/system/login.jsp";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_tryout_jxc_l:
			title = "进销存零售";
			url = "http://www.cloudsuite.example/plus/diy.php?action=post&diyid=1";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_forward_ck:
			title = "仓库管理";
			url = "http://ck.cloudsuite.example/jsp/system/login.jsp";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_tryout_ck:
			title = "仓库管理";
			url = "http://www.cloudsuite.example/plus/diy.php?action=post&diyid=1";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_forward_xsgc:
			title = "销售过程管理";
			url = "http://pms.cloudsuite.example/jsp/system/login2.jsp";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		case R.id.list_btn_tryout_xsgc:
			title = "销售过程管理";
			url = "http://www.cloudsuite.example/plus/diy.php?action=post&diyid=1";
			b.putString("title", title);
			b.putString("url", url);
			startNextActivity(b, WebBroserActivity.class);
			break;
		}

	}

	/**
	 * 设置Actibar样式
	 */
	@Override
	public void configActionBar() {

	}

	/**
	 * 请求成功回调
	 */
	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {

	}

	/**
	 * 请求失败回调
	 */
	@Override
	public void requestFailed(java.lang.String error, RequestType type) {

	}
}
