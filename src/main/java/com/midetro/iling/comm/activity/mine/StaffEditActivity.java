/*
 * Shows one staff member's profile, fetched by the id passed in the intent, and lets the user edit
 * the department, the position and an admin toggle, then submit the change. onCreate injects the
 * views, reads staffId and, through init, sends a GETUSERINFO request. requestCallBack parses that
 * reply into userInfo and fills the views. Confirming checks both text fields and sends
 * MODIFYSTAFF, whose reply is toasted before the screen closes. IsAdmin is shared by the loaded
 * profile, the toggle click and the submit, so the last of these to run decides the adminFlag
 * sent.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 编辑员工
 */
@SuppressLint("NewApi")
public class StaffEditActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	
	@ViewInject(R.id.txt_department_detail)
	private EditText mEtDepartment;

	@ViewInject(R.id.txt_duties_detail)
	private EditText mEtDuties;
	
	@ViewInject(R.id.ll_manager_checked)
	private RelativeLayout mLlManager;
	
	@ViewInject(R.id.image_check)
	private ImageView mTvCheck;
	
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
	
	@ViewInject(R.id.btn_staff_add)
	private Button mBtnAdd;
	
	UserBean userInfo;
	/**
	 * Starts as false and is only overwritten once the profile loads, so confirming before that
	 * sends adminFlag "0".
	 */
	boolean IsAdmin = false;
	private String staffId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_edit);
		// Injection must follow setContentView so the annotated fields resolve to views in this
		// layout; before it, every @ViewInject field is still null.
		ViewUtils.inject(this);
		// This id is sent as "userid" when fetching and as "id" when modifying, so both requests
		// target the same staff member.
		staffId = getIntent().getStringExtra("staffId");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_staff_edit));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnAdd.setText(getResources().getString(R.string.mime_btn_confirm));
		// The request is asynchronous, so the detail views stay empty until the GETUSERINFO reply
		// reaches requestCallBack.
		WebUserInfoRequest();
	}
	
	private void initUserData(){
		if(userInfo != null){
			BitmapAsset.displayImg(this, mTvPhoto, userInfo.getLogo(), R.drawable.profile_man);
			mTvName.setText(userInfo.getName());
			mTvGender.setText(userInfo.getSex());
			mTvPhone.setText(userInfo.getMobile());
			// The company name comes from the logged-in user, not from the fetched staff record.
			mTvConpanyName.setText(ILCApplication.sApp.getUserInfo().getCorpName());
			mEtDepartment.setText(userInfo.getDepartName());
			mEtDuties.setText(userInfo.getPosition());
			// Only the exact string "1" turns the toggle on; null or any other value turns it off.
			if("1".equals(userInfo.getAdminFlg())){
				IsAdmin = true;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_on));
			}else{
				IsAdmin = false;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_off));
			}
			if("1".equals(userInfo.getCreatorFlg())){
				// INVISIBLE keeps the row's space in the layout, and nothing here makes the row
				// visible again.
				mLlManager.setVisibility(View.INVISIBLE);
			}
		}
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.image_check, R.id.btn_staff_add})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.image_check:
			// The flag and the icon are flipped together, so the adminFlag sent on submit matches
			// what is shown.
			if(IsAdmin){
				IsAdmin = false;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_off));
			}else{
				IsAdmin = true;
				mTvCheck.setBackground(getResources().getDrawable(R.drawable.toggle_on));
			}
			break;
		case R.id.btn_staff_add:
			WebRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
	}
	
	/**
	 * 获取用户信息
	 */
	private void WebUserInfoRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", staffId);
		sendRequest(params, RequestType.GETUSERINFO);
	}
	
	/**
	 * 修改员工信息
	 */
	private void WebRequest() {
		// Whitespace-only input counts as empty. The department is checked first, so only one
		// toast appears even when both fields are blank.
		if(mEtDepartment.getText().toString().trim().equals("")){
			showToast("请填写部门");
		}else if(mEtDuties.getText().toString().trim().equals("")){
			showToast("请填写职位");
		}else{
			RequestParams params = new RequestParams();
			// "userid" identifies the logged-in user making the change, while "id" is the staff
			// member being edited.
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", staffId);
			String adminFlag = "0";
			if(IsAdmin){
				adminFlag = "1";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// With the toggle on and department " Sales ", this yields adminFlag "1" and
			// departName "Sales" in the JSON; HashMap gives no fixed key order.
			map.put("adminFlag", adminFlag+"");
			map.put("departName", mEtDepartment.getText().toString().trim());
			map.put("position", mEtDuties.getText().toString().trim());
			String info = mGson.toJson(map);
			
			params.addBodyParameter("info", info);
			sendRequest(params, RequestType.MODIFYSTAFF);
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case MODIFYSTAFF:
			// The raw reply string is shown as the toast text.
			showToast(dataJson);
			// Editing one's own record replaces the stored session user with it, so the current
			// password is copied onto it first.
			if (userInfo != null && staffId.equals(ILCApplication.sApp.getUserInfo().getId())) {
				userInfo.setPwd(ILCApplication.sApp.getUserInfo().getPwd());
				userInfo.setDepartName(mEtDepartment.getText().toString().trim());
				userInfo.setPositon(mEtDuties.getText().toString().trim());
				ILCApplication.sApp.setUserInfo(userInfo);
			}
			finish();
			break;
		case GETUSERINFO:
			try {
				// A parse failure is swallowed, so userInfo keeps its previous value (null on
				// first load) and the views are left as they were.
				userInfo = mGson.<UserBean> fromJson(dataJson,
						UserBean.class);
				initUserData();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Failures are not handled here, so the screen stays in its current state with no message.
	 */
	@Override
	public void requestFailed(String error, RequestType type) {
	}

}
