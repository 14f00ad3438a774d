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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.home.HomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseAutoActivity {

	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.inputfnumber)
	private EditText inputfnumber;
	@ViewInject(R.id.getyzm)
	private TextView getyzm;
	@ViewInject(R.id.inputnpwd)
	private EditText inputnpwd;
	@ViewInject(R.id.inputfyzm)
	private EditText inputfyzm;
	@ViewInject(R.id.Modifypwd)
	private Button modifypwd;
	
	
	String fyzmdata = "";
	private Timecount timecountf;
	Map<String, Object> pair;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
		keyBoardDone();
	}

	private void keyBoardDone() {
		inputnpwd.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (check()) {
						if (inputnpwd.getText().toString().trim().length() >= 6
								&& inputnpwd.getText().toString().trim()
										.length() <= 20) {
							if (!(fyzmdata.equals(inputfyzm.getText().toString().trim())
									&& pair.get("phonenumber").equals(inputfnumber.getText().toString().trim()))) {
								showToast("请输入正确的验证码");
								return true;
							}
							sendRequestChangPWD();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputnpwd.getWindowToken(), 0);
							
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
			startNextActivity(null, LogActivity.class, true);
			break;
		case R.id.getyzm:
			timecountf = new Timecount(60000, 1000);
			sendRequestGetYZM();

			break;

		case R.id.Modifypwd:
			String number = inputfnumber.getText().toString().trim();
			String pwd = inputnpwd.getText().toString().trim();
			String yzm = inputfyzm.getText().toString().trim();
			if (check()) {
				if (pwd.length() >= 6 && pwd.length() <= 20) {
					if (fyzmdata.equals(yzm)
							&& pair.get("phonenumber").equals(number)) {
						sendRequestChangPWD();
					} else {
						showToast("请输入正确的验证码");
					}
				} else {
					showToast("密码长度应为6—20位");
				}
			}

			break;

		default:
			break;
		}

	}
	
	private boolean check() {
		boolean flag = false;
		String number = inputfnumber.getText().toString().trim();
		String pwd = inputnpwd.getText().toString().trim();
		String yzm = inputfyzm.getText().toString().trim();
		String phoneCheck = "[1][3578]\\d{9}";
		Pattern patternMayPhoneCheck = Pattern.compile(phoneCheck);
		Matcher matchernumber = patternMayPhoneCheck.matcher(number);
		boolean phoneIsMatched = matchernumber.matches();

		if (TextUtils.isEmpty(number)) {
			showToast("手机号不能为空");
		} else if (!phoneIsMatched) {
			showToast("请输入正确的手机号格式");
		} else if (TextUtils.isEmpty(yzm)) {
			showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void sendRequestGetYZM() {
		String number = inputfnumber.getText().toString().trim();
		String phoneCheck = "[1][3578]\\d{9}";
		Pattern patternMayPhoneCheck = Pattern.compile(phoneCheck);
		Matcher matchernumber = patternMayPhoneCheck.matcher(number);
		boolean phoneIsMatched = matchernumber.matches();
		if (TextUtils.isEmpty(number)) {
			showToast("请填写手机号");
		} else if (!phoneIsMatched) {
			showToast("请输入正确的手机号格式");
		} else {

			pair = new HashMap<>();
			pair.put("phonenumber", number);
			timecountf.start();

			mParams = new RequestParams();
			mParams.addBodyParameter("username", number);

			sendRequest(mParams, RequestType.GETCODE);
		}
	}
	
	protected void sendRequestChangPWD(){
		String number = inputfnumber.getText().toString().trim();
		String pwd = inputnpwd.getText().toString().trim();

		mParams = new RequestParams();
		mParams.addBodyParameter("username", number);
		mParams.addBodyParameter("password", pwd);
		mParams.addBodyParameter("code", inputfyzm.getText().toString().trim());

		sendRequest(mParams, RequestType.CHANGEPWD);
	}
	
	// 倒计时函数
		class Timecount extends CountDownTimer {

			public Timecount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				getyzm.setText("重新获取");
				getyzm.setEnabled(true);
				getyzm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置文字下划线
				getyzm.setTextColor(getResources().getColor(
						R.color.btn_getyzm_color));

			}

			@Override
			public void onTick(long millisUntilFinished) {
				getyzm.setEnabled(false);
				getyzm.setText(millisUntilFinished / 1000 + "秒后重新获取");
				getyzm.setTextColor(getResources().getColor(R.color.darkgrey));

			}
		}


	@Override
	protected void onResume() {
		super.onResume();
		configActionBar();
	}
	@Override
	protected void onDestroy() {
		if (timecountf != null) {
			timecountf.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void configActionBar() {
		
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETCODE:
	
			fyzmdata = dataJson;
			break;
		case CHANGEPWD:
			LogUtils.d(dataJson);
			showToast("登录成功");
			startNextActivity(null, HomeActivity.class, true);
			UserBean userbean = mGson.fromJson(dataJson, UserBean.class);
			userbean.setPwd(inputnpwd.getText().toString().trim());
			ILCApplication.sApp.setUserInfo(userbean);
			if (ILCApplication.sApp.getHandleBean().getHome0Handle() != null)
				ILCApplication.sApp.getHandleBean().getHome0Handle().sendEmptyMessage(Const.home0boasthandle);

			if (ILCApplication.sAllowPush) {
				JPushInterface.resumePush(getApplicationContext());
				JPushInterface.setAlias(ForgetPasswordActivity.this,
						userbean.getId(), new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
								LogUtils.d(arg0 + "  " + arg1);

							}
						});
			}
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		LogUtils.d(error);
		if (type == RequestType.GETCODE && timecountf != null) {
			timecountf.cancel();
			timecountf.onFinish();
		}
	}

}
