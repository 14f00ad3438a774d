package com.midetro.iling.comm.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.SettingActivity;
import com.midetro.iling.comm.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final AppDriver app;

	public AccountJobsTest() throws Exception {
		app = new AppDriver();
	}

	/** From the start, logged out: the Me tab opens the login screen. */
	private Activity loginScreen() throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		return app.next(home);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void clickUntilToast(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		AppDriver.click(a, id);
		AppDriver.waitUntil(() -> ShadowToast.showedToast(toast));
	}

	/** Asks the screen for a code, then reads it as the phone's SMS would show it. */
	private String code(Activity a, String phone) throws Exception {
		AppDriver.click(a, R.id.getyzm);
		AppDriver.settle(300);
		return app.server.post("public!getCode.action", "username", phone);
	}

	@Test
	public void splashLogsTheStoredUserInAgainOrFallsBackToLoggedOut() throws Exception {
		app.loginAs("13100000001");
		Activity home = app.next(app.launch());
		assertTrue(home instanceof HomeActivity);
		assertEquals("13100000001", ILCApplication.sApp.getUserInfo().getUsername());

		app.server.post("user_app!changePass.action", "username", "13100000001", "password", "654321", "code",
				app.server.post("public!getCode.action", "username", "13100000001"));
		app.next(app.launch());
		assertNull(ILCApplication.sApp.getUserInfo());
	}

	@Test
	public void logIn() throws Exception {
		app.register("13100000002", "abcdef");
		Activity log = loginScreen();
		type(log, R.id.inputlpnumber, "13100000002");
		type(log, R.id.inputlPwd, "abcdef");
		clickUntilToast(log, R.id.log, "登录成功");
		assertTrue(app.next(log) instanceof HomeActivity);
		assertEquals("abcdef", ILCApplication.sApp.getUserInfo().getPwd());
	}

	@Test
	public void logInChecksItsInputAndShowsTheServersRefusal() throws Exception {
		Activity log = loginScreen();
		clickUntilToast(log, R.id.log, "手机号不能为空");
		type(log, R.id.inputlpnumber, "12345678901");
		clickUntilToast(log, R.id.log, "请输入正确的手机号格式");
		type(log, R.id.inputlpnumber, "13100000003");
		clickUntilToast(log, R.id.log, "密码不能为空");
		type(log, R.id.inputlPwd, "12345");
		clickUntilToast(log, R.id.log, "密码长度应为6—20位");
		type(log, R.id.inputlPwd, "123456");
		clickUntilToast(log, R.id.log, "用户名或密码错误");
		assertNull(ILCApplication.sApp.getUserInfo());
	}

	@Test
	public void register() throws Exception {
		Activity log = loginScreen();
		AppDriver.click(log, R.id.gotoregister);
		Activity reg = app.next(log);
		type(reg, R.id.inputrnumber, "13100000004");
		String code = code(reg, "13100000004");
		type(reg, R.id.inputrpwd, "123456");
		type(reg, R.id.inputryzm, "000000");
		clickUntilToast(reg, R.id.log, "请选择同意用户协议");
		((CheckBox) reg.findViewById(R.id.readagree)).setChecked(true);
		clickUntilToast(reg, R.id.log, "请输入正确的验证码");
		// The keyboard's done key on the password checks the code as the button does.
		ShadowToast.reset();
		((EditText) reg.findViewById(R.id.inputrpwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppDriver.settle(500);
		assertTrue(ShadowToast.showedToast("请输入正确的验证码"));
		assertNull(app.server.find("user", "username", "13100000004"));
		type(reg, R.id.inputryzm, code);
		clickUntilToast(reg, R.id.log, "注册成功");
		assertTrue(app.next(reg) instanceof HomeActivity);
		assertEquals("13100000004", ILCApplication.sApp.getUserInfo().getUsername());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		app.register("13100000005", "old123");
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		Activity log = app.next(home);
		AppDriver.click(log, R.id.fgtpwd);
		Activity forget = app.next(log);
		type(forget, R.id.inputfnumber, "13100000005");
		type(forget, R.id.inputfyzm, code(forget, "13100000005"));
		type(forget, R.id.inputnpwd, "new123");
		clickUntilToast(forget, R.id.Modifypwd, "登录成功");
		assertTrue(app.next(forget) instanceof HomeActivity);
		app.server.post("user_app!userLogin.action", "username", "13100000005", "password", "new123");
		AppDriver.click(home, R.id.tv_home_tab0);
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("我的圈子"));
	}

	@Test
	public void changeThePasswordFromSettings() throws Exception {
		app.loginAs("13100000006");
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		AppDriver.click(home, R.id.ll_mime_setting);
		Activity settings = app.next(home);
		assertTrue(settings instanceof SettingActivity);
		AppDriver.click(settings, R.id.ll_password);
		Activity modify = app.next(settings);
		type(modify, R.id.inputmyzm, code(modify, "13100000006"));
		type(modify, R.id.inputmpwd, "changed1");
		clickUntilToast(modify, R.id.Modifypwd, "修改密码成功");
		assertTrue(modify.isFinishing());
		app.server.post("user_app!userLogin.action", "username", "13100000006", "password", "changed1");
	}
}
