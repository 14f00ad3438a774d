/*
 * Drives the circle page under Robolectric as a user does. Each test seeds the stub server through
 * its own calls and Home0 helpers, opens the circle from the home screen's hot-circle list, then
 * taps views and popup items and waits on list counts or visible texts. open keeps the page's
 * controller so a test can pause and resume it, and popup and tapPopup reach views of the most
 * recent popup window.
 */
package com.midetro.iling.comm.activity.home0;

import static com.midetro.iling.comm.AppDriver.texts;
import static com.midetro.iling.comm.activity.home0.Home0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The jobs of a circle's page (CircleDetailActivity2) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageTest {
	/**
	 * JUnit builds a new instance for each test, and AppDriver resets the stub server, so each
	 * test starts with no records.
	 */
	private final AppDriver app;
	/**
	 * Set by open, so it always refers to the page opened last.
	 */
	private ActivityController<CircleDetailActivity2> controller;

	public CirclePageTest() throws Exception {
		app = new AppDriver();
	}

	/** Opens the circle from the 热门圈子 tab, as a user does. */
	private CircleDetailActivity2 open(String name) throws Exception {
		final Activity home = home(app, 2);
		ListView lv = (ListView) frag(home, Frg0CircleFragment.class).getView().findViewById(R.id.lv_frg0_hot_circle);
		tap(lv, row(lv, name));
		final Intent[] started = new Intent[1];
		// Polls Robolectric's started-activity list until the intent from the tap appears.
		AppDriver.waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		// setup takes the page through create, start and resume, as Android would on opening it.
		controller = Robolectric.buildActivity(CircleDetailActivity2.class, started[0]).setup();
		return controller.get();
	}

	static View popup(int id) {
		// Reads the most recently shown popup window, so it must come after the tap that opened
		// that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void tapPopup(int id) {
		popup(id).performClick();
		// Runs queued main-looper work so the click's effects happen before the next step.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** The filters show the circle's dynamic (default), supply and all posts; returning after load-more adds no duplicates. */
	@Test
	public void filtersAndReturn() throws Exception {
		UserBean u = corpUser(app, "13900000201");
		String cid = circle(app, u, "筛圈201");
		// Eleven dynamic posts, numbered 0 to 10. The counts waited on below are two above the
		// post rows: one supply post gives 3, and the dynamic posts give 12 on the first page and
		// 13 after loading more.
		for (int i = 0; i <= 10; i++)
			publish(app, u, cid, 3, "动C201-" + i);
		publish(app, u, cid, 2, "需B201");
		publish(app, u, cid, 1, "供A201");
		// A post in another circle, which this page must never list.
		publish(app, u, circle(app, u, "别圈201"), 3, "别处201");
		final CircleDetailActivity2 page = open("筛圈201");
		final ListView lv = (ListView) page.findViewById(R.id.lv_circle_detail);
		// Dynamic is the default filter: the row for 动C201-10 shows the 动态 label and its
		// description.
		assertTrue(texts(view(lv, row(lv, "动C201-10"))).containsAll(Arrays.asList("动态", "描述动C201-10")));
		AppDriver.click(page, R.id.btn_circle_detail_screen);
		tapPopup(R.id.btn_pop_circle_detail_supply);
		// Three rows: the single supply post, at position 1, plus the two extra rows.
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertTrue(texts(view(lv, 1)).containsAll(Arrays.asList("供A201", "供应")));
		AppDriver.click(page, R.id.btn_circle_detail_screen);
		tapPopup(R.id.btn_pop_circle_detail_all);
		// The all filter covers thirteen posts in this circle, and the first page of ten gives 12.
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 12);
		row(lv, "需B201");
		AppDriver.click(page, R.id.btn_circle_detail_screen);
		tapPopup(R.id.btn_pop_circle_detail_dynamic);
		// The all list also counts 12, so the test also waits for 需B201 to go to be sure the
		// dynamic list has replaced it.
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 12 && !texts(lv).contains("需B201"));
		// Calls the page's load-more handler directly instead of scrolling, and the eleventh
		// dynamic post brings the count to 13.
		page.onLoadMore();
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 13);
		// Position 11 is the last post row after loading more, and tapping it starts
		// CircleDetailActivity.
		tap(lv, 11);
		assertEquals(CircleDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming stands in for coming back from that screen, and the page then shows
		// its first page again with 12.
		controller.pause().resume();
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 12);
		assertFalse(texts(lv).contains("别处201"));
		// A filter picked after loading more starts again from its first page.
		page.onLoadMore();
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 13);
		AppDriver.click(page, R.id.btn_circle_detail_screen);
		tapPopup(R.id.btn_pop_circle_detail_need);
		// Three rows again: the one demand post plus the two extra rows.
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertTrue(texts(view(lv, 1)).contains("需B201"));
	}

	/** A user joins an open circle (加入圈子 → 签到), signs in once a day (已签到), and the lists then show it. */
	@Test
	public void joinAndSignIn() throws Exception {
		// The creator logs in first, then a second user replaces him as the stored user and is the
		// one who opens the page.
		circle(app, app.loginAs("13900000202"), "签圈202");
		UserBean me = app.loginAs("13900000203");
		final CircleDetailActivity2 page = open("签圈202");
		assertTrue(AppDriver.texts(page).contains("加入圈子"));
		// The first tap joins, turning the button to 签到, and the second signs in. Each state is
		// awaited before the next tap.
		AppDriver.click(page, R.id.btn_circle_detail_sign);
		AppDriver.waitUntil(() -> AppDriver.texts(page).contains("签到"));
		AppDriver.click(page, R.id.btn_circle_detail_sign);
		AppDriver.waitUntil(() -> AppDriver.texts(page).contains("已签到"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.btn_circle_detail_sign).isEnabled());
		// Checks the server's own record of this user's circles, not only the screen.
		String mine = app.server.post("circle!myCircle.action", "userid", me.getId());
		assertTrue(mine.contains("\"isJoin\":\"1\",\"isSignIn\":\"1\"") && mine.contains("\"relation\":\"2\""));
	}

	/** A company member publishes a supply post from the circle page; it lands in this circle and the count rises. */
	@Test
	public void publishFromCircle() throws Exception {
		UserBean u = corpUser(app, "13900000204");
		circle(app, u, "发圈204");
		final CircleDetailActivity2 page = open("发圈204");
		// The top-bar right button opens the popup whose release item starts the publish screen.
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		tapPopup(R.id.btn_pop_circle_detail_release);
		Intent started = shadowOf(page).getNextStartedActivity();
		// The publish screen is started by hand from the intent the page started, so its result
		// can be handed back below.
		final Activity rel = app.start(started);
		fill(rel, "发帖204", true);
		AppDriver.click(rel, R.id.h0_suddrelease_btn_sure);
		AppDriver.waitUntil(() -> rel.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Delivers the publish screen's result to the page as Android would, after which the
		// page's post count reads 1.
		shadowOf(page).receiveResult(started, shadowOf(rel).getResultCode(), shadowOf(rel).getResultIntent());
		assertTrue(AppDriver.texts(page).contains("　帖子数 1"));
		controller.pause().resume();
		// Nothing on screen marks the end of this reload, so the test waits a fixed real time for
		// the list call to be answered.
		AppDriver.settle(300);
		ListView lv = (ListView) page.findViewById(R.id.lv_circle_detail);
		AppDriver.click(page, R.id.btn_circle_detail_screen);
		tapPopup(R.id.btn_pop_circle_detail_supply);
		// The new post shows under the supply filter with the 供应 label.
		assertTrue(texts(view(lv, row(lv, "发帖204"))).contains("供应"));
	}

	/** Fills the publish form: an image through gallery and crop, title, description and, if asked, a validity date. */
	static void fill(Activity rel, String title, boolean date) throws Exception {
		AppDriver.click(rel, R.id.home0_zsudd__release_thumbnail);
		// The popup's first item starts the gallery pick. The test answers it with a content URI,
		// then answers the crop request that follows with a 30×30 bitmap in the data extra.
		tapPopup(R.id.addpic_bot_btn1);
		Intent pick = shadowOf(rel).getNextStartedActivityForResult().intent;
		shadowOf(rel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(rel).getNextStartedActivityForResult().intent;
		shadowOf(rel).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		((EditText) rel.findViewById(R.id.h0_suddrelease_et_title)).setText(title);
		((EditText) rel.findViewById(R.id.h0_suddrelease_et_describe)).setText("描述" + title);
		// Sets 2 January 2031 in the date dialog (months count from 0) and confirms it.
		if (date) {
			AppDriver.click(rel, R.id.h0_suddrelease_tv_valid);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(2031, 0, 2);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
	}

	/** The circle of a company member has a group chat: a newcomer is added and the chat opens; a circle without one says so. */
	@Test
	public void groupChat() throws Exception {
		// Three users: a company member owning 聊圈205, a plain user owning 无聊圈206, and a third who
		// stays logged in and opens both.
		String cid = circle(app, corpUser(app, "13900000205"), "聊圈205");
		circle(app, app.loginAs("13900000206"), "无聊圈206");
		app.loginAs("13900000207");
		CircleDetailActivity2 page = open("聊圈205");
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		tapPopup(R.id.btn_pop_circle_detail_gruop_chat);
		// The chat screen is taken from the intents this page started, not from the global list.
		Activity chat = app.next(page);
		assertEquals(ChatActivity.class, chat.getClass());
		// The chat is addressed as qz followed by the circle id, with chat type 2.
		assertEquals("qz" + cid, chat.getIntent().getStringExtra("userId"));
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
		// Opening a second circle replaces controller with the new page.
		page = open("无聊圈206");
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		tapPopup(R.id.btn_pop_circle_detail_gruop_chat);
		assertEquals("该圈子尚未有企业加入， 无法使用圈聊功能", ShadowToast.getTextOfLatestToast());
	}

	/** 圈子成员 lists the members (masked phone when no nickname) and their count. */
	@Test
	public void members() throws Exception {
		circle(app, app.loginAs("13900000208"), "员圈208");
		app.loginAs("13900000209");
		final CircleDetailActivity2 page = open("员圈208");
		// Joining first gives the circle two members, its creator and this user.
		AppDriver.click(page, R.id.btn_circle_detail_sign);
		AppDriver.waitUntil(() -> AppDriver.texts(page).contains("签到"));
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		tapPopup(R.id.btn_pop_circle_detail_group_people);
		final Activity people = app.next(page);
		AppDriver.waitUntil(() -> AppDriver.texts(people).contains("成员(2人)"));
		assertTrue(AppDriver.texts(people).containsAll(Arrays.asList("员圈208", "139****0208", "139****0209")));
	}

	/** 供求信息 opens the circle's board: supply and demand tabs of this circle only; its publish item carries the circle. */
	@Test
	public void board() throws Exception {
		UserBean u = corpUser(app, "13900000210");
		String cid = circle(app, u, "板圈210");
		publish(app, u, cid, 1, "板供210");
		publish(app, u, cid, 2, "板需210");
		// A supply post in another circle, which the board must not show.
		publish(app, u, circle(app, u, "别板210"), 1, "别供210");
		CircleDetailActivity2 page = open("板圈210");
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		tapPopup(R.id.btn_pop_circle_detail_board);
		final Activity board = app.next(page);
		// The board opens on supply: this circle's supply post is shown, while the other circle's
		// post and the demand post are not.
		AppDriver.waitUntil(() -> AppDriver.texts(board).contains("板供210"));
		assertFalse(AppDriver.texts(board).contains("别供210") || AppDriver.texts(board).contains("板需210"));
		AppDriver.click(board, R.id.btn_my_xu_info);
		// Also waiting for the supply post to go makes sure the demand list has replaced it.
		AppDriver.waitUntil(() -> AppDriver.texts(board).contains("板需210") && !AppDriver.texts(board).contains("板供210"));
		AppDriver.click(board, R.id.layout_btn_right);
		tapPopup(R.id.addpow_bot_btn1);
		// The intent from the publish item is checked after the demand tab was picked, and it
		// carries this circle's id in cId.
		Intent rel = shadowOf(board).getNextStartedActivity();
		assertEquals(Home0SuDdReleaseActivity.class.getName(), rel.getComponent().getClassName());
		assertEquals(cid, rel.getStringExtra("cId"));
		assertEquals("2", rel.getStringExtra("sort"));
	}
}
