/*
 * Drives the home page's circle tabs end to end under Robolectric. Each test seeds users, circles
 * and posts through the server calls in Home0, then launches the app on one pager tab with home().
 * It then finds that tab's fragment by class, waits for a row with row(), and acts on fresh row
 * views built by view(). When a test returns from a child page, it hands the child's result to the
 * parent by hand with receiveResult, and the list checks run after that.
 */
package com.midetro.iling.comm.activity.home0;

import static com.midetro.iling.comm.AppDriver.texts;
import static com.midetro.iling.comm.activity.home0.Home0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the home page's circle tabs: topics, hot circles, my circles, enterprises. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own driver.
	 */
	private final AppDriver app;

	public HomeTabsTest() throws Exception {
		app = new AppDriver();
	}

	/** A new post shows in 热门话题 with its circle and time; its image opens large, the row opens the post. */
	@Test
	public void hotTopics() throws Exception {
		// corpUser also creates a company for the user, which publish() needs so the post can be
		// made.
		UserBean u = corpUser(app, "13900000101");
		// Type 2 makes it a demand post; publish() answers the new post's id, which this test does
		// not keep.
		publish(app, u, circle(app, u, "话题圈101"), 2, "求购钢板101");
		Activity home = home(app, 1);
		// frag() searches the support fragment manager by class and throws AssertionError if no
		// such fragment is attached.
		ListView lv = (ListView) frag(home, Frg0TopicFragment.class).getView().findViewById(R.id.lv_frg0_hot_topic);
		// row() polls until the adapter holds the title, so it also waits for the tab's network
		// load to finish.
		int at = row(lv, "求购钢板101");
		// The row shows the circle name, the relative time 刚刚 for a post just made, and a zero
		// count.
		assertTrue(texts(view(lv, at)).containsAll(java.util.Arrays.asList("话题圈101", "刚刚", "0")));
		// view() builds a new row view from the adapter, so this click runs the listener the
		// adapter binds to the image.
		view(lv, at).findViewById(R.id.img_frg0_topic_item_image).performClick();
		assertEquals(TopicImgBrowseActivity.class, app.next(home).getClass());
		tap(lv, at);
		final Activity post = app.next(home);
		assertEquals(CircleDetailActivity.class, post.getClass());
		AppDriver.waitUntil(() -> AppDriver.texts(post).contains("描述求购钢板101"));
	}

	/** 热门圈子 lists a circle with its counts; following it there counts one more, and the server keeps it. */
	@Test
	public void hotCirclesFollow() throws Exception {
		// The owner creates the circle, so it starts with one follower; the check below expects 关注
		// 1.
		UserBean owner = app.loginAs("13900000102");
		circle(app, owner, "热圈102");
		// Logging in as a second user makes the follow below count as a new follower.
		UserBean me = app.loginAs("13900000103");
		Activity home = home(app, 2);
		ListView lv = (ListView) frag(home, Frg0CircleFragment.class).getView().findViewById(R.id.lv_frg0_hot_circle);
		int at = row(lv, "热圈102");
		// The counts share one text with a full-width space between them; +关注 marks a circle not
		// yet followed.
		assertTrue(texts(view(lv, at)).containsAll(java.util.Arrays.asList("关注 1　帖子 0", "+关注")));
		view(lv, at).findViewById(R.id.btn_frg0_circle_item_attention).performClick();
		// The follow request is asynchronous; its toast marks that the adapter's data is updated.
		AppDriver.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh view binds the updated item, so the count goes from 1 to 2 and the button reads
		// 已关注 without reloading the list.
		assertTrue(texts(view(lv, at)).containsAll(java.util.Arrays.asList("关注 2　帖子 0", "已关注")));
		assertTrue(app.server.post("circle!myCircle.action", "userid", me.getId()).contains("\"name\":\"热圈102\""));
	}

	/** Following and joining on the circle page, then back, updates the hot-circle row (HomeActivity forwards the result). */
	@Test
	public void circlePageResultReachesTab() throws Exception {
		circle(app, app.loginAs("13900000105"), "回圈105");
		app.loginAs("13900000106");
		Activity home = home(app, 2);
		ListView lv = (ListView) frag(home, Frg0CircleFragment.class).getView().findViewById(R.id.lv_frg0_hot_circle);
		tap(lv, row(lv, "回圈105"));
		// app.next returns the circle page that the row tap started from home.
		final Activity page = app.next(home);
		AppDriver.click(page, R.id.btn_circle_detail_atten);
		// Following on the page raises its own count from 1 to 2.
		AppDriver.waitUntil(() -> AppDriver.texts(page).contains("关注 2"));
		AppDriver.click(page, R.id.layout_topbar_btn_left);
		// Robolectric does not pass a finished activity's result back by itself, so the page's
		// result code and intent are handed to home here.
		shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// The row is looked up again because its position may change once the result is handled.
		assertTrue(texts(view(lv, row(lv, "回圈105"))).containsAll(java.util.Arrays.asList("关注 2　帖子 0", "已关注")));
	}

	/** A created circle is 自己的圈子 in 我的圈子; a followed one can be unfollowed there. */
	@Test
	public void myCirclesAndCreate() throws Exception {
		String followed = circle(app, app.loginAs("13900000107"), "关注圈107");
		UserBean me = app.loginAs("13900000108");
		// The follow is made through the server so 我的圈子 holds a followed circle beside the one
		// created in the app.
		app.server.post("circle!onFollow.action", "userid", me.getId(), "flg", "1", "info",
				"{\"userId\":\"" + me.getId() + "\",\"productId\":\"" + followed + "\",\"flType\":\"4\"}");
		final Activity home = home(app, 0);
		AppDriver.click(home, R.id.img_home_create_circle);
		final Activity create = app.next(home);
		((EditText) create.findViewById(R.id.et_create_name)).setText("新圈108");
		AppDriver.click(create, R.id.btn_create_submit);
		// The create screen finishing is the sign that the new circle was submitted.
		AppDriver.waitUntil(() -> create.isFinishing());
		ListView lv = (ListView) frag(home, Frg0MyCircleActivity.class).getView().findViewById(R.id.lv_frg0_hot_mycircle);
		// onRefresh is called by hand so the list reloads and shows the circle created after the
		// tab first loaded.
		frag(home, Frg0MyCircleActivity.class).onRefresh();
		assertTrue(texts(view(lv, row(lv, "新圈108"))).contains("自己的圈子"));
		int at = row(lv, "关注圈107");
		assertTrue(texts(view(lv, at)).contains("已关注"));
		view(lv, at).findViewById(R.id.btn_frg0_circle_item_attention).performClick();
		AppDriver.waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// texts(lv) reads only the rows the list shows, so this checks that the unfollowed row was
		// removed from the list.
		assertFalse(texts(lv).contains("关注圈107"));
	}

	/** From 我 → 我的圈子 (mine/CircleListActivity): a circle unfollowed on its page leaves the list on return; one's own stays. */
	@Test
	public void myCirclesOfMeTab() throws Exception {
		String cid = circle(app, app.loginAs("13900000110"), "我圈110");
		UserBean me = app.loginAs("13900000111");
		circle(app, me, "自圈111");
		app.server.post("circle!onFollow.action", "userid", me.getId(), "flg", "1", "info",
				"{\"userId\":\"" + me.getId() + "\",\"productId\":\"" + cid + "\",\"flType\":4}");
		Activity home = home(app, 0);
		AppDriver.click(home, R.id.tv_home_tab3);
		AppDriver.click(home, R.id.ll_mime_circle);
		final Activity mine = app.next(home);
		ListView lv = (ListView) frag(mine, Frg0MyCircleActivity.class).getView().findViewById(R.id.lv_frg0_hot_mycircle);
		tap(lv, row(lv, "我圈110"));
		// The count is taken before leaving, so the return can be checked to drop exactly one row.
		int rows = lv.getAdapter().getCount();
		final Activity page = app.next(mine);
		AppDriver.click(page, R.id.btn_circle_detail_atten);
		// The page's count falls from 2 (owner and me) to 1 once this user unfollows.
		AppDriver.waitUntil(() -> AppDriver.texts(page).contains("关注 1"));
		AppDriver.click(page, R.id.layout_topbar_btn_left);
		shadowOf(mine).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(rows - 1, lv.getAdapter().getCount());
		tap(lv, row(lv, "自圈111"));
		Activity own = app.next(mine);
		AppDriver.click(own, R.id.layout_topbar_btn_left);
		shadowOf(mine).receiveResult(own.getIntent(), shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
		// row() is the check here: it waits for the user's own circle, which must still be listed
		// after the return.
		row(lv, "自圈111");
	}

	/** 热门企业 lists a company; its row opens the company page with its id. */
	@Test
	public void hotEnterprises() throws Exception {
		UserBean u = corpUser(app, "13900000109");
		Activity home = home(app, 3);
		ListView lv = (ListView) frag(home, Frg0EnterpriseFragment.class).getView().findViewById(R.id.lv_frg0_hot_enterprise);
		tap(lv, row(lv, "公司13900000109"));
		// Only the start intent is inspected, so the next started intent is read instead of
		// running the company page.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
		// The row passes the company's id under the companyId extra; it must match the corpId of
		// the user who made it.
		assertEquals(u.getCorpId(), next.getStringExtra("companyId"));
	}
}
