/*
 * Company form screen for creating or editing a company. onCreate reads an optional
 * CompanyDetailBean extra, sets the title for create or edit mode and, when editing, copies eight
 * company fields into the matching EditTexts. The save click reads the same EditTexts back in IDS
 * order into a map keyed by KEYS, requires a non-blank name, and posts the user id, the company id
 * and the map as JSON under SAVECOMPANY. A callback shows the returned text, sets RESULT_OK and
 * finishes; requestFailed does nothing, so the form stays open.
 */
package com.midetro.iling.comm.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedHashMap;

/**
 * 编辑企业信息: edits the Serializable extra CompanyDetailBean and returns RESULT_OK after saving.
 * Without the extra it creates a company (CompanyCreateActivity).
 */
public class CompanyEditActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	/** Form fields and the keys they are sent under in info. */
	private static final int[] IDS = { R.id.et_company_name, R.id.et_company_type, R.id.et_company_address,
			R.id.et_company_postcode, R.id.et_company_tel, R.id.et_company_fax, R.id.et_company_siteurl,
			R.id.et_company_introduction };
	/**
	 * KEYS[i] is the info key for the EditText IDS[i]. Both arrays, and the values array in
	 * onCreate, are matched by index, so they must keep the same length and order.
	 */
	private static final String[] KEYS = { "name", "type", "address", "postcode", "tel", "fax", "siteurl",
			"introduction" };

	/**
	 * Null in create mode; the save request then sends an empty id.
	 */
	private CompanyDetailBean mCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_edit);
		ViewUtils.inject(this);
		mBtnBack.setVisibility(View.VISIBLE);
		// getSerializableExtra returns null when the extra is absent, which selects create mode
		// for the title and skips prefilling.
		mCompany = (CompanyDetailBean) getIntent().getSerializableExtra("CompanyDetailBean");
		mTvTitle.setText(mCompany == null ? "创建企业" : "编辑企业信息");
		if (mCompany != null) {
			// Aligned with IDS by position, so values[0], the name, goes to et_company_name and
			// values[7] to et_company_introduction.
			String[] values = { mCompany.getName(), mCompany.getType(), mCompany.getAddress(), mCompany.getPostcode(),
					mCompany.getTel(), mCompany.getFax(), mCompany.getSiteurl(), mCompany.getIntroduction() };
			for (int i = 0; i < IDS.length; i++) {
				((EditText) findViewById(IDS[i])).setText(values[i]);
			}
		}
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.btn_company_save })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.btn_company_save:
			// LinkedHashMap keeps insertion order, so the JSON lists the keys in KEYS order, name
			// first and introduction last.
			LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
			for (int i = 0; i < IDS.length; i++) {
				// Text is trimmed, so a name of only spaces becomes empty and fails the check
				// below.
				info.put(KEYS[i], ((EditText) findViewById(IDS[i])).getText().toString().trim());
			}
			// Only the name is required; the other fields are sent even when empty.
			if (TextUtils.isEmpty(info.get("name"))) {
				showToast("请输入企业名称");
				return;
			}
			RequestParams params = new RequestParams();
			// Needs a logged-in user, since getUserInfo() is dereferenced directly.
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", mCompany == null ? "" : mCompany.getId());
			params.addBodyParameter("info", mGson.toJson(info));
			sendRequest(params, RequestType.SAVECOMPANY);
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
		// dataJson is shown as-is. CompanyCreateActivity calls this method first and then closes
		// the other registered screens.
		showToast(dataJson);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
}
