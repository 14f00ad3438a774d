/*
 * Shows a pending applicant's details so the user can accept or refuse the application, and posts
 * that decision to the server. onCreate injects the views, reads the ApplyInfoBean from the
 * launching intent and fills the screen. The accept and refuse buttons set flg and call
 * WebRequest, which builds the form body and passes it to sendRequest. The reply arrives in
 * requestCallBack, which shows it, returns RESULT_OK to the caller and closes the screen.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.ApplyInfoBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class CompanyAcceptActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	/**
	 * Applicant passed in under the extra key "ApplyInfoBean"; it may be null if the caller
	 * omitted it.
	 */
	private ApplyInfoBean userInfo;

	@ViewInject(R.id.image_photo)
	private RectRoundView mTvPhoto;
	@ViewInject(R.id.txt_name_detail)
	private TextView mTvName;
	@ViewInject(R.id.txt_gender_detail)
	private TextView mTvGender;
	@ViewInject(R.id.txt_phone_detail)
	private TextView mTvPhone;
	@ViewInject(R.id.txt_department_detail)
	private EditText mEtDepartment;
	@ViewInject(R.id.image_check)
	private ImageView mTvCheck;
	@ViewInject(R.id.txt_duties_detail)
	private EditText mEtDuties;
	@ViewInject(R.id.txt_company_name)
	private TextView mTvConpanyName;

	@ViewInject(R.id.btn_accept_apply)
	private Button mBtnApply;
	@ViewInject(R.id.btn_accept_refuse)
	private Button mBtnRefuse;

	/**
	 * Starts true with the toggle showing off; each tap on image_check flips it, and a false value
	 * is sent as adminFlag "1".
	 */
	boolean IsAdmin = true;

	/**
	 * Decision code sent to the server: 1 for accept, 0 for refuse.
	 */
	private int flg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_accept);
		ViewUtils.inject(this);
		// Must run after ViewUtils.inject so init can write into the injected views.
		userInfo = (ApplyInfoBean) getIntent().getSerializableExtra(
				"ApplyInfoBean");
		init();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_company_accept));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnApply.setText(getResources().getString(R.string.mime_btn_accept_apply));
		initUserData();

	}

	/**
	 * Fills the fields only when an applicant was supplied; the company name comes from the
	 * signed-in user, not from the applicant.
	 */
	private void initUserData() {
		if (userInfo != null) {
			BitmapAsset.displayImg(this, mTvPhoto, userInfo.getLogoPath(),
					R.drawable.profile_man);
			mTvName.setText(userInfo.getName());
			mTvGender.setText(userInfo.getSex());
			mTvPhone.setText(userInfo.getMobile());
			mTvConpanyName.setText(ILCApplication.sApp.getUserInfo()
					.getCorpName());
		}
	}

	@Override
	public void configActionBar() {
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.image_check,
			R.id.btn_accept_apply, R.id.btn_accept_refuse })
	@SuppressLint("NewApi")
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		// Flips the flag and swaps the toggle image together, so what is shown matches what
		// WebRequest will send.
		case R.id.image_check:
			if (IsAdmin) {
				IsAdmin = false;
				mTvCheck.setBackground(getResources().getDrawable(
						R.drawable.toggle_on));
			} else {
				IsAdmin = true;
				mTvCheck.setBackground(getResources().getDrawable(
						R.drawable.toggle_off));
			}
			break;
		case R.id.btn_accept_apply:
			flg = 1;
			WebRequest();
			break;
		case R.id.btn_accept_refuse:
			flg = 0;
			WebRequest();
			break;
		default:
			break;
		}
	}

	private void WebRequest() {
		RequestParams params = new RequestParams();
		// Accepting needs department and position; blank or whitespace-only input shows a toast
		// and sends nothing.
		if (flg == 1) {
			if (mEtDepartment.getText().toString().trim().equals("")) {
				showToast("请填写部门");
				return;
			} else if (mEtDuties.getText().toString().trim().equals("")) {
				showToast("请填写职位");
				return;
			}
			// Example: the toggle tapped once makes IsAdmin false, so adminFlag becomes "1" and
			// info holds adminFlag "1" with the trimmed department and position.
			String adminFlag = "0";// 管理员标识
			if (!IsAdmin)
				adminFlag = "1";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("remark", "");
			map.put("adminFlag", "" + adminFlag);
			map.put("departName", mEtDepartment.getText().toString().trim());
			map.put("position", mEtDuties.getText().toString().trim());
			String info = mGson.toJson(map);
			params.addBodyParameter("info", info);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("remark", "无");
			map.put("adminFlag", "");
			map.put("departName", "");
			map.put("position", "");
			String info = mGson.toJson(map);
			params.addBodyParameter("info", info);
		}
		// The request ties together the current user's id, the application id and the decision
		// code.
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		params.addBodyParameter("id", userInfo.getApplyId());
		params.addBodyParameter("flg", new StringBuilder(String.valueOf(flg))
				.toString());
		sendRequest(params, RequestType.APPROVEORREFUSE);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case APPROVEORREFUSE:
			showToast(dataJson);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

}
