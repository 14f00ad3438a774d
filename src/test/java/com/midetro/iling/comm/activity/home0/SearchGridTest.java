/*
 * Drives the app under Robolectric through three journeys: searching circles and posts, the
 * all-circles grid, and picking a friend to receive a shared card. Each test first builds its data
 * through the driver's server calls and the statically imported builders, then logs in the viewing
 * user. It walks screens with app.next and clicks, and polls the visible texts with waitUntil
 * until asynchronous loads have landed. The search helper is package-visible and static so other
 * tests can use it, while list is a private depth-first lookup used by the picker test.
 */
package com.midetro.iling.comm.activity.home0;

import static com.midetro.iling.comm.AppDriver.texts;
import static com.midetro.iling.comm.activity.home0.Home0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.IingGroupActivity;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search (circles, posts), the all-circles grid and the friend picker. */
@RunWith(RobolectricTestRunner.class)
public class SearchGridTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own driver.
	 */
	private final AppDriver app;

	public SearchGridTest() throws Exception {
		app = new AppDriver();
	}

	/**
	 * Fires the keyboard's search action on the box, as the search key would. Focus is requested
	 * and also set on the activity's shadow before the text goes in, so code that reads the
	 * current focus sees this box.
	 */
	static void search(Activity s, String text) {
		EditText box = (EditText) s.findViewById(R.id.ed_search_cir);
		box.requestFocus();
		shadowOf(s).setCurrentFocus(box);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The search screen finds circles by name (and follows one there), then posts by title, which open. */
	@Test
	public void searchCirclesAndPosts() throws Exception {
		// The author gets two circles, only one of them with a post, and only the first circle's
		// name and the post's title contain the search term used below.
		UserBean u = corpUser(app, "13900000401");
		publish(app, u, circle(app, u, "搜索圈401"), 1, "搜索帖401");
		circle(app, u, "别的圈401");
		// A different user does the searching and following, so after the follow the row is
		// expected to show two followers.
		app.loginAs("13900000402");
		Activity home = home(app, 1);
		AppDriver.click(home, R.id.img_frg0_hot_search);
		final Activity s = app.next(home);
		search(s, "搜索");
		// The circle results live inside the first child of search_circle_view, so the list is
		// looked up in that child rather than on the activity.
		final ListView circles = (ListView) ((ViewGroup) s.findViewById(R.id.search_circle_view)).getChildAt(0)
				.findViewById(R.id.list_hot_circle_info);
		// The row position is read once and reused for the follow button and the later text check,
		// so it assumes the order holds after the adapter settles at three rows.
		int at = row(circles, "搜索圈401");
		AppDriver.waitUntil(() -> circles.getAdapter().getCount() == 3);
		view(circles, at).findViewById(R.id.btn_frg0_circle_item_attention).performClick();
		AppDriver.waitUntil(() -> texts(view(circles, at)).containsAll(Arrays.asList("关注 2　帖子 1", "已关注")));
		// The right-hand button switches the screen to post results, which carry the post's
		// description as well as its title.
		AppDriver.click(s, R.id.btn_sear_right_info);
		final ListView posts = (ListView) s.findViewById(R.id.list_my_circle_info);
		View post = view(posts, row(posts, "搜索帖401"));
		assertTrue(texts(post).contains("描述搜索帖401"));
		// Only the intent is inspected: the post area starts CircleDetailActivity with the sort
		// extra "1".
		post.findViewById(R.id.layout_my_c_up).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("sort"));
	}

	/** 全部圈子 (from 热门圈子) shows two circles a row with members, follows and posts in the same order; a cell opens the circle. */
	@Test
	public void allCirclesGrid() throws Exception {
		// The older circle is made first; a second user then joins it, giving it two members
		// against the newer circle's one.
		UserBean u = app.loginAs("13900000403");
		String older = circle(app, u, "格右403");
		circle(app, u, "格左403");
		app.server.post("circle!joinCircle.action", "userid", app.loginAs("13900000404").getId(), "cId", older);
		Activity home = home(app, 2);
		AppDriver.click(home, R.id.tv_frg0_circle_all);
		final Activity grid = app.next(home);
		ListView lv = (ListView) grid.findViewById(R.id.list_all_circle_info);
		// Both circles share one row, the newer in the left cell and the older in the right cell,
		// which the _01 views show.
		View cells = view(lv, row(lv, "格左403"));
		assertEquals("格右403", ((TextView) cells.findViewById(R.id.tv_show_c_name_01)).getText().toString());
		assertEquals("1", ((TextView) cells.findViewById(R.id.tv_show_per_num)).getText().toString());
		assertEquals("2", ((TextView) cells.findViewById(R.id.tv_show_per_num_01)).getText().toString());
		assertEquals("1", ((TextView) cells.findViewById(R.id.tv_show_hot_num)).getText().toString());
		assertEquals("1", ((TextView) cells.findViewById(R.id.tv_show_hot_num_01)).getText().toString());
		// layout_right_01 is the right cell, so the page opened is the older circle, with one
		// follow and no posts.
		cells.findViewById(R.id.layout_right_01).performClick();
		final Activity page = app.next(grid);
		AppDriver.waitUntil(() -> AppDriver.texts(page).containsAll(Arrays.asList("格右403", "关注 1", "　帖子 0", "签到")));
	}

	/** Sharing a card lists the user's friends; picking one opens the chat with the card; 群组 opens the group list. */
	@Test
	public void pickFriendForCard() throws Exception {
		// A request from me and an approval by the friend with flag 1 give a friendship before any
		// screen loads.
		UserBean friend = app.loginAs("13900000405");
		UserBean me = app.loginAs("13900000406");
		app.server.post("user_app!addFriendById.action", "userid", me.getId(), "id", friend.getId(), "info", "");
		app.server.post("user_app!approveOrRefuseFriend.action", "userid", friend.getId(), "id", me.getId(), "flg", "1");
		// The first launched screen is passed through before the picker is started straight from
		// an intent carrying the card-share extras.
		app.next(app.launch());
		final Activity pick = app.start(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity02.class)
				.putExtra("title", "个人名片").putExtra("jumpId", "").putExtra("imgUrl", "").putExtra("description01", "")
				.putExtra("description02", "").putExtra("description03", "").putExtra("tag", "customCard").putExtra("typeCard", "1"));
		assertTrue(AppDriver.texts(pick).contains("好友列表"));
		// The friend list is found by walking the content layout's tree rather than by an id of
		// its own.
		final ListView lv = list(pick.findViewById(R.id.layout_list_friend_content2));
		// The friend was registered with no name, and his row is found by the text "#".
		tap(lv, row(lv, "#"));
		// A one-slot array lets the polling lambda keep the started intent, since a lambda may
		// capture only effectively final locals; the poll stops at the first non-null intent.
		final Intent[] chat = new Intent[1];
		AppDriver.waitUntil(() -> (chat[0] = shadowOf(pick).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		// The chat is addressed by the friend's phone number, the name he logged in with.
		assertEquals("13900000405", chat[0].getStringExtra("userId"));
		assertEquals("customCard", chat[0].getStringExtra("tag"));
		AppDriver.click(pick, R.id.group_info);
		assertEquals(IingGroupActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Depth first, v itself included, answering the first ListView or null when there is none; for
	 * a view that is not a ViewGroup the instanceof test ends the loop at once.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}
}
