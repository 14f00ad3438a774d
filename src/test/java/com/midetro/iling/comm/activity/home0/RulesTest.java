/*
 * Checks the rules the circle screens enforce, each one through the running app. These are paging
 * of post search results, redirects to login when no user is set, and the publish form's checks in
 * order. It also checks that a comment shows its delete label only to its author. Data is seeded
 * through Home0's server calls, and toasts and the next started activity serve as the observable
 * outcomes. Popup controls come from CirclePageTest, and search entry from SearchGridTest.
 */
package com.midetro.iling.comm.activity.home0;

import static com.midetro.iling.comm.activity.home0.CirclePageTest.popup;
import static com.midetro.iling.comm.activity.home0.CirclePageTest.tapPopup;
import static com.midetro.iling.comm.AppDriver.texts;
import static com.midetro.iling.comm.activity.home0.Home0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.register.LogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the circle jobs rest on: paging, logged-out redirects, the publish form's checks, own-comment deletion. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * A new driver per test, because JUnit makes a new instance for each test method.
	 */
	private final AppDriver app;

	public RulesTest() throws Exception {
		app = new AppDriver();
	}

	/** A load-more page is appended under the first; an empty one says all is loaded. (Post search.) */
	@Test
	public void pagingAppends() throws Exception {
		UserBean u = corpUser(app, "13900000501");
		String cid = circle(app, u, "页圈501");
		// Eleven matching posts are enough to need a second page.
		for (int i = 0; i < 11; i++)
			publish(app, u, cid, 2, "页帖501-" + i);
		Activity home = home(app, 1);
		AppDriver.click(home, R.id.img_frg0_hot_search);
		final Activity s = app.next(home);
		SearchGridTest.search(s, "页帖501");
		AppDriver.click(s, R.id.btn_sear_right_info);
		final ListView posts = (ListView) s.findViewById(R.id.list_my_circle_info);
		// The adapter counts rows besides the posts; 12 then 13 after load-more means the second
		// page brought a single post.
		AppDriver.waitUntil(() -> posts.getAdapter().getCount() == 12);
		// XListView's footer is the load-more control; it must be visible while more pages may
		// exist.
		View footer = ((com.midetro.iling.comm.view.XListView) posts).mFooterView;
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		AppDriver.waitUntil(() -> posts.getAdapter().getCount() == 13);
		row(posts, "页帖501-0");
		// Both the first and the eleventh post are present, so the second page was appended under
		// the first rather than replacing it.
		row(posts, "页帖501-10");
		footer.performClick();
		// Asking again gets an empty page, which shows this toast and adds no row.
		AppDriver.waitUntil(() -> "数据已全部加载！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, posts.getAdapter().getCount());
	}

	/** Logged out, following a circle, signing in, commenting and the post's menu lead to the login screen. */
	@Test
	public void loggedOutGoesToLogin() throws Exception {
		UserBean u = corpUser(app, "13900000502");
		String pid = publish(app, u, circle(app, u, "登圈502"), 1, "登帖502");
		// Clearing the user info logs out without leaving the app.
		ILCApplication.sApp.setUserInfo(null);
		Activity home = home(app, 1);
		ListView lv = (ListView) frag(home, Frg0CircleFragment.class).getView().findViewById(R.id.lv_frg0_hot_circle);
		int at = row(lv, "登圈502");
		view(lv, at).findViewById(R.id.btn_frg0_circle_item_attention).performClick();
		assertEquals(LogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(lv, at);
		Activity page = app.next(home);
		// The circle page's follow and sign-in buttons each start the login screen instead of
		// acting.
		for (int id : new int[] { R.id.btn_circle_detail_atten, R.id.btn_circle_detail_sign }) {
			AppDriver.click(page, id);
			assertEquals(LogActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
		final Activity post = app.start(new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
				.putExtra("id", pid).putExtra("sort", "1"));
		AppDriver.waitUntil(() -> AppDriver.texts(post).contains("描述登帖502"));
		AppDriver.click(post, R.id.layout_comfit);
		((EditText) popup(R.id.et_content_down)).setText("匿名");
		// Sending a comment while logged out also goes to the login screen.
		tapPopup(R.id.btn_comfit_down);
		assertEquals(LogActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		// Menu items 1, 3 and 4 (add friend, follow, report in PostTest) are checked; item 2 is
		// not.
		for (int id : new int[] { R.id.addpow_bot_btn1, R.id.addpow_bot_btn3, R.id.addpow_bot_btn4 }) {
			AppDriver.click(post, R.id.layout_topbar_btn_right);
			tapPopup(id);
			assertEquals(LogActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The publish form asks in turn for image, title, description and a future date; a dynamic post needs no date; no company, no publishing. */
	@Test
	public void publishFormChecks() throws Exception {
		UserBean u = corpUser(app, "13900000503");
		String cid = circle(app, u, "表圈503");
		app.next(app.launch());
		// The form opens with sort 1, so a date is required until the post type is switched to
		// dynamic below.
		final Activity rel = app.start(new Intent(RuntimeEnvironment.getApplication(), Home0SuDdReleaseActivity.class)
				.putExtra("industId", "").putExtra("industName", "").putExtra("sort", "1").putExtra("cId", cid).putExtra("tzs", 0));
		// Each failed send shows one toast; every pass fills one more field, so the next check in
		// order fires.
		String[] toasts = { "请上传图片", "请填写题目", "请填写描述", "请填写有效期限" };
		for (int i = 0; i < toasts.length; i++) {
			if (i == 1) {
				// fill with an empty title supplies the picture; the description is then cleared
				// so only the title check is left to fail.
				CirclePageTest.fill(rel, "", false);
				((EditText) rel.findViewById(R.id.h0_suddrelease_et_describe)).setText("");
			}
			if (i == 2)
				((EditText) rel.findViewById(R.id.h0_suddrelease_et_title)).setText("表503");
			if (i == 3)
				((EditText) rel.findViewById(R.id.h0_suddrelease_et_describe)).setText("描述表503");
			AppDriver.click(rel, R.id.h0_suddrelease_btn_sure);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		AppDriver.click(rel, R.id.h0_suddrelease_tv_valid);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date lies before the current time; the month argument is zero-based.
		d.updateDate(2020, 0, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posted, so the chosen date
		// reaches the form.
		ShadowLooper.idleMainLooper();
		AppDriver.click(rel, R.id.h0_suddrelease_btn_sure);
		assertEquals("所选时间小于当前时间，请重新选择", ShadowToast.getTextOfLatestToast());
		// Switching to a dynamic post drops the date check, so the same form now publishes.
		AppDriver.click(rel, R.id.h0_suddrelease_rbt_dynamic);
		AppDriver.click(rel, R.id.h0_suddrelease_btn_sure);
		AppDriver.waitUntil(() -> rel.isFinishing());
		// The circle's detail with type 3 must hold the new post under the field bt.
		assertTrue(app.server.post("circle!detailCircle.action", "id", cid, "type", "3").contains("\"bt\":\"表503\""));
		// A picture picked on a screen left without publishing does not go with the next post.
		Activity left = app.start(rel.getIntent());
		CirclePageTest.fill(left, "弃503", false);
		left.finish();
		Activity again = app.start(rel.getIntent());
		AppDriver.click(again, R.id.h0_suddrelease_btn_sure);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
		// A user without a company is refused before any field check runs.
		app.loginAs("13900000504");
		final Activity rel2 = app.start(rel.getIntent());
		AppDriver.click(rel2, R.id.h0_suddrelease_btn_sure);
		assertEquals("您还没有自己的企业，不能发布", ShadowToast.getTextOfLatestToast());
	}

	/** Only the author sees the delete label of a comment. */
	@Test
	public void onlyOwnCommentDeletes() throws Exception {
		UserBean u = corpUser(app, "13900000505");
		String pid = publish(app, u, circle(app, u, "删圈505"), 1, "删帖505");
		// Logging in as the second user makes 我的505 this user's own comment and 他的505 someone
		// else's.
		UserBean other = app.loginAs("13900000506");
		app.server.post("circle!evaluateCircle.action", "userid", u.getId(), "info", "{\"infoId\":\"" + pid + "\",\"comments\":\"他的505\"}");
		app.server.post("circle!evaluateCircle.action", "userid", other.getId(), "info", "{\"infoId\":\"" + pid + "\",\"comments\":\"我的505\"}");
		app.next(app.launch());
		final Activity post = app.start(new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
				.putExtra("id", pid).putExtra("sort", "1"));
		ListView lv = (ListView) post.findViewById(R.id.list_view_detail);
		// row() waits for the comments to load before the label is read; the other user's comment
		// hides its delete label.
		assertEquals(View.GONE, view(lv, row(lv, "他的505")).findViewById(R.id.tv_show_pj_delete).getVisibility());
		assertEquals(View.VISIBLE, view(lv, row(lv, "我的505")).findViewById(R.id.tv_show_pj_delete).getVisibility());
	}
}
