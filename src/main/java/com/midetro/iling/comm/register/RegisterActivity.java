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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.AbortUsActivity;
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

public class RegisterActivity extends BaseAutoActivity {

	@ViewInject(R.id.inputrnumber)
	private EditText inputrnumber;// 输入手机号
	@ViewInject(R.id.getyzm)
	private TextView getyzm;// 获取验证码
	@ViewInject(R.id.inputrpwd)
	private EditText inputrpwd;// 输入密码
	@ViewInject(R.id.inputryzm)
	private EditText inputryzm;// 输入验证码
	@ViewInject(R.id.log)
	private Button log;// 注册
	@ViewInject(R.id.memberlog)
	private TextView memberlog;// 已有账户？
	@ViewInject(R.id.btn_userargreement)
	private TextView btnUserargreement;// 用户协议
	@ViewInject(R.id.readagree)
	private CheckBox readagree;// 同意用户协议勾选
	private Timecountr timecountr; // 倒计时
	String ryzmdata = "";
	Map<String, Object> pair;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resgiter);
		ViewUtils.inject(this);
		inputryzm.getText().toString().trim();
		keyBoardDone();
	}

	private void keyBoardDone() {
		inputrpwd.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_DONE) {
					if (check()) {
						if (inputrpwd.getText().toString().trim().length() >= 6
								&& inputrpwd.getText().toString().trim()
										.length() <= 20) {
							if (ryzmdata.equals(inputryzm.getText().toString().trim()) && pair != null
									&& pair.get("phonenumber").equals(inputrnumber.getText().toString().trim())) {
								sendReginsterRequest(mParams, RequestType.REGISTER);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
								imm.hideSoftInputFromWindow(inputrpwd.getWindowToken(), 0); 
							} else {
								showToast("请输入正确的验证码");
							}
						} else {
							showToast("密码长度应为6—20位");
						}
					}
				}
				return true;
			}
		});
	}

	@OnClick({ 2131231147, 2131231459, 2131231461, 2131231388, 2131231460 })
	public void onClick(final View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.getyzm:
			getyzm();
			break;
		// 注册
		case R.id.log:
			String number = inputrnumber.getText().toString().trim();
			String pwd = inputrpwd.getText().toString().trim();
			String yzm = inputryzm.getText().toString().trim();
			if (check()) {
				if (pwd.length() >= 6 && pwd.length() <= 20) {
					if (ryzmdata.equals(yzm) && pair != null
							&& pair.get("phonenumber").equals(number)) {
						sendReginsterRequest(mParams, RequestType.REGISTER);
					} else {
						showToast("请输入正确的验证码");
					}
				} else {
					showToast("密码长度应为6—20位");
				}
			}
			break;
		// 已有账号跳转，登陆页面
		case R.id.memberlog:
			startNextActivity(null, LogActivity.class, true);
			break;
		// 用户注册协议
		case R.id.btn_userargreement:
			Bundle bundle = new Bundle();
			bundle.putString("url", "3");
			startNextActivity(bundle, AbortUsActivity.class);
			break;

		default:
			break;
		}
	}

	private boolean check() {
		String number = inputrnumber.getText().toString().trim();
		String pwd = inputrpwd.getText().toString().trim();
		String yzm = inputryzm.getText().toString().trim();
		String phoneCheck = "[1][3578]\\d{9}"; // 号段是否符合要求
		Pattern regex = Pattern.compile(phoneCheck);
		Matcher matcher = regex.matcher(number);
		boolean phoneIsMatched = matcher.matches();
		if (!readagree.isChecked()) {
			showToast("请选择同意用户协议");
			return false;
		} else {
			if (TextUtils.isEmpty(number)) {
				showToast("手机号不能为空");
				return false;
			} else if (!phoneIsMatched) {
				showToast("请输入正确的手机号格式");
				return false;
			}
			else if (TextUtils.isEmpty(yzm)) {
				showToast("验证码不能为空");
				return false;
			} else if (TextUtils.isEmpty(pwd)) {
				showToast("密码不能为空");
				return false;
			}
		}
		return true;
	}

	private void getyzm() {
		String number = inputrnumber.getText().toString().trim();
		String phoneCheck = "[1][3578]\\d{9}";
		Pattern regex = Pattern.compile(phoneCheck);
		Matcher matcher = regex.matcher(number);
		boolean phoneIsMatched = matcher.matches();
		if (TextUtils.isEmpty(number)) {
			showToast("请填写手机号");
		} else if (!phoneIsMatched) {
			showToast("请输入正确的手机号格式");
		} else {
			pair = new HashMap<String, Object>();
			pair.put("phonenumber", number);
			timecountr = new Timecountr(60000, 1000);
			timecountr.start();
			mParams = new RequestParams();
			mParams.addBodyParameter("username", number);
			sendRequest(mParams, RequestType.GETCODE);
		}
	}

	/**
	 * 注册请求
	 * 
	 * @param params
	 */
	protected void sendReginsterRequest(RequestParams params, RequestType type) {

		String number = inputrnumber.getText().toString().trim();
		String pwd = inputrpwd.getText().toString().trim();
		mParams = new RequestParams();
		mParams.addBodyParameter("username", number);
		mParams.addBodyParameter("password", pwd);
		mParams.addBodyParameter("code", inputryzm.getText().toString().trim());
		sendRequest(mParams, RequestType.REGISTER);
	}

	class Timecountr extends CountDownTimer {
		public Timecountr(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getyzm.setEnabled(false);
			getyzm.setText(millisUntilFinished / 1000 + "秒后重新获取");
			getyzm.setTextColor(getResources().getColor(R.color.darkgrey));
		}

		@Override
		public void onFinish() {
			getyzm.setText("重新获取");
			getyzm.setEnabled(true);
			// 设置下划线
			getyzm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			getyzm.setTextColor(getResources()
					.getColor(R.color.btn_getyzm_color));
		}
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

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GETCODE:
			ryzmdata = dataJson;
			break;
		case REGISTER:
			LogUtils.d(dataJson);
			showToast("注册成功");
			UserBean userbean = mGson.fromJson(dataJson, UserBean.class);
			userbean.setPwd(inputrpwd.getText().toString().trim());
			ILCApplication.sApp.setUserInfo(userbean);
			// 允许推送时恢复推送并以用户 id 绑定别名
			if(ILCApplication.sAllowPush){
				JPushInterface.resumePush(getApplicationContext());
				JPushInterface.setAlias(this, ILCApplication.sApp.getUserInfo().getId(), new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						LogUtils.d(arg0+"  "+arg1);
					}
				});
			}
			startNextActivity(null, HomeActivity.class, true);
			if (ILCApplication.sApp.getHandleBean().getHome0Handle() != null)
				ILCApplication.sApp.getHandleBean().getHome0Handle()
						.sendEmptyMessage(Const.home0boasthandle);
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
