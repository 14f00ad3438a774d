/*
 * Form screen that creates a circle from a name and an introduction. It reuses the shared create
 * form layout, hides the notice field and retitles the screen. Submitting validates the name and
 * posts it, with the description, as one JSON info parameter. On success it toasts the server's
 * data text and closes.
 */
package com.midetro.iling.comm.activity.home0;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;

/**
 * 创建圈子: name and introduction of a new circle.
 */
public class CreateCircleActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.et_create_name)
	private EditText mEtName;
	@ViewInject(R.id.et_create_info)
	private EditText mEtInfo;
	@ViewInject(R.id.et_create_notice)
	private EditText mEtNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_form);
		ViewUtils.inject(this);
		mBtnBack.setVisibility(View.VISIBLE);
		mTvTitle.setText("创建圈子");
		mEtName.setHint("圈子名称");
		// The shared layout has a notice field, which is not sent for circles.
		mEtNotice.setVisibility(View.GONE);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.btn_create_submit })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.btn_create_submit:
			// Trimming first means a name made only of spaces is rejected as empty.
			if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
				showToast("请输入圈子名称");
				return;
			}
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("name", mEtName.getText().toString().trim());
			info.put("description", mEtInfo.getText().toString().trim());
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			// Both values go inside one JSON string rather than as separate fields, e.g. info =
			// {"name":"Run","description":""}. An empty introduction is sent as an empty string,
			// not omitted.
			params.addBodyParameter("info", mGson.toJson(info));
			sendRequest(params, RequestType.CREATE_CIRCLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		showToast(dataJson);
		finish();
	}

	/**
	 * Nothing to undo on failure: the base class has already toasted any server message it could
	 * read, and the form stays open for another try.
	 */
	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
