/*
 * Robolectric tests that walk the cloud entry reached from the Me tab, each starting from a fresh
 * login made by the CloudSteps helpers. Screens are opened in sequence: entry() follows the Me tab
 * into whatever screen the account check routes to, and next() builds the activity the previous
 * screen started. Between steps the tests rewrite the server store's cloud and ckAccount rows to
 * act out the provider's decisions. clickUntilToast waits for each screen's answer before the next
 * step.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.WebBroserActivity;
import com.midetro.iling.comm.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServer.Fail;

/** The cloud's entry jobs: home, apply, bind, link, more products, unbind. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest extends CloudSteps {

	public CloudAccountTest() throws Exception {
	}

	/**
	 * Answers "0" when the account check posts without failing, and otherwise the private code
	 * field of the thrown Fail, read by reflection. In these tests 1003 follows an application and
	 * 1007 follows an unbind.
	 */
	private String verifyCode(UserBean u) throws Exception {
		try {
			post("saas_ck!accountVerify.action", "userid", u.getId());
			return "0";
		} catch (Fail f) {
			return ReflectionHelpers.getField(f, "code");
		}
	}

	@Test
	public void applyBindAndLinkFromTheMeTabAndTheLinkSurvivesARestart() throws Exception {
		UserBean u = member("13600000001");
		Activity open = entry();
		// A user with a company but no cloud row yet gets the entry screen with type 0, whose
		// first option submits an application.
		assertEquals(0, open.getIntent().getIntExtra("type", -1));
		clickUntilToast(open, R.id.layout_no_01, "申请已提交，请等待开通");
		// The applied state is reported both by the check and by the code extra the next entry
		// screen receives.
		assertEquals("1003", verifyCode(u));
		open = entry();
		assertEquals("1003", open.getIntent().getStringExtra("code"));
		clickUntilToast(open, R.id.tv_opened, "您开通的企业云管理正在处理，请稍等");

		// The provider refuses, the company applies again, then the provider opens its cloud with an account.
		app.server.find("cloud", "corpId", corp(u)).put("status", "2");
		// Status 2 on the company's cloud row makes the entry show the refusal toast and offer the
		// application again.
		open = entry();
		toast("您的企业云管理申请未通过，请重新申请");
		clickUntilToast(open, R.id.layout_no_01, "申请已提交，请等待开通");
		app.server.find("cloud", "corpId", corp(u)).putAll(StubServer.row("status", "1", "domain", "yun01"));
		// Status 1 with domain yun01, plus an inbound-capable account under that domain with
		// password pw, lets the opened button lead to binding.
		app.server.insert("ckAccount", StubServer.row("domain", "yun01", "account", "wang", "pwd", "pw", "inAdd", "1"));
		open = entry();
		AppDriver.click(open, R.id.tv_opened);
		Activity bind = next(open);
		type(bind, R.id.tv_bind, "nosuch");
		// An unknown domain is refused; then the real one binds and moves on to account linking.
		clickUntilToast(bind, R.id.btn_commit, "企业云域名不存在");
		type(bind, R.id.tv_bind, "yun01");
		clickUntilToast(bind, R.id.btn_commit, "绑定成功");
		Activity link = next(bind);
		assertEquals("凌云账号绑定", ((TextView) link.findViewById(R.id.layout_topbar_textview_title)).getText());
		type(link, R.id.tv_no_4, "wang");
		type(link, R.id.tv_no_5, "bad");
		// A wrong password is refused; the right one links the platform account and closes the
		// screen.
		clickUntilToast(link, R.id.btn_no_6, "仓库管理平台账号或密码错误");
		type(link, R.id.tv_no_5, "pw");
		clickUntilToast(link, R.id.btn_no_6, "关联成功");
		assertTrue(link.isFinishing());

		// A restart reads the user stored on the device, not the one in memory.
		ReflectionHelpers.setField(ILCApplication.sApp, "usInfo", null);
		// The link wrote the platform account name, and the domain as the company name, into the
		// device database; findFirst reads that row.
		UserBean stored = DbUtils.create(RuntimeEnvironment.getApplication()).findFirst(UserBean.class);
		assertEquals("wang", stored.getCkUsername());
		assertEquals("yun01", stored.getCompanyName());
		// ling() passes through the entry again. Landing on LingActivity with domain yun01 shows
		// that the stored user was loaded.
		Activity ling = ling();
		assertTrue(ling instanceof LingActivity);
		assertEquals("yun01", ILCApplication.sApp.getUserInfo().getCompanyName());
	}

	@Test
	public void cloudHomeShowsBadgesAndChecksPermissions() throws Exception {
		// The flags are key and value pairs stored on the platform account: outbound adding is
		// allowed, inbound adding is refused, and no other right is set.
		linked("13600000021", "outAdd", "1", "inAdd", "0");
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		// Three pending type 1 bills give the warehouse tab a badge of 3, while the sales tab has
		// nothing pending, so its badge is hidden.
		for (int i = 0; i < 3; i++)
			bill("1", ck, "G1", "5", "");
		Activity ling = ling();
		TextView badge = (TextView) page(ling, 0, R.id.tv_show_shen_num);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.GONE, page(ling, 1, R.id.tv_show_shen_num).getVisibility());
		// Inbound adding is off and no report right is set, so both taps answer with the
		// no-permission toast; outbound adding opens the bill screen with type 2.
		page(ling, 0, R.id.layout_in_ku).performClick();
		toast("您没有此权限，如果需要，请联系您的管理员。");
		page(ling, 1, R.id.layout_sales_report).performClick();
		toast("您没有此权限，如果需要，请联系您的管理员。");
		assertTrue(tap(ling, 0, R.id.layout_out_ku) instanceof InputStorageActivity);
		assertEquals(2, started.getIntExtra("type", 0));
	}

	@Test
	public void moreProductsOpensTheirPages() throws Exception {
		member("13600000031");
		Activity open = entry();
		// The top bar's right button opens the more-products list. Its ERP entry starts the web
		// page screen titled ERP, which is read from the intent without building that screen.
		AppDriver.click(open, R.id.layout_topbar_btn_right);
		Activity more = next(open);
		AppDriver.click(more, R.id.list_btn_forward_erp);
		Intent web = shadowOf(more).getNextStartedActivity();
		assertEquals(WebBroserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("ERP", web.getStringExtra("title"));
	}

	@Test
	public void unbindLeavesTheDomainBoundAndAsksForTheAccountAgain() throws Exception {
		UserBean u = linked("13600000041", ALL);
		Activity ling = ling();
		AppDriver.click(ling, R.id.layout_topbar_btn_right);
		// The button that confirms the unbind dialog is the negative one.
		dialog(DialogInterface.BUTTON_NEGATIVE);
		toast("解绑成功");
		Activity link = next(ling);
		// After unbinding, the link screen opens with type 1 and the check reports 1007. Relinking
		// the same account brings the check back to 0.
		assertEquals(1, link.getIntent().getIntExtra("type", -1));
		assertEquals("1007", verifyCode(u));
		type(link, R.id.tv_no_4, acct);
		type(link, R.id.tv_no_5, "pw");
		clickUntilToast(link, R.id.btn_no_6, "关联成功");
		assertEquals("0", verifyCode(u));
	}
}
