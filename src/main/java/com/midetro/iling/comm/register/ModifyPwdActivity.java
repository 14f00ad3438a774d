package com.midetro.iling.comm.register;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPwdActivity extends BaseAutoActivity {
	@ViewInject(R.id.inputmnumber)
	private EditText inputmnumber;
	@ViewInject(R.id.inputmyzm)
	private EditText inputmyzm;
	@ViewInject(R.id.back)
	private TextView back;

	@ViewInject(R.id.getyzm)
	private TextView getyzm;

	@ViewInject(R.id.inputmpwd)
	private EditText inputmpwd;
	@ViewInject(R.id.Modifypwd)
	private Button modifypwd;
	private Timecountm timecountr;
	String myzmdata = "";
	Map<String, Object> pair;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		ViewUtils.inject(this);
		keyBoardDone();
		inputmnumber.setText(ILCApplication.sApp.getUserInfo().getMobile());
	}

	private void keyBoardDone() {
		inputmpwd.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (check()) {
						if (inputmpwd.getText().toString().trim().length() >= 6
								&& inputmpwd.getText().toString().trim()
										.length() <= 20) {
							if (myzmdata.equals(inputmyzm.getText().toString().trim())
									&& pair.get("phonenumber").equals(inputmnumber.getText().toString().trim())) {
								sendModifyRequest(mParams, RequestType.CHANGEPWD);
							} else {
								showToast("请输入正确验证码");
								return true;
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputmpwd
									.getWindowToken(), 0); // 强制隐藏键盘
						} else {
							showToast("密码长度应为6—20位");
						}
					}
				}
				return true;
			}
		});

	}

	@OnClick({ R.id.back, R.id.getyzm, R.id.Modifypwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			finish();
			break;
		case R.id.getyzm:
			timecountr = new Timecountm(60000, 1000);
			getyzm();

			break;
		case R.id.Modifypwd:
			String number = inputmnumber.getText().toString().trim();
			String pwd = inputmpwd.getText().toString().trim();
			String yzm = inputmyzm.getText().toString().trim();
			if (check()) {
				if (pwd.length() >= 6 && pwd.length() <= 20) {
					if (myzmdata.equals(yzm)
							&& pair.get("phonenumber").equals(number)) {
						sendModifyRequest(mParams, RequestType.CHANGEPWD);
					} else {
						showToast("请输入正确验证码");
					}
				} else {
					showToast("密码长度应为6—20位");
				}
			}
			break;
		}
	}

	private boolean check() {
		boolean flag = false;
		String number = inputmnumber.getText().toString().trim();
		String pwd = inputmpwd.getText().toString().trim();
		String yzm = inputmyzm.getText().toString().trim();
		String strPattern = "[1][3578]\\d{9}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(number);
		boolean b = m.matches();
		if (TextUtils.isEmpty(number)) {
			showToast("手机号不能为空");
		} else if (!b) {
			showToast("请输入正确的手机号格式");
		} else if (!ILCApplication.sApp.getUserInfo().getUsername().equals(
				number)) {
			showToast("请输入正确的手机号");
		} else if (TextUtils.isEmpty(yzm)) {
			showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	private void getyzm() {
		String number = inputmnumber.getText().toString().trim();
		String strPattern = "[1][3578]\\d{9}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(number);
		boolean b = m.matches();
		if (TextUtils.isEmpty(number)) {
			showToast("请填写手机号");
		} else if (!b) {
			showToast("请输入正确的手机号格式");
		} else {
			pair = new HashMap<String, Object>();
			pair.put("phonenumber", number);
			timecountr.start();
			mParams=new RequestParams();
			mParams.addBodyParameter("username", number); 
			sendRequest(mParams, RequestType.GETCODE);
		}
	}

	private void sendModifyRequest(RequestParams mParams, RequestType type) {
		String number = inputmnumber.getText().toString().trim();
		String pwd = inputmpwd.getText().toString().trim();
		mParams = new RequestParams();
		mParams.addBodyParameter("username", number);
		mParams.addBodyParameter("password", pwd);
		mParams.addBodyParameter("code", inputmyzm.getText().toString().trim());
		sendRequest(mParams, RequestType.CHANGEPWD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		configActionBar();
	}

	@Override
	protected void onDestroy() {
		if (timecountr != null) {
			timecountr.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void configActionBar() {

	}

	class Timecountm extends CountDownTimer {
		public Timecountm(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getyzm.setText("重新获取");
			getyzm.setEnabled(true);
			getyzm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			getyzm.setTextColor(getResources().getColor(R.color.btn_getyzm_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getyzm.setEnabled(false);
			getyzm.setText(millisUntilFinished / 1000 + "秒后重新获取");
			getyzm.setTextColor(getResources().getColor(R.color.darkgrey));
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETCODE:
			myzmdata = dataJson;
			break;
		case CHANGEPWD:
			LogUtils.d(dataJson);
			showToast("修改密码成功");
			UserBean userbean = mGson.fromJson(dataJson,
					UserBean.class);
			userbean.setPwd(this.inputmpwd.getText().toString().trim());
			ILCApplication.sApp.setUserInfo(userbean);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		LogUtils.d(error);
		if (type == RequestType.GETCODE && timecountr != null) {
			timecountr.cancel();
			timecountr.onFinish();
		}
	}
}
