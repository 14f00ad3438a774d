/*
 * Runs a phone-number login screen. Tapping the login button, or pressing Done on the password
 * field, validates the number and password and then posts them as a USERLOGIN request through
 * sendRequest. requestCallBack handles a USERLOGIN reply: it parses the reply into a UserBean,
 * binds the JPush alias when push is allowed, stores the user and password on the application
 * object, and opens HomeActivity. Two text links open registration or password recovery, and the
 * JPush resume and pause calls follow the activity lifecycle.
 */
package com.midetro.iling.comm.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogActivity extends BaseAutoActivity {

	@ViewInject(R.id.log)
	private Button log;
	@ViewInject(R.id.inputlpnumber)
	private EditText inputlpnumber;
	@ViewInject(R.id.inputlPwd)
	private EditText inputlpwd;
	@ViewInject(R.id.gotoregister)
	private TextView gotoregister;
	@ViewInject(R.id.logopicture)
	private ImageView logopicture;
	@ViewInject(R.id.fgtpwd)
	private TextView fgtpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout; keyBoardDone must come after it, or inputlpwd would still be null.
		ViewUtils.inject(this);
		keyBoardDone();// 键盘上事件
	}

	private void keyBoardDone() {
		inputlpwd.setOnEditorActionListener(new OnEditorActionListener() {

			// Enter事件
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (check()) {
						// The trimmed password must be 6 to 20 characters, so a 5-character entry
						// like "abc12" only shows the length message and sends nothing.
						if (inputlpwd.getText().toString().trim().length() < 6 || inputlpwd.getText().toString().trim().length() > 20) {
							showToast("密码长度应为6—20位");
						} else {
							sendLoginRequest(mParams, RequestType.USERLOGIN);// 点击请求登陆
							// The keyboard is hidden only when a request actually goes out, so it
							// stays open while the user corrects an error.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputlpwd.getWindowToken(), 0);
						}
					}
				}
				// Returning true consumes every editor action, including ones other than Done, so
				// the input method's default handling never runs.
				return true;
			}
		});

	}

	@OnClick({ R.id.log, R.id.gotoregister, R.id.fgtpwd })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.logopicture:
		case R.id.log:
			if (check()) {
				if (inputlpwd.getText().toString().trim().length() < 6 || inputlpwd.getText().toString().trim().length() > 20) {
					showToast("密码长度应为6—20位");
				} else {
					sendLoginRequest(mParams, RequestType.USERLOGIN);// 点击请求登陆
				}
			}
			break;
		case R.id.gotoregister:// 进入注册页面
			startNextActivity(null, RegisterActivity.class, true);
			break;
		case R.id.fgtpwd:// 忘记密码，进入修改密码页面
			startNextActivity(null, ForgetPasswordActivity.class, true);
			break;
		}
	}

	// 登陆输入检查,手机号合法性检测
	private boolean check() {
		String number = inputlpnumber.getText().toString().trim();
		String pwd = inputlpwd.getText().toString().trim();
		// Accepts exactly 11 digits, with 1 first and 3, 5, 7 or 8 second: 13800000000 passes,
		// while 12800000000 and 1380000000 (10 digits) fail.
		String phoneCheck = "[1][3578]\\d{9}";// 手机号合法性判断正则表达式
		Pattern regex = Pattern.compile(phoneCheck);
		Matcher matcher = regex.matcher(number);
		boolean phoneIsMatched = matcher.matches();
		// Emptiness is tested before the pattern, so a blank number gets its own message instead
		// of the format error.
		if (TextUtils.isEmpty(number)) {
			showToast("手机号不能为空");
		} else if (!phoneIsMatched) {
			showToast("请输入正确的手机号格式");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			return true;
		}
		return false;
	}

	// 发送登陆请求
	protected void sendLoginRequest(RequestParams params, RequestType type) {
		String number = inputlpnumber.getText().toString().trim();
		String pwd = inputlpwd.getText().toString().trim();
		// The body is rebuilt from the current field text each time and replaces mParams.
		mParams = new RequestParams();
		mParams.addBodyParameter("username", number);
		mParams.addBodyParameter("password", pwd);
		sendRequest(mParams, RequestType.USERLOGIN);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {

		switch (type) {
		case USERLOGIN:
			LogUtils.d(dataJson);
			showToast("登录成功");
			// Parsing happens before the push setup, because setAlias needs the user id from this
			// bean.
			UserBean userbean = mGson.fromJson(dataJson, UserBean.class);
			if (ILCApplication.sAllowPush) {// 极光推送
				JPushInterface.resumePush(getApplicationContext());
				// Using the user id as the alias lets pushes reach this user; the result code is
				// only logged.
				JPushInterface.setAlias(this, userbean.getId(), new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						LogUtils.d(arg0 + "  " + arg1);
					}
				});
			}
			// 将密码保存到用户信息中
			userbean.setPwd(inputlpwd.getText().toString().trim());

			ILCApplication.sApp.setUserInfo(userbean);
			startNextActivity(null, HomeActivity.class, true);
			// The home handler is messaged only if it has been registered; otherwise the broadcast
			// is skipped.
			if (ILCApplication.sApp.getHandleBean().getHome0Handle() != null)
				ILCApplication.sApp.getHandleBean().getHome0Handle().sendEmptyMessage(Const.home0boasthandle);
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// A failure is only logged, so the user gets no message.
		LogUtils.d(error);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		configActionBar();// 配置标题栏上的元素
		// JPush lifecycle calls are made only while push is allowed, matching the check in
		// onPause.
		if (ILCApplication.sAllowPush) {
			JPushInterface.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ILCApplication.sAllowPush) {
			JPushInterface.onPause(this);
		}
	}

}
