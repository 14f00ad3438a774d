/*
 * Follows friend requests between stored users: asking from a stranger's card, accepting or
 * refusing in the new-friends list, deleting a friend, and matching the phone's contacts. Tests
 * switch the stored user with app.login and reopen the new-friends list each time, as the list
 * shows the stored user's requests. The server card's status marks the relation: 1 after
 * acceptance, 0 after a refusal or a deletion. The last test registers a contacts provider and
 * grants the read permission so the invite screen reads two fixed contacts.
 */
package com.midetro.iling.comm.activity.home1;

import static com.midetro.iling.comm.activity.home1.CardJobsTest.card;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.menu;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.register;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.tap;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Friend requests: from a stranger's card, through new friends, to a friendship, and the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own driver.
	 */
	private final AppDriver app;

	public FriendJobsTest() throws Exception {
		app = new AppDriver();
	}

	/**
	 * Started straight from an intent; the wait on the name shows the card has loaded.
	 */
	private Activity cardOf(String peopleId, String name) throws Exception {
		final Activity card = app.start(new Intent(RuntimeEnvironment.getApplication(), Home1CardActivity.class)
				.putExtra("peopleId", peopleId));
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains(name));
		return card;
	}

	private Activity newFriends() throws Exception {
		// Opens the contacts page, then the new-friends list from it.
		Activity home = CardJobsTest.contacts(app);
		AppDriver.click(home, R.id.tv_contact_new_friend);
		return app.next(home);
	}

	@Test
	public void strangerCardRequestIsAcceptedInNewFriendsAndTheFriendDeleted() throws Exception {
		UserBean me = app.loginAs("13500000021");
		String si = register(app, "13500000022", "思思");
		app.next(app.launch());
		Activity card = cardOf(si, "思思");
		// Setting a stranger as a client is refused with a toast asking to add them as a friend
		// first.
		menu(card, R.id.h1card_stren_set_client);
		assertEquals("请先添加好友", ShadowToast.getTextOfLatestToast());
		menu(card, R.id.h1card_stren_add_friend);
		Activity add = app.next(card);
		// The request's message box is prefilled with 我是, ready for the sender's name.
		assertEquals("我是", ((EditText) add.findViewById(R.id.add_friend_et_remark)).getText().toString());
		((EditText) add.findViewById(R.id.add_friend_et_remark)).setText("我是王明");
		AppDriver.click(add, R.id.add_friend_btn_sure);
		waitToast("好友请求已发送");
		assertTrue(add.isFinishing());

		app.login("13500000022");
		final Activity list = newFriends();
		assertTrue(list instanceof H1NewFriendListActivity);
		// The requester shows with the middle digits of his phone number masked.
		AppDriver.waitUntil(() -> AppDriver.texts(list).contains("135****0021"));
		tap(list, "同意");
		AppDriver.waitUntil(() -> AppDriver.texts(list).contains("已同意"));
		assertEquals("1", card(app, si, me.getId()).get("status"));

		app.login("13500000021");
		card = cardOf(si, "思思");
		menu(card, R.id.h1card_friend_delete);
		waitToast("删除成功");
		assertEquals("0", card(app, me.getId(), si).get("status"));
		final Activity again = newFriends();
		// After the deletion the former friend's row offers 添加, which opens the add screen for
		// that friend's id.
		AppDriver.waitUntil(() -> AppDriver.texts(again).contains("添加"));
		tap(again, "添加");
		assertEquals(si, app.next(again).getIntent().getStringExtra("id"));
	}

	@Test
	public void selfAddAndRejectedRequests() throws Exception {
		UserBean me = app.loginAs("13500000023");
		// Adding oneself is refused with a toast before any request is sent.
		Activity add = app.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class)
				.putExtra("id", me.getId()).putExtra("type", 0));
		AppDriver.click(add, R.id.add_friend_btn_sure);
		assertEquals("自己不能添加自己", ShadowToast.getTextOfLatestToast());

		String wu = register(app, "13500000024", "吴");
		// The request is made straight through the server, so my list opens with a pending request
		// to refuse.
		app.server.post("user_app!addFriendById.action", "userid", wu, "id", me.getId(), "info", "hi");
		final Activity list = newFriends();
		AppDriver.waitUntil(() -> AppDriver.texts(list).contains("拒绝"));
		tap(list, "拒绝");
		AppDriver.waitUntil(() -> AppDriver.texts(list).contains("已拒绝"));
		assertEquals("0", card(app, me.getId(), wu).get("status"));
		app.login("13500000024");
		final Activity theirs = newFriends();
		// The requester's own list marks the request as refused.
		AppDriver.waitUntil(() -> AppDriver.texts(theirs).contains("被拒绝"));
	}

	@Test
	public void phoneContactsAreInvitedOrAdded() throws Exception {
		app.loginAs("13500000025");
		register(app, "13500000026", "老王");
		// The permission is granted before the provider is registered and before the screen that
		// reads the contacts opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Every query answers the same two rows, whose values follow the projection's column
		// order, so each row needs as many values as the projection has columns. The spaced number
		// belongs to the registered user, who is offered 添加; the other contact is unregistered and
		// offered 邀请.
		ShadowContentResolver.registerProviderInternal(Phone.CONTENT_URI.getAuthority(), new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] { "老王", "135 0000 0026" });
				c.addRow(new Object[] { "老李", "13500000027" });
				return c;
			}

			// The remaining provider calls do nothing; the screen only queries.
			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		Activity list = newFriends();
		AppDriver.click(list, R.id.layout_topbar_btn_right2);
		final Activity invite = app.next(list);
		AppDriver.waitUntil(() -> AppDriver.texts(invite).contains("邀请"));
		tap(invite, "邀请");
		waitToast("邀请已发送");
		tap(invite, "添加");
		Activity add = app.next(invite);
		// login answers the registered contact's user, whose id the add screen must carry.
		assertEquals(app.login("13500000026").getId(), add.getIntent().getStringExtra("id"));
	}
}
