/*
 * Exercises a post's page (CircleDetailActivity) under Robolectric. Each test seeds a post through
 * the server calls in Home0, and open() launches the app and then starts the post page directly.
 * comment() and type() drive the popup comment box and the reply box. The popup views are reached
 * through CirclePageTest's popup and tapPopup. Thread pages are started by hand from the captured
 * intent, and their results are handed back with receiveResult. Server queries then confirm what
 * the screens show.
 */
package com.midetro.iling.comm.activity.home0;

import static com.midetro.iling.comm.activity.home0.CirclePageTest.popup;
import static com.midetro.iling.comm.activity.home0.CirclePageTest.tapPopup;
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
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.AddFriendActivity;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The jobs of a post's page (CircleDetailActivity): detail, comments, replies, and its "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/**
	 * A new driver per test, because JUnit makes a new instance for each test method.
	 */
	private final AppDriver app;

	public PostTest() throws Exception {
		app = new AppDriver();
	}

	/** Starts the app, then opens the post as the topic list does. */
	private Activity open(String postId, String sort) throws Exception {
		// The app is launched and its first screen followed before the post page starts, so the
		// post opens over a running app.
		app.next(app.launch());
		// The sort extra repeats the type given to publish; for example, a post published with
		// type 3 is opened with sort 3.
		final Activity post = app.start(new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
				.putExtra("id", postId).putExtra("sort", sort));
		// A non-empty tv_detail_05 is taken as the sign that the post's detail has loaded.
		AppDriver.waitUntil(() -> ((TextView) post.findViewById(R.id.tv_detail_05)).length() > 0);
		return post;
	}

	private static void comment(Activity post, String text) throws Exception {
		AppDriver.click(post, R.id.layout_comfit);
		// A short pause comes between opening the comment box and looking up its popup views.
		Thread.sleep(100);
		((EditText) popup(R.id.et_content_down)).setText(text);
		tapPopup(R.id.btn_comfit_down);
		// The success toast confirms that the server accepted the comment before the list is
		// checked.
		AppDriver.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The post shows its text, validity and publisher; a comment appears under it with the masked phone. */
	@Test
	public void viewAndComment() throws Exception {
		UserBean u = corpUser(app, "13900000301");
		String pid = publish(app, u, circle(app, u, "帖圈301"), 1, "帖301");
		app.loginAs("13900000302");
		final Activity post = open(pid, "1");
		// The publisher line shows the phone number after two spaces, beside the company name made
		// by corpUser.
		assertTrue(AppDriver.texts(post).containsAll(Arrays.asList("描述帖301", "面议", "2030-01-01", "公司13900000301",
				"  13900000301")));
		comment(post, "好货302");
		final ListView lv = (ListView) post.findViewById(R.id.list_view_detail);
		// A commenter's phone shows with its middle four digits masked, and a new comment reads
		// 0条回复.
		assertTrue(texts(view(lv, row(lv, "好货302"))).containsAll(Arrays.asList("139****0302", "0条回复")));
	}

	/** A reply in a thread of 11 makes it 12 on the post; the author deletes an own reply and then the comment. */
	@Test
	public void replyAndDelete() throws Exception {
		UserBean u = corpUser(app, "13900000303");
		String pid = publish(app, u, circle(app, u, "回圈303"), 3, "帖303");
		app.server.post("circle!evaluateCircle.action", "userid", u.getId(), "info", "{\"infoId\":\"" + pid + "\",\"comments\":\"问303\"}");
		// With type 1 the server answers the post's comments; the lazy .*? keeps the first id,
		// which is the comment just made.
		String cid = app.server.post("circle!circleValues.action", "id", pid, "commentId", "", "type", "1")
				.replaceAll(".*?\"id\":\"(\\d+)\".*", "$1");
		// Eleven replies of type 2 hang under that comment, so the thread starts at 11.
		for (int i = 0; i < 11; i++)
			app.server.post("circle!evaluateCircle.action", "userid", u.getId(), "info",
					"{\"infoId\":\"" + pid + "\",\"comments\":\"答" + i + "\",\"type\":\"2\",\"commentId\":\"" + cid + "\"}");
		final Activity post = open(pid, "3");
		final ListView lv = (ListView) post.findViewById(R.id.list_view_detail);
		view(lv, row(lv, "问303")).findViewById(R.id.layout_comm).performClick();
		// The tap only records a start for result; the captured intent is started by hand and kept
		// to return the result later.
		Intent toThread = shadowOf(post).getNextStartedActivityForResult().intent;
		final Activity thread = app.start(toThread);
		AppDriver.click(thread, R.id.et_list_cont);
		type(thread, "答303");
		AppDriver.click(thread, R.id.btn_comfit_ping_re);
		final ListView replies = (ListView) thread.findViewById(R.id.list_com_view);
		int at = row(replies, "答303");
		view(replies, at).findViewById(R.id.tv_show_pj_delete).performClick();
		// The check waits for both the toast and the row's removal, so the count drops back to 11
		// before the next reply.
		AppDriver.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !texts(replies).contains("答303"));
		AppDriver.click(thread, R.id.et_list_cont);
		type(thread, "再答303");
		AppDriver.click(thread, R.id.btn_comfit_ping_re);
		// After 11 replies, one added, one deleted and one added again, the thread holds 12.
		row(replies, "再答303");
		AppDriver.click(thread, R.id.layout_topbar_btn_left);
		// The thread's result goes back under the original intent, so the post page can update the
		// comment's reply count.
		shadowOf(post).receiveResult(toThread, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
		assertTrue(texts(view(lv, row(lv, "问303"))).contains("12条回复"));
		// The greedy .* keeps the last replyCount in the answer; the server must also count 12.
		assertEquals("12", app.server.post("circle!circleValues.action", "id", pid, "commentId", "", "type", "1")
				.replaceAll(".*\"replyCount\":\"(\\d+)\".*", "$1"));
		view(lv, row(lv, "问303")).findViewById(R.id.tv_show_pj_delete).performClick();
		// Deleting the only comment empties the list; the wait is on the adapter because the
		// delete is asynchronous.
		AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 0);
		// The server then answers an empty comment array for the post.
		assertEquals("{\"comments\":[]}", app.server.post("circle!circleValues.action", "id", pid, "commentId", "", "type", "1"));
	}

	/** Taps the reply box and types. */
	private static void type(Activity thread, String text) {
		// Tapping et_list_cont shows this separate reply box, which is what gets the text.
		EditText box = (EditText) thread.findViewById(R.id.et_list_cont_re);
		box.requestFocus();
		// Focus is set on the view and also in Robolectric's record of the activity's current
		// focus, so code that asks the activity for its focused view finds the box.
		shadowOf(thread).setCurrentFocus(box);
		box.setText(text);
	}

	/** A stranger is sent to add the publisher as friend and can message him; a friend is told they already are. */
	@Test
	public void friendAndMessage() throws Exception {
		UserBean u = corpUser(app, "13900000304");
		String pid = publish(app, u, circle(app, u, "友圈304"), 1, "帖304");
		UserBean me = app.loginAs("13900000305");
		Activity post = open(pid, "1");
		AppDriver.click(post, R.id.layout_topbar_btn_right);
		tapPopup(R.id.addpow_bot_btn1);
		// The add-friend start is only inspected; its id extra is the publisher's user id.
		Intent add = shadowOf(post).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(u.getId(), add.getStringExtra("id"));
		AppDriver.click(post, R.id.layout_topbar_btn_right);
		tapPopup(R.id.addpow_bot_btn2);
		Activity chat = app.next(post);
		assertEquals(ChatActivity.class, chat.getClass());
		// The chat is keyed by the publisher's phone number, not by the user id that add-friend
		// uses.
		assertEquals("13900000304", chat.getIntent().getStringExtra("userId"));
		// The request and the publisher's approval are made through the server, so the two users
		// become friends.
		app.server.post("user_app!addFriendById.action", "userid", me.getId(), "id", u.getId(), "info", "");
		app.server.post("user_app!approveOrRefuseFriend.action", "userid", u.getId(), "id", me.getId(), "flg", "1");
		// The page is opened again so it loads the new friendship.
		post = open(pid, "1");
		AppDriver.click(post, R.id.layout_topbar_btn_right);
		tapPopup(R.id.addpow_bot_btn1);
		assertEquals("你们已是好友，请勿再次添加", ShadowToast.getTextOfLatestToast());
	}

	/** Following the post flips its menu label and lists it among the user's follows; a report is stored and closes the screen. */
	@Test
	public void followAndReport() throws Exception {
		UserBean u = corpUser(app, "13900000306");
		String pid = publish(app, u, circle(app, u, "随圈306"), 2, "帖306");
		UserBean me = app.loginAs("13900000307");
		Activity post = open(pid, "2");
		AppDriver.click(post, R.id.layout_topbar_btn_right);
		// The third menu item's label shows the follow state; it reads 关注 while the post is not
		// followed.
		assertEquals("关注", ((TextView) popup(R.id.addpow_tv3)).getText().toString());
		tapPopup(R.id.addpow_bot_btn3);
		AppDriver.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		AppDriver.click(post, R.id.layout_topbar_btn_right);
		assertEquals("取消关注", ((TextView) popup(R.id.addpow_tv3)).getText().toString());
		// The server's list of this user's follows must now hold the post.
		assertTrue(app.server.post("circle!supportAndDemand.action", "userid", me.getId(), "flg", "2", "status", "1")
				.contains("\"title\":\"帖306\""));
		tapPopup(R.id.addpow_bot_btn4);
		final Activity report = app.next(post);
		// Sending with an empty reason is refused with a toast, and the screen stays open.
		AppDriver.click(report, R.id.btn_view);
		assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.et_view)).setText("虚假信息");
		AppDriver.click(report, R.id.btn_view);
		// The report screen finishes only after a successful send, and then the success toast is
		// the latest one.
		AppDriver.waitUntil(() -> report.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	/** The post's picture opens large and is saved. */
	@Test
	public void largeImageSave() throws Exception {
		UserBean u = corpUser(app, "13900000308");
		String pid = publish(app, u, circle(app, u, "图圈308"), 1, "帖308");
		Activity post = open(pid, "1");
		AppDriver.click(post, R.id.img_detail_show);
		final Activity large = app.next(post);
		assertTrue(AppDriver.texts(large).contains("大图浏览"));
		// The image pager gets a child once the picture loads, and saving waits for that.
		AppDriver.waitUntil(() -> ((android.view.ViewGroup) large.findViewById(R.id.viewpager_largeview)).getChildCount() > 0);
		// Taken before the save, so the timestamp in the saved file name can be bounded from both
		// sides.
		long before = System.currentTimeMillis();
		AppDriver.click(large, R.id.layout_topbar_btn_right);
		AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The file is looked for in the 大图浏览 folder on the first storage that StorageInfo lists.
		String root = com.midetro.iling.comm.util.StorageInfo.listAvaliableStorage(large).get(0).path;
		String[] saved = new java.io.File(root + "/大图浏览").list();
		assertEquals(1, saved.length);
		// The saved name is 图片 followed by milliseconds and .png; the number must fall between the
		// click and now.
		long at = Long.parseLong(saved[0].replaceAll("^图片(\\d+)\\.png$", "$1"));
		assertTrue(at >= before && at <= System.currentTimeMillis());
	}
}
