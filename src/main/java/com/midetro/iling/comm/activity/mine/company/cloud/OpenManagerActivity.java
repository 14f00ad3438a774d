/*
 * Screen that either offers to open a company cloud service or binds a separate warehouse platform
 * account, depending on the "type" extra it is launched with. onCreate sets which views are shown
 * from that extra and briefly blinks one or two of them. The click handler starts calls, opens a
 * web chat, moves to other screens, or sends one of two requests through the base class's
 * sendRequest. Each reply comes back in requestCallBack, tagged with the RequestType it was sent
 * with. On success, the screen shows a toast and then closes.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class OpenManagerActivity extends BaseAutoActivity {
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.layout_no_01)
	private LinearLayout mLayout01;

	@ViewInject(R.id.layout_no_02)
	private LinearLayout mLayout02;

	@ViewInject(R.id.tv_opened)
	private LinearLayout mTvOpen;

	@ViewInject(R.id.tv_no_1)
	private TextView mTv01;

	@ViewInject(R.id.tv_no_2)
	private TextView mTv02;

	@ViewInject(R.id.tv_no_jing_show)
	private TextView mTvContent;

	@ViewInject(R.id.tv_no_jing_show_1)
	private TextView mTvContent1;

	@ViewInject(R.id.btn_one)
	private Button mBtnBiao;

	@ViewInject(R.id.layout_two)
	private LinearLayout mLayoutTwo;

	@ViewInject(R.id.layout_call_no)
	private LinearLayout mLayout3;

	@ViewInject(R.id.tv_no_4)
	private EditText mEt04;

	@ViewInject(R.id.tv_no_5)
	private EditText mEt05;

	@ViewInject(R.id.btn_no_6)
	private Button mBtn06;

	@ViewInject(R.id.layout_1_type)
	RelativeLayout mLayout1;

	@ViewInject(R.id.layout_2_type)
	RelativeLayout mLayout2;

	@ViewInject(R.id.layout_call_no)
	private LinearLayout layoutBottom;

	/**
	 * Static handle to the live instance, so other code can reach it. It is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static OpenManagerActivity openManagerActivity = null;
	/**
	 * Holds the optional "code" extra. Non-null means an opening is already in progress; the
	 * tv_opened click checks this.
	 */
	private String mNoCode;
	/**
	 * Screen mode taken from the "type" extra: 0 shows the open-service layout and 1 shows the
	 * account-binding layout.
	 */
	int type = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_open_manager);
		ViewUtils.inject(this);
		openManagerActivity = this;
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources()
				.getString(R.string.mime_btntop_back));
		mBtnMore.setBackground(null);
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced here and
		// again for "type".
		if (intent.getExtras().getString("code") != null) {
			mNoCode = intent.getExtras().getString("code");
		} else {
			mNoCode = null;
		}
		// Bundle.getInt returns 0 when "type" is absent, so a launch without it falls into the
		// open-service branch. Values other than 0 or 1 match no case and leave the layout exactly
		// as it was inflated.
		type = intent.getExtras().getInt("type");
		switch (type) {
		case 0:
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			mTvTitle.setText(getResources().getString(
					R.string.title_activity_ling));
			mBtnBiao.setVisibility(View.VISIBLE);
			mLayoutTwo.setVisibility(View.GONE);
			mTvOpen.setVisibility(View.VISIBLE);
			mBtnMore.setVisibility(View.VISIBLE);
			mBtnMore.setText("更多产品");
			mLayout01.setVisibility(View.VISIBLE);
			mLayout02.setVisibility(View.GONE);
			mTvContent.setText(getResources().getString(
					R.string.tv_no_show_011));
			// Blinks the button: alpha goes from 1 to 0 over 200 ms, reverses, and repeats without
			// end. The repeat is stopped by the delayed clearAnimation below.
			Animation alphaAnimationBtn = new AlphaAnimation(1, 0);
			alphaAnimationBtn.setDuration(200);
			alphaAnimationBtn.setInterpolator(new LinearInterpolator());
			alphaAnimationBtn.setRepeatCount(-1);
			alphaAnimationBtn.setRepeatMode(Animation.REVERSE);
			alphaAnimationBtn.setFillAfter(true);
			mBtnMore.startAnimation(alphaAnimationBtn);
			Handler handler = new Handler();
			// At 1600 ms the repeating animation is cleared. That is 1600 / 200 = 8 passes, or 4
			// full fade-out and fade-in cycles. Without this line, the button would blink forever.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBtnMore.clearAnimation();
				}
			}, 1600);

			// Same blink on the "opened" view, with the same 1600 ms cutoff.
			Animation alphaAnimationOpen = new AlphaAnimation(1, 0);
			alphaAnimationOpen.setDuration(200);
			alphaAnimationOpen.setInterpolator(new LinearInterpolator());
			alphaAnimationOpen.setRepeatCount(-1);
			alphaAnimationOpen.setRepeatMode(Animation.REVERSE);
			alphaAnimationOpen.setFillAfter(true);
			mTvOpen.startAnimation(alphaAnimationOpen);
			Handler handlerOpen = new Handler();
			handlerOpen.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTvOpen.clearAnimation();
				}
			}, 1600);
			break;
		case 1:
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.GONE);
			mTvOpen.setVisibility(View.GONE);
			mTvTitle.setText("凌云账号绑定");
			mBtnBiao.setVisibility(View.GONE);
			mLayoutTwo.setVisibility(View.VISIBLE);
			mBtnMore.setVisibility(View.GONE);
			mLayout01.setVisibility(View.GONE);
			mLayout02.setVisibility(View.VISIBLE);
			mTv01.setText(getResources().getString(R.string.tv_open_show));
			mTv02.setVisibility(View.GONE);
			mTvContent1.setText(getResources().getString(
					R.string.tv_no_show_022));
			// Sets up the same blink for mTv02, which was just set to GONE in this branch.
			Animation alphaAnimationTv02 = new AlphaAnimation(1, 0);
			alphaAnimationTv02.setDuration(200);
			alphaAnimationTv02.setInterpolator(new LinearInterpolator());
			alphaAnimationTv02.setRepeatCount(-1);
			alphaAnimationTv02.setRepeatMode(Animation.REVERSE);
			alphaAnimationTv02.setFillAfter(true);
			mTv02.startAnimation(alphaAnimationTv02);
			Handler handlerTv02 = new Handler();
			handlerTv02.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTv02.clearAnimation();
				}
			}, 1600);
			break;
		}
	}

	/**
	 * One handler for every clickable view on both layouts. It dispatches on the clicked view's
	 * id.
	 */
	@OnClick({ R.id.layout_call, R.id.layout_zx, R.id.layout_no_01,
			R.id.layout_topbar_btn_left, R.id.tv_opened,
			R.id.layout_topbar_btn_right, R.id.btn_no_6,R.id.layout_no_01 })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_call:
			String phone = "4000000000";
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_CALL);
			String tel = "tel:" + phone;
			callIntent.setData(Uri.parse(tel));
			startActivity(callIntent);
			break;
		case R.id.layout_zx:
			Intent intent = new Intent();
			String url = "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID";
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.layout_no_01:
			requestOpen();
			break;
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			startNextActivity(null, MoreLingActivity.class);
			break;
		case R.id.tv_opened:
			// With a code present, the user is only told to wait. Without one, the user is sent to
			// BindActivity.
			if (mNoCode != null) {
				showToast("您开通的企业云管理正在处理，请稍等");
			} else {
				startNextActivity(null, BindActivity.class);
			}
			break;
		case R.id.btn_no_6:
			requestRelevance();
			break;
		}
	}

	/**
	 * Sends the logged-in user's id with RequestType.OPEN. The reply is handled by the OPEN case
	 * of requestCallBack.
	 */
	private void requestOpen() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		sendRequest(params, RequestType.OPEN);
	}

	/**
	 * Sends nothing until both the account field and the password field are non-empty. Each
	 * missing field gets its own toast, and the account field is checked first.
	 */
	private void requestRelevance() {
		if (TextUtils.isEmpty(mEt04.getText().toString())) {
			showToast("请填写仓库管理平台账号");
		} else if (TextUtils.isEmpty(mEt05.getText().toString())) {
			showToast("请填写仓库管理平台密码");
		} else {
			RequestParams params = new RequestParams();
			// The request sends the app user's own username and password along with the warehouse
			// credentials typed into the two fields.
			params.addBodyParameter("username", ILCApplication.sApp
					.getUserInfo().getUsername());
			params.addBodyParameter("password", ILCApplication.sApp
					.getUserInfo().getPwd());
			params.addBodyParameter("ckAccount", mEt04.getText().toString());
			params.addBodyParameter("ckPwd", mEt05.getText().toString());
			sendRequest(params, RequestType.ACCOUNTRELEVANCE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points at this instance. Otherwise, destroying
		// an older instance after a newer one's onCreate would wipe out the newer reference.
		if (openManagerActivity == this) {
			openManagerActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case OPEN:
			// For OPEN, the raw response text is shown as the toast, and the screen then closes.
			showToast(dataJson);
			finish();
			break;
		case ACCOUNTRELEVANCE:
			// The reply is parsed into a generic map. It must contain "companyName", because that
			// value's toString() is called directly.
			HashMap<String, Object> map = mGson.fromJson(dataJson,
					HashMap.class);
			showToast("关联成功");
			ILCApplication.sApp.getUserInfo().setCompanyName(map.get("companyName").toString());
			// Stores the entered warehouse credentials on the shared user info, reading them from
			// the fields again at reply time. The updated object is then passed back to
			// setUserInfo.
			ILCApplication.sApp.getUserInfo().setCkUsername(mEt04.getText().toString());
			ILCApplication.sApp.getUserInfo().setCkPwd(mEt05.getText().toString());
			ILCApplication.sApp.setUserInfo(ILCApplication.sApp.getUserInfo());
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
