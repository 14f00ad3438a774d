/*
 * Lets the user bind a domain. The commit button checks that the domain field is not empty, and
 * then requestNum sends the current user's id and the typed text as "companyName" under
 * RequestType.BIND through the base class's sendRequest. On success, requestCallBack shows the
 * response text, closes any open OpenManagerActivity through its static reference, starts a new
 * one with type 1 and finishes. On failure, only the error text is shown.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BindActivity extends BaseAutoActivity {
	/** 顶部标题 */
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	/** 返回按钮 */
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	/** 绑定域名输入框 */
	@ViewInject(R.id.tv_bind)
	private EditText mEdBind;

	@ViewInject(R.id.btn_commit)
	private Button mBtnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		ViewUtils.inject(this);
		mTvTitle.setText("凌云域名绑定");
		mBtnBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Several ids are bound here, but only the back and commit buttons have cases, so clicks on
	 * the others reach default and do nothing.
	 */
	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right,
			R.id.tv_bind, R.id.tv_regest, R.id.tv_domain, R.id.tv_help,
			R.id.btn_commit, })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.btn_commit:
			// An empty field shows a prompt instead of sending the request.
			if (mEdBind.getText().toString() == null
					|| mEdBind.getText().toString().equals("")) {
				showToast("请填写凌云仓库域名");
			} else {
				requestNum();
			}
			break;
		default:
			break;
		}
	}

	private void requestNum() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",ILCApplication.sApp.getUserInfo()
				.getId());
		params.addBodyParameter("companyName",mEdBind.getText().toString());
		sendRequest(params, RequestType.BIND);
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		showToast(dataJson);
		// Finishing the old instance first leaves a single manager screen once the new one starts
		// with type 1.
		if (null!=OpenManagerActivity.openManagerActivity) {
			OpenManagerActivity.openManagerActivity.finish();
		}
		Bundle bundle=new Bundle();
		bundle.putInt("type", 1);
		startNextActivity(bundle, OpenManagerActivity.class);
		finish();
		
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		showToast(error);
	}

}
