/*
 * Lets the logged-in user add another user, named by the "userId" intent extra, as staff of their
 * company. On create it binds the views, sets the top-bar texts and requests that user's profile.
 * The GETUSERINFO reply fills in the photo, name, gender and phone, plus the logged-in user's
 * company name. Tapping add checks department and position, then posts an ADDSTAFF request with
 * adminFlag, departName and position packed as JSON. The reply is shown as a toast and the screen
 * finishes with RESULT_OK, while the image_check toggle flips IsAdmin to choose adminFlag.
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
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class AddStaffActivity extends BaseAutoActivity {

	// top
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.image_photo)
	private RectRoundView mTvPhoto;

	@ViewInject(R.id.txt_name_detail)
	private TextView mTvName;

	@ViewInject(R.id.txt_gender_detail)
	private TextView mTvGender;

	@ViewInject(R.id.txt_phone_detail)
	private TextView mTvPhone;

	@ViewInject(R.id.txt_company_name)
	private TextView mTvConpanyName;

	@ViewInject(R.id.txt_department_detail)
	private EditText mEtDepartment;

	@ViewInject(R.id.txt_duties_detail)
	private EditText mEtDuties;

	@ViewInject(R.id.btn_staff_add)
	private Button mBtnAdd;

	@ViewInject(R.id.image_check)
	private ImageView mTvCheck;

	/**
	 * Id of the user being added; it is sent as "userid" when fetching the profile and as "id"
	 * when adding.
	 */
	private String userId;
	// true while the admin toggle is off; adminFlag "1" is sent when it is on
	boolean IsAdmin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_staff);
		ViewUtils.inject(this);
		// Read before init, because init sends the profile request with it at once.
		userId = getIntent().getStringExtra("userId");
		init();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_company_accept));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnAdd.setText(getResources().getString(R.string.mime_btn_staff_add));
		WebUserInfoRequest();
	}

	private void initUserData(UserBean data) {
		if (data != null) {
			// Only an exact "女" value picks profile_woman as the drawable passed to displayImg; a
			// null, empty or any other value falls back to profile_man.
			if (data.getSex() != null && !data.getSex().equals("")) {
				if (data.getSex().equals("女")) {
					BitmapAsset.displayImg(this, mTvPhoto, data.getLogoPath(), R.drawable.profile_woman);
				} else {
					BitmapAsset.displayImg(this, mTvPhoto, data.getLogoPath(), R.drawable.profile_man);
				}
			} else {
				BitmapAsset.displayImg(this, mTvPhoto, data.getLogoPath(), R.drawable.profile_man);
			}
			mTvName.setText(data.getName());
			mTvGender.setText(data.getSex());
			mTvPhone.setText(data.getMobile());
			// The company name comes from the logged-in user, not from the fetched profile.
			mTvConpanyName.setText(ILCApplication.sApp.getUserInfo().getCorpName());
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETUSERINFO:
			// A reply that fails to parse is dropped silently, so the detail fields keep their
			// layout defaults.
			try {
				UserBean data = mGson.fromJson(dataJson, UserBean.class);
				initUserData(data);
			} catch (Exception e) {
			}
			break;
		case ADDSTAFF:
			// The reply text itself becomes the toast; RESULT_OK lets the calling screen know the
			// add request returned.
			showToast(dataJson);
			setResult(RESULT_OK);
			finish();
			break;

		}
	}

	@Override
	public void requestFailed(String message, RequestType type) {

	}

	@SuppressLint("NewApi")
	@OnClick({ R.id.layout_topbar_btn_left, R.id.btn_staff_add, R.id.image_check })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.btn_staff_add:
			WebRequest();
			break;
		case R.id.image_check:
			// 添加管理员开关
			if (IsAdmin) {
				IsAdmin = false;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_on));
			} else {
				IsAdmin = true;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_off));
			}
			break;
		}
	}


	/**
	 * 请求用户信息
	 */
	private void WebUserInfoRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		sendRequest(params, RequestType.GETUSERINFO);
	}

	/**
	 * 添加员工请求
	 */
	private void WebRequest() {
		// Fields are trimmed, so whitespace-only input counts as empty; department is checked
		// before position, so a tap shows at most one toast.
		if (mEtDepartment.getText().toString().trim().equals("")) {
			showToast("请填写部门");
		} else if (mEtDuties.getText().toString().trim().equals("")) {
			showToast("请填写职位");
		} else {
			RequestParams params = new RequestParams();
			// "userid" is the logged-in user doing the add, while "id" is the user being added.
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", userId);
			String adminFlag = "0";
			if (!IsAdmin) {
				adminFlag = "1";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Gson turns the three entries into one JSON object, e.g.
			// {"adminFlag":"1","departName":"Sales","position":"Manager"}; HashMap order is not
			// fixed.
			map.put("adminFlag", adminFlag + "");
			map.put("departName", mEtDepartment.getText().toString().trim());
			map.put("position", mEtDuties.getText().toString().trim());
			String info = mGson.toJson(map);
			params.addBodyParameter("info", info);
			// corpId ties the new staff member to the logged-in user's company.
			params.addBodyParameter("corpId", ILCApplication.sApp.getUserInfo().getCorpId());
			sendRequest(params, RequestType.ADDSTAFF);
		}
	}

}
