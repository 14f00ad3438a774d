/*
 * Shows the management screen for the logged-in user's company. On creation it binds the views,
 * sets up the top bar and requests the company detail using the user id and company id from the
 * application-wide user info. The parsed response is kept in mCompany; it drives the logo and
 * decides whether the product-add tile may open. Each tile click switches its icon to a pressed
 * drawable and opens the matching screen, and onResume switches every icon back.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 企业管理
 *
 */
public class CompanyManageActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.image_logo)
	private RectRoundView mRrvLogo;

	@ViewInject(R.id.image_certificate)
	private ImageView mIvCertificate;
	@ViewInject(R.id.image_staff_check)
	private ImageView mIvCheck;
	@ViewInject(R.id.image_accept)
	private ImageView mIvAccept;
	@ViewInject(R.id.image_staff_add)
	private ImageView mIvStaffAdd;
	@ViewInject(R.id.image_product_add)
	private ImageView mIvProductAdd;

	@ViewInject(R.id.company_certificate)
	private LinearLayout mLlCertificate;

	@ViewInject(R.id.company_staff_check)
	private LinearLayout mLlCheck;

	@ViewInject(R.id.accept_apply)
	private LinearLayout mLlAccept;
	@ViewInject(R.id.staff_add)
	private LinearLayout mLlStaffAdd;

	@ViewInject(R.id.product_add)
	private LinearLayout mLlproductAdd;

	private static final int CODE_CERTIFY = 21;
	/**
	 * Null until a COMPANYDETAIL response is parsed, so tapping the product-add tile before then
	 * only shows the toast.
	 */
	private CompanyDetailBean mCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manage);
		// Must follow setContentView so the annotated fields bind to views in the inflated layout;
		// init dereferences them right after.
		ViewUtils.inject(this);
		init();

	}

	private void init() {
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_company_manage));

		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));

		// The request runs asynchronously and its result arrives later in requestCallBack, not
		// here.
		WebRequest();

	}

	private void initCompanyInfo() {
		// An empty logo string skips loading entirely; otherwise the URL is passed together with
		// the default company logo drawable.
		if (mCompany != null && !mCompany.getLogo().equals("")) {
			BitmapAsset.displayImg(this, mRrvLogo, mCompany.getLogo(),
					R.drawable.companylogo_default);
		}

	}

	/**
	 * Bound by xUtils to the back button and the five tiles; any other id reaches the default
	 * branch and does nothing.
	 */
	@OnClick({ R.id.layout_topbar_btn_left, R.id.company_certificate,
			R.id.company_staff_check, R.id.accept_apply, R.id.product_add,R.id.staff_add })
	@SuppressLint("NewApi")
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.company_certificate:
			// The pressed icon stays set while the next screen is open; onResume restores the
			// normal icon when this screen shows again.
			mIvCertificate.setBackground(getResources().getDrawable(
					R.drawable.mime_company_certificate_press));
			startNextActivity(null, CompanyCertificateActivity.class);
			break;
		case R.id.company_staff_check:
			mIvCheck.setBackground(getResources().getDrawable(
					R.drawable.mime_staff_check_press));
			startNextActivity(null, StaffListActivity.class);

			break;
		case R.id.accept_apply:
			mIvAccept.setBackground(getResources().getDrawable(
					R.drawable.mime_accept_apply_press));
			startNextActivity(null, ApplyListActivity.class);

			break;
		case R.id.staff_add:
			mIvStaffAdd.setBackground(getResources().getDrawable(
					R.drawable.mime_staff_add_press));
			startNextActivity(null, AddStaffListActivity.class);

			break;
		case R.id.product_add:
			// only certified companies ("1" or "1.0") may publish products
			if (mCompany != null
					&& (mCompany.getCertifiedFlag().equals("1")
					|| mCompany.getCertifiedFlag().equals("1.0"))) {
				mIvProductAdd.setBackground(getResources().getDrawable(
						R.drawable.newproduct_press));
				// Only this tile passes extras; every other tile starts its screen with a null
				// bundle.
				Bundle b = new Bundle();
				b.putBoolean("isNewCreate", true);
				startNextActivity(b, CompanyProductEditActivity.class);
			} else {
				showToast("已认证的企业才能发布产品");
			}

			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Also runs on the first show, before any click, so every icon starts from its normal
		// drawable.
		mIvCertificate.setBackground(getResources().getDrawable(
				R.drawable.mime_company_certificate));
		mIvCheck.setBackground(getResources().getDrawable(
				R.drawable.mime_staff_check));
		mIvAccept.setBackground(getResources().getDrawable(
				R.drawable.mime_accept_apply));
		mIvStaffAdd.setBackground(getResources().getDrawable(
				R.drawable.mime_staff_add));
		mIvProductAdd.setBackground(getResources().getDrawable(
				R.drawable.newproduct));

	}

	private void WebRequest() {
		RequestParams params = new RequestParams();
		// The user id and the company id are sent as the body fields userid and id of the
		// company-detail request.
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		params.addBodyParameter("id", ILCApplication.sApp.getUserInfo()
				.getCorpId());

		sendRequest(params, RequestType.COMPANYDETAIL);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {

		case COMPANYDETAIL:
			try {
				// Any exception from parsing or from initCompanyInfo falls into the catch and
				// shows the data-error toast. If fromJson itself throws, mCompany keeps its
				// earlier value.
				mCompany = mGson.fromJson(dataJson, CompanyDetailBean.class);
				initCompanyInfo();
			} catch (Exception e) {

				showToast(getResources().getString(R.string.data_error));
			}
			break;
		default:
			break;
		}

	}
}
