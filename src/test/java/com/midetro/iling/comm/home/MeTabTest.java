package com.midetro.iling.comm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.activity.mine.CompanyLessActivity;
import com.midetro.iling.comm.activity.mine.company.cloud.LingActivity;
import com.midetro.iling.comm.activity.mine.company.cloud.OpenManagerActivity;
import com.midetro.iling.comm.adapter.MyClientAdapter;
import com.midetro.iling.comm.adapter.MyScroeAdapter;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.register.MyClientActivity;
import com.midetro.iling.comm.register.MyScoreActivity;
import com.midetro.iling.comm.view.DialogActivity;
import com.midetro.iling.comm.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The Me tab's jobs from the app's start: points, clients, cloud warehouse, my company, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	private final AppDriver app;

	public MeTabTest() throws Exception {
		app = new AppDriver();
	}

	/** The home screen on the Me tab, for a user logged in before the start. */
	private Activity meTab() throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets the main looper run a while so answers still on their way arrive. */
	private static void settle() throws Exception {
		final long end = System.currentTimeMillis() + 600;
		AppDriver.waitUntil(() -> System.currentTimeMillis() > end);
	}

	private String user(String phone) throws Exception {
		return new Gson().fromJson(app.register(phone, "123456"), UserBean.class).getId();
	}

	/** Makes a company whose creator is the given user, through the server's call; answers its id. */
	private String company(String owner, String name) throws Exception {
		app.server.post("enterprise!saveCompany.action", "userid", owner, "id", "", "info", "{\"name\":\"" + name + "\"}");
		return new Gson().fromJson(app.server.post("user_app!userInfo.action", "userid", owner), UserBean.class).getCorpId();
	}

	/** The id of the company's first pending application. */
	private String firstApply(String owner, String corp) throws Exception {
		List<?> list = new Gson().fromJson(app.server.post("enterprise!applyList.action", "userid", owner, "id", corp), List.class);
		return (String) ((Map<?, ?>) list.get(0)).get("applyId");
	}

	private String total(UserBean u) throws Exception {
		return app.server.post("user_app!myPoint.action", "userid", u.getId());
	}

	private void share(UserBean u, int times) throws Exception {
		for (int i = 0; i < times; i++)
			app.server.post("user_app!sharePoint.action", "userid", u.getId());
	}

	@Test
	public void myPointsPageAndKeepTheChosenTab() throws Exception {
		UserBean u = app.loginAs("13800000011");
		share(u, 12);
		Activity home = meTab();
		AppDriver.click(home, R.id.ll_mime_jf);
		ActivityController<MyScoreActivity> c = Robolectric.buildActivity(MyScoreActivity.class, AppDriver.started(home)).setup();
		final MyScoreActivity score = c.get();
		final XListView list = (XListView) score.findViewById(R.id.listview_my_score);
		final MyScroeAdapter rows = (MyScroeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppDriver.waitUntil(() -> "24".equals(text(score, R.id.allscore)) && rows.getCount() == 10);
		assertEquals("分享", rows.getmList().get(0).getContent());
		assertEquals(View.VISIBLE, list.mFooterView.getVisibility());

		list.mFooterView.performClick();
		AppDriver.waitUntil(() -> rows.getCount() == 12);

		AppDriver.click(score, R.id.outcome);
		AppDriver.waitUntil(() -> rows.getCount() == 0);
		share(u, 1);
		c.pause().resume();
		AppDriver.waitUntil(() -> "26".equals(text(score, R.id.allscore)));
		settle();
		assertEquals(0, rows.getCount());
		assertEquals(score.getResources().getColor(R.color.title), ((Button) score.findViewById(R.id.outcome)).getCurrentTextColor());
	}

	@Test
	public void meHeaderShowsNameOrNicknameAndAvatarBySex() throws Exception {
		UserBean u = app.loginAs("13800000012");
		app.server.post("user_app!userInfoUpdate.action", "userid", u.getId(), "info", "{\"nickname\":\"小九\",\"sex\":\"1\"}");
		Activity home = meTab();
		assertTrue(AppDriver.texts(home).contains("小九"));
		ImageView photo = (ImageView) home.findViewById(R.id.mime_headPhoto);
		assertEquals(R.drawable.profile_woman, shadowOf(photo.getDrawable()).getCreatedFromResId());
		app.server.post("user_app!userInfoUpdate.action", "userid", u.getId(), "info", "{\"name\":\"王九\"}");
		assertTrue(AppDriver.texts(meTab()).contains("王九"));
	}

	@Test
	public void myClientsPageByAppending() throws Exception {
		UserBean me = app.loginAs("13800000021");
		for (int i = 0; i < 12; i++) {
			String other = user("138000001" + (10 + i));
			app.server.post("user_app!addFriendById.action", "userid", other, "id", me.getId(), "info", "");
			app.server.post("user_app!approveOrRefuseFriend.action", "userid", me.getId(), "id", other, "flg", "1");
			if (i < 11)
				app.server.post("user_app!remarkCustomer.action", "userid", me.getId(), "info",
						"{\"friendId\":\"" + other + "\",\"customerFlag\":\"1\"}");
			if (i == 0)
				app.server.post("user_app!userInfoUpdate.action", "userid", other, "info", "{\"nickname\":\"老客户\"}");
		}
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab1);
		AppDriver.click(home, R.id.btn_sear_right_info);
		AppDriver.click(home, R.id.tv_contact_clients);
		Activity clients = app.next(home);
		assertTrue(clients instanceof MyClientActivity);
		final XListView list = (XListView) clients.findViewById(R.id.my_client);
		AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		final MyClientAdapter rows = (MyClientAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, rows.getCount());
		assertEquals("老客户", name(rows, 0, list));
		assertEquals("138****0111", name(rows, 1, list));

		list.mFooterView.performClick();
		AppDriver.waitUntil(() -> rows.getCount() == 11);
		assertEquals("老客户", name(rows, 0, list));
	}

	private static String name(MyClientAdapter rows, int i, XListView list) {
		return ((TextView) rows.getView(i, null, list).findViewById(R.id.clientname)).getText().toString();
	}

	/** Taps the Me tab's entry and answers the screen it starts. */
	private static Intent tap(Activity home, int id) throws Exception {
		ShadowToast.reset();
		AppDriver.click(home, id);
		return AppDriver.started(home);
	}

	private static void assertOpens(Intent i, Class<?> screen, int type, String code, String toast) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getIntExtra("type", -1));
		assertEquals(code, i.getStringExtra("code"));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cloudWarehouseEntryRoutesByTheServersAnswer() throws Exception {
		UserBean u = app.loginAs("13800000031");
		Activity home = meTab();
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 0, null, null);
		String corp = company(u.getId(), "九号云仓");
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 0, null, null);
		app.server.post("saas_ck!openCk.action", "userid", u.getId());
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 0, "1003", "您开通的企业云管理正在处理，请稍等");
		app.server.find("cloud", "corpId", corp).put("status", "2");
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 0, null, "您的企业云管理申请未通过，请重新申请");
		app.server.post("saas_ck!openCk.action", "userid", u.getId());
		app.server.find("cloud", "corpId", corp).putAll(stubserver.StubServer.row("status", "1", "domain", "me9yun"));
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 0, null, "您的企业已开通企业云管理，请绑定凌云域名");
		app.server.post("saas_ck!bdym.action", "userid", u.getId(), "companyName", "me9yun");
		assertOpens(tap(home, R.id.ll_mime_ling), OpenManagerActivity.class, 1, null, null);
		app.server.insert("ckAccount", stubserver.StubServer.row("domain", "me9yun", "account", "a9", "pwd", "p9"));
		app.server.post("saas_ck!accountRelevance.action", "username", "13800000031", "password", "123456", "ckAccount", "a9",
				"ckPwd", "p9");
		assertOpens(tap(home, R.id.ll_mime_ling), LingActivity.class, -1, null, null);
	}

	@Test
	public void myCompanyEntryRoutesByStatus() throws Exception {
		String owner = user("13800000041"), corp = company(owner, "九号公司");
		UserBean u = app.loginAs("13800000042");
		Activity home = meTab();
		Intent none = tap(home, R.id.ll_mime_company);
		assertEquals(CompanyLessActivity.class.getName(), none.getComponent().getClassName());
		assertNull(none.getExtras());

		app.server.post("user_app!applyOrCancel.action", "userid", u.getId(), "id", corp, "flg", "1");
		Activity pending = app.start(tap(home, R.id.ll_mime_company));
		assertTrue(pending instanceof CompanyLessActivity);
		assertTrue(AppDriver.texts(pending).contains("等待验证中"));
		assertTrue(AppDriver.texts(pending).contains("九号公司"));

		app.server.post("enterprise!approveOrRefuse.action", "userid", owner, "id", firstApply(owner, corp), "flg", "0", "info",
				"{}");
		app.start(tap(home, R.id.ll_mime_company));
		assertEquals("您申请加入的企业已被管理员拒绝",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_layout_title)).getText().toString());

		app.server.post("user_app!applyOrCancel.action", "userid", u.getId(), "id", corp, "flg", "1");
		app.server.post("enterprise!approveOrRefuse.action", "userid", owner, "id", firstApply(owner, corp), "flg", "1", "info",
				"{\"adminFlag\":\"0\",\"departName\":\"\",\"position\":\"\"}");
		Intent mine = tap(home, R.id.ll_mime_company);
		assertEquals(CompanyActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(corp, mine.getStringExtra("companyId"));
		assertEquals("九号公司", ILCApplication.sApp.getUserInfo().getCorpName());
	}

	@Test
	public void shareACompanyToWeChatMomentsAndQqEarnsPoints() throws Exception {
		String corp = company(user("13800000051"), "分享公司");
		UserBean u = app.loginAs("13800000052");
		Intent toCompany = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class).putExtra("companyId", corp);
		final Activity company = app.start(toCompany);
		AppDriver.waitUntil(() -> AppDriver.texts(company).contains("分享公司"));
		AppDriver.click(company, R.id.layout_topbar_btn_right);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll_share).performClick();
		Activity dialog = app.next(company);
		assertTrue(dialog instanceof DialogActivity);
		GridView grid = (GridView) dialog.findViewById(R.id.share_dialog_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		String[] totals = { "2", "4", "6" };
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			grid.performItemClick(null, i, i);
			if (i < 2)
				app.next(dialog);
			AppDriver.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			final String want = totals[i];
			AppDriver.waitUntil(() -> want.equals(total(u)));
		}
	}

	@Test
	public void aCancelledWeChatShareEarnsNothing() throws Exception {
		UserBean u = app.loginAs("13800000053");
		ShadowToast.reset();
		Intent resp = new Intent(RuntimeEnvironment.getApplication(), com.midetro.iling.comm.wxapi.WXEntryActivity.class)
				.putExtra("wx_resp_errcode", -2);
		Activity wx = app.start(resp);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		settle();
		assertEquals("0", total(u));
	}
}
