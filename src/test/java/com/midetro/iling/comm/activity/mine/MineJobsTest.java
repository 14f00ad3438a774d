/*
 * Drives the app's Me tab end to end under Robolectric. Each test seeds users, companies, posts
 * and follows through the driver's server calls, logs a user in, walks the screens and then checks
 * UI text, started intents or stored records. post and follow write records through the server,
 * the activities read them back, and myPosts and myPost read the server's state again after UI
 * actions. list and rowsOf find a ListView by the class of its adapter, which the follows screen
 * needs because its tabs swap lists. Intents the screens fire are read back with started and
 * compared by component and extras.
 */
package com.midetro.iling.comm.activity.mine;

import static com.midetro.iling.comm.AppDriver.started;
import static com.midetro.iling.comm.activity.mine.Mine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity;
import com.midetro.iling.comm.activity.home0.Home0SuDdReleaseActivity;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;
import com.midetro.iling.comm.adapter.MyFollowOneAdapter;
import com.midetro.iling.comm.adapter.MyFollowTwoAdapter;
import com.midetro.iling.comm.adapter.ProductFollowAdapter;
import com.midetro.iling.comm.register.ModifyPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Me tab's lists and settings: web pages, follows, posts, settings, blocked contacts. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so each test starts from a fresh driver
	 * object made in the constructor.
	 */
	private final AppDriver app;

	public MineJobsTest() throws Exception {
		app = new AppDriver();
	}

	/**
	 * Reads the URL last loaded into the WebView with that id through its Robolectric shadow; the
	 * cast throws if the view is of another type.
	 */
	private static String loaded(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void webPagesAndTheBrowser() throws Exception {
		app.loginAs("13700000401");
		Activity settings = open(app, meTab(app), R.id.ll_mime_setting);
		Activity about = open(app, settings, R.id.ll_abort);
		assertEquals(about.getString(R.string.title_activity_abort_us), text(about, R.id.layout_topbar_textview_title));
		assertEquals("http://www.company.example", loaded(about, R.id.wv_abort));
		Activity rules = start(app, AbortUsActivity.class, "url", "2");
		assertEquals("积分规则", text(rules, R.id.layout_topbar_textview_title));
		Activity terms = start(app, AbortUsActivity.class, "url", "3");
		assertEquals("用户协议", text(terms, R.id.layout_topbar_textview_title));

		String boss = register(app, "13700000402", "老板");
		String corp = company(app, boss, "示例网站公司", false);
		// The site URL is saved without a scheme so the browser screen's prefixing can be checked.
		app.server.post("enterprise!saveCompany.action", "userid", boss, "id", corp, "info",
				"{\"name\":\"示例网站公司\",\"siteurl\":\"www.site.example\"}");
		Activity page = start(app, CompanyActivity.class, "companyId", corp);
		waitText(page, R.id.txt_web_detail, "www.site.example");
		Activity web = open(app, page, R.id.txt_web_detail);
		assertEquals("示例网站公司", text(web, R.id.layout_topbar_textview_title));
		assertEquals("http://www.site.example", loaded(web, R.id.wv_brose));
	}

	/** The list in the screen whose rows come from an adapter of the given class. */
	private static ListView list(View v, Class<?> rows) {
		// Searches depth first from v and answers the first ListView whose adapter is an instance
		// of rows, or null when none is found; the ViewGroup check in the loop condition ends the
		// walk at leaf views.
		if (v instanceof ListView && rows.isInstance(rows((ListView) v)))
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i), rows);
			if (l != null)
				return l;
		}
		return null;
	}

	/**
	 * Starts the search at the window's decor view so a list anywhere in the activity is found;
	 * answers null while no list with that adapter class exists.
	 */
	private static Adapter rowsOf(Activity a, Class<?> rows) {
		ListView l = list(a.getWindow().getDecorView(), rows);
		return l == null ? null : rows(l);
	}

	/**
	 * Seeds a supply post, a demand post, a company and a product, and follows all four as another
	 * user. Each of the four tabs must then list its entry, and a tap on it must start the right
	 * screen with the right id.
	 */
	@Test
	public void myFollowsInFourTabs() throws Exception {
		String boss = register(app, "13700000421", "老板");
		String corp = company(app, boss, "四海贸易", true);
		String product = product(app, boss, corp, "茶叶");
		// Type 1 posts are expected on the supply tab and type 2 on the demand tab; the btn_needs
		// click below relies on this.
		String supply = post(boss, "1", "供应红茶"), demand = post(boss, "2", "求购绿茶");
		String me = register(app, "13700000422", "关注者");
		// flType is pasted into the JSON as is, so "\"1\"" sends a JSON string while "2" sends a
		// number; the company follow is the only one sent as a number.
		follow(me, supply, "\"1\""); follow(me, demand, "\"1\""); follow(me, corp, "2"); follow(me, product, "\"3\"");
		app.login("13700000422");
		final Activity follows = open(app, meTab(app), R.id.ll_mime_follow);
		AppDriver.waitUntil(() -> AppDriver.texts(follows).contains("供应红茶"));
		// The tap goes to position 1, which the next assertions expect to open the supply post.
		list(follows.getWindow().getDecorView(), MyFollowOneAdapter.class).performItemClick(null, 1, 0);
		Intent post = started(follows);
		assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(supply, post.getStringExtra("id"));
		AppDriver.click(follows, R.id.btn_needs);
		AppDriver.waitUntil(() -> AppDriver.texts(follows).contains("求购绿茶"));
		AppDriver.click(follows, R.id.btn_company);
		// Switching tabs replaces the list, so the wait looks the list up again by adapter class
		// until the company row has loaded.
		AppDriver.waitUntil(() -> rowsOf(follows, MyFollowTwoAdapter.class).getCount() == 1);
		list(follows.getWindow().getDecorView(), MyFollowTwoAdapter.class).performItemClick(null, 1, 0);
		assertEquals(corp, started(follows).getStringExtra("companyId"));
		AppDriver.click(follows, R.id.btn_product);
		AppDriver.waitUntil(() -> rowsOf(follows, ProductFollowAdapter.class).getCount() == 1);
		list(follows.getWindow().getDecorView(), ProductFollowAdapter.class).performItemClick(null, 1, 0);
		Intent detail = started(follows);
		assertEquals(CompanyProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product, detail.getStringExtra("id"));
	}

	/**
	 * With only a supply post followed, the empty hint appears on the demand tab and must be gone
	 * once the supply tab is chosen again.
	 */
	@Test
	public void myFollowsOfOneKindHintOnlyTheEmptyTab() throws Exception {
		String boss = register(app, "13700000423", "老板");
		company(app, boss, "五湖贸易", true);
		String supply = post(boss, "1", "供应白茶");
		follow(register(app, "13700000424", "关注者"), supply, "\"1\"");
		app.login("13700000424");
		final Activity follows = open(app, meTab(app), R.id.ll_mime_follow);
		AppDriver.waitUntil(() -> AppDriver.texts(follows).contains("供应白茶"));
		AppDriver.click(follows, R.id.btn_needs);
		AppDriver.waitUntil(() -> AppDriver.texts(follows).contains("暂无数据"));
		AppDriver.click(follows, R.id.btn_supply);
		assertFalse(AppDriver.texts(follows).contains("暂无数据"));
	}

	/** A post of the user's company through the circles' call; answers its id. */
	private String post(String userId, String type, String title) throws Exception {
		// The title is spliced into the JSON unescaped, so it must not contain quotes or
		// backslashes. After publishing, the user's posts are listed with flg 3, filtered by that
		// title, and the id of the first match is answered.
		app.server.post("circle!publishSd.action", "userid", userId, "info",
				"{\"typeSupDmd\":\"" + type + "\",\"title\":\"" + title + "\",\"description\":\"量大从优\",\"industryId\":\"151\"}");
		Map<?, ?>[] mine = G.fromJson(app.server.post("circle!supportAndDemand.action", "userid", userId, "flg", "3", "info",
				"{\"title\":\"" + title + "\",\"circleId\":\"\",\"id\":\"" + userId + "\",\"corpId\":\"\"}"), Map[].class);
		return (String) mine[0].get("id");
	}

	private void follow(String userId, String id, String flType) throws Exception {
		// Records userId as following id; only flType tells which kind of target it is.
		app.server.post("circle!onFollow.action", "userid", userId, "flg", "1", "info",
				"{\"userId\":\"" + userId + "\",\"productId\":\"" + id + "\",\"flType\":" + flType + "}");
	}

	/**
	 * A user without a certified company is refused when publishing. For a publisher with two
	 * posts, the first row's cancel button toggles the stored status between 1 and 2, and its
	 * label with it. Delete removes a post, a past validdate shows the expired state, and
	 * publishing then opens the release screen.
	 */
	@Test
	public void myPostsCloseReopenDeleteAndPublish() throws Exception {
		app.loginAs("13700000431");
		Activity posts = open(app, meTab(app), R.id.ll_mime_publish);
		AppDriver.click(posts, R.id.layout_topbar_btn_right);
		assertEquals("只有加入已认证企业才能发布供求信息！", ShadowToast.getTextOfLatestToast());

		String me = register(app, "13700000432", "发布者");
		company(app, me, "发布公司", true);
		post(me, "1", "出售钢材");
		post(me, "2", "求购水泥");
		app.login("13700000432");
		posts = open(app, meTab(app), R.id.ll_mime_publish);
		final ListView list = (ListView) posts.findViewById(R.id.lv_publish);
		AppDriver.waitUntil(() -> rows(list).getCount() == 2);
		// The row is inflated once and kept, so its buttons act on the first post and later
		// rebinding can be checked on the same view.
		View row = rows(list).getView(0, null, list);
		row.findViewById(R.id.btn_cancel).performClick();
		AppDriver.settle(300);
		assertEquals("2", myPost(me, 0).get("status"));
		assertEquals("恢复", text(row, R.id.btn_cancel));
		row.findViewById(R.id.btn_cancel).performClick();
		AppDriver.settle(300);
		assertEquals("1", myPost(me, 0).get("status"));
		// A third tap toggles the first post once more before it is deleted.
		row.findViewById(R.id.btn_cancel).performClick();
		AppDriver.settle(300);

		row.findViewById(R.id.btn_delete).performClick();
		AppDriver.settle(300);
		assertEquals(1, G.fromJson(myPosts(me), Map[].class).length);
		assertEquals(1, rows(list).getCount());
		// Passing the old row as convertView makes the adapter rebind that same view to the post
		// now at position 0.
		rows(list).getView(0, row, list);
		assertEquals("撤销", text(row, R.id.btn_cancel));
		assertEquals("发布中", text(row, R.id.list_state));
		// Moves the remaining post's validity into the past in the server's store, so a newly
		// opened list shows it as expired.
		app.server.find("post", "userId", me).put("validdate", "2020-01-01 00:00:00");
		final ListView again = (ListView) open(app, meTab(app), R.id.ll_mime_publish).findViewById(R.id.lv_publish);
		AppDriver.waitUntil(() -> rows(again).getCount() == 1);
		assertEquals("已过期", text(rows(again).getView(0, null, again), R.id.list_state));

		// posts is the screen opened before the company existed; its button now starts the release
		// screen.
		Intent publish = launched(posts, R.id.layout_topbar_btn_right);
		assertEquals(Home0SuDdReleaseActivity.class.getName(), publish.getComponent().getClassName());
	}

	/**
	 * Clicks the view and answers the intent the activity then started.
	 */
	private static Intent launched(Activity a, int id) throws Exception {
		AppDriver.click(a, id);
		return started(a);
	}

	/**
	 * flg 3 with an empty title lists all of the user's posts.
	 */
	private String myPosts(String me) throws Exception {
		return app.server.post("circle!supportAndDemand.action", "userid", me, "flg", "3", "info",
				"{\"title\":\"\",\"circleId\":\"\",\"id\":\"" + me + "\",\"corpId\":\"\"}");
	}

	/**
	 * Answers the i-th post of that listing; an index past the end throws.
	 */
	private Map<?, ?> myPost(String me, int i) throws Exception {
		return G.fromJson(myPosts(me), Map[].class)[i];
	}

	/**
	 * The avatar pick must change the logo both in the app's cached user and on the server, and
	 * must set result type 2. An empty nickname is refused, and a new one is shown and stored. The
	 * blocked-list and password entries start their screens.
	 */
	@Test
	public void settingsAvatarNicknameAndEntries() throws Exception {
		String me = register(app, "13700000441", "旧昵称");
		app.login("13700000441");
		Activity home = meTab(app);
		final Activity settings = open(app, home, R.id.ll_mime_setting);
		assertEquals("旧昵称", text(settings, R.id.txt_name));
		String oldLogo = (String) user(app, me).get("logo");
		pickPhoto(settings, R.id.home0_sudd__release_thumbnail);
		// The wait compares against the logo read before the pick, so it passes once any new logo
		// is cached.
		AppDriver.waitUntil(() -> !oldLogo.equals(ILCApplication.sApp.getUserInfo().getLogo()));
		assertEquals(ILCApplication.sApp.getUserInfo().getLogo(), user(app, me).get("logo"));
		assertEquals(2, shadowOf(settings).getResultIntent().getIntExtra("type", 0));

		AppDriver.click(settings, R.id.btn_name_edit);
		menu(R.id.btn_confirm);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		AppDriver.click(settings, R.id.btn_name_edit);
		((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.edit_name)).setText("新昵称");
		menu(R.id.btn_confirm);
		waitText(settings, R.id.txt_name, "新昵称");
		assertEquals("新昵称", user(app, me).get("nickname"));

		assertEquals(ShieldActivity.class.getName(), launched(settings, R.id.ll_pb).getComponent().getClassName());
		assertEquals(ModifyPwdActivity.class.getName(), launched(settings, R.id.ll_password).getComponent().getClassName());
	}

	/**
	 * The version entry shows the update dialog. Its confirm button downloads a file as long as
	 * the server's apk, and the intent saved in the app's pending intent for SettingActivity, once
	 * delivered, leads to an install view of the apk.
	 */
	@Test
	public void versionCheckAndUpdate() throws Exception {
		app.loginAs("13700000451");
		ActivityController<? extends Activity> c = tap(meTab(app), R.id.ll_mime_setting);
		final Activity settings = c.get();
		AppDriver.click(settings, R.id.ll_version);
		AppDriver.waitUntil(() -> shown(settings, R.id.txt_version));
		// The dialog's content holds one layout: its first child is the message and its second a
		// button row, whose second button is clicked below.
		ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("新版本：修复了若干问题", ((TextView) dialog.getChildAt(0)).getText().toString());
		((ViewGroup) dialog.getChildAt(1)).getChildAt(1).performClick();
		Intent downloaded = started(settings);
		// Equal lengths show that the whole file was written to the path the started intent
		// carries.
		assertEquals(new java.io.File("stubs/server/stubserver/download/ILing.apk").length(),
				new java.io.File(downloaded.getData().getPath()).length());

		// FLAG_NO_CREATE answers only a pending intent the app has already made, so this step
		// needs the download to have registered one; with none, tap is null and the next line
		// cannot read it.
		PendingIntent tap = PendingIntent.getActivity(settings, 0, new Intent(settings, SettingActivity.class),
				PendingIntent.FLAG_NO_CREATE);
		// Hands the saved intent to the running settings activity as a new intent.
		c.newIntent(shadowOf(tap).getSavedIntent());
		Intent install = started(settings);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("xxyy/iling.apk"));
	}

	/**
	 * Two friendships are made by request and approval, and one friend is marked blocked. The
	 * blocked list must show that friend only, and a tap on its row opens that friend's card.
	 */
	@Test
	public void blockedContacts() throws Exception {
		String me = register(app, "13700000461", "我"), b = register(app, "13700000462", "被屏蔽者");
		String c = register(app, "13700000463", "好友");
		for (String f : new String[] { b, c }) {
			app.server.post("user_app!addFriendById.action", "userid", me, "id", f, "info", "hi");
			app.server.post("user_app!approveOrRefuseFriend.action", "userid", f, "id", me, "flg", "1");
		}
		app.server.post("user_app!remarkCustomer.action", "userid", me, "info", "{\"friendId\":\"" + b + "\",\"blockFlag\":\"1\"}");
		app.login("13700000461");
		Activity shield = open(app, open(app, meTab(app), R.id.ll_mime_setting), R.id.ll_pb);
		final ListView list = (ListView) shield.findViewById(R.id.list_ping_view);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		assertTrue(AppDriver.texts(shield).contains("被屏蔽者"));
		assertFalse(AppDriver.texts(shield).contains("好友"));
		tapInRow(list, 0, R.id.layout_my_group);
		Intent card = started(shield);
		assertEquals(Home1CardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(b, card.getStringExtra("peopleId"));
	}
}
