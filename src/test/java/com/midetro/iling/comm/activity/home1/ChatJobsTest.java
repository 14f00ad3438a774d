/*
 * Covers one-to-one chat from both ends: sending text from ChatActivity, the receiver's unread
 * badge and conversation row, the chat-connection banner, deleting a conversation, and refusing a
 * blocked friend. Each test sends as one stored user, then switches the stored user with app.login
 * and relaunches to see the result as the other. The tap, resume, register, befriend and waitToast
 * helpers come from CardJobsTest.
 */
package com.midetro.iling.comm.activity.home1;

import static com.midetro.iling.comm.activity.home1.CardJobsTest.befriend;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.register;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.resume;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.tap;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseShowUrlImageActivity;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.easemob.ui.ConversationListFragment;
import com.midetro.iling.comm.home.Home1MsgFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Chat messages in the conversation list and the unread label; opening and deleting a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own driver.
	 */
	private final AppDriver app;

	public ChatJobsTest() throws Exception {
		app = new AppDriver();
	}

	/** The stored user's home screen (logged into the chat) and a chat with that user name, where text is sent. */
	private Activity send(String to, String text) throws Exception {
		// The app is launched and stepped past its first screen before the chat starts; to is the
		// chat user name, which in these tests is the phone number.
		app.next(app.launch());
		Activity chat = app.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", to));
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		AppDriver.click(chat, R.id.btn_chat_send);
		return chat;
	}

	private Activity messages() throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab1);
		return home;
	}

	@Test
	public void aMessageShowsUnreadOpensAndIsDeleted() throws Exception {
		app.loginAs("13500000051");
		register(app, "13500000052", "贝贝");
		// The message holds a web address after a word, and the screen tapping it opens is handed
		// the address alone as htmlUrl.
		final Activity chat = send("13500000052", "看 www.iling.com");
		AppDriver.waitUntil(() -> AppDriver.texts(chat).contains("看 www.iling.com"));
		tap(chat, "看 www.iling.com");
		Activity page = app.next(chat);
		assertTrue(page instanceof EaseShowUrlImageActivity);
		assertEquals("www.iling.com", page.getIntent().getStringExtra("htmlUrl"));

		app.login("13500000052");
		final Activity home = messages();
		TextView unread = (TextView) home.findViewById(R.id.tv_home_unread);
		// The receiver's Messages tab shows one unread message, and the badge is visible as soon
		// as the tab opens.
		assertEquals("1", unread.getText().toString());
		assertEquals(View.VISIBLE, unread.getVisibility());
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("看 www.iling.com"));
		tap(home, "看 www.iling.com");
		Activity opened = app.next(home);
		assertEquals("13500000051", opened.getIntent().getStringExtra("userId"));
		// After the conversation was opened, coming back to the front hides the badge.
		resume(home);
		assertEquals(View.INVISIBLE, unread.getVisibility());
		View banner = home.findViewById(R.id.tv_connect_errormsg);
		// Logging out of the chat service brings up the connection banner on home; a later resume
		// takes it down again.
		EMChatManager.getInstance().logout();
		AppDriver.waitUntil(() -> banner.isShown() && AppDriver.texts(home).contains("无法连接聊天服务器"));
		resume(home);
		AppDriver.waitUntil(() -> !banner.isShown());

		// The conversation list is a child fragment of Home1MsgFragment, so both fragment managers
		// are walked; list stays null if none is found.
		ConversationListFragment list = null;
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
			if (f instanceof Home1MsgFragment)
				for (Fragment c : f.getChildFragmentManager().getFragments())
					if (c instanceof ConversationListFragment)
						list = (ConversationListFragment) c;
		// Deletion goes through onContextItemSelected with a menu item whose info points at
		// position 0, the only conversation.
		list.onContextItemSelected(new RoboMenuItem(R.id.delete_conversation) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		AppDriver.waitUntil(() -> !AppDriver.texts(home).contains("看 www.iling.com"));
	}

	@Test
	public void aBlockedFriendIsRefusedInTheConversationListAndThePicker() throws Exception {
		UserBean an = app.loginAs("13500000053");
		app.server.post("user_app!userInfoUpdate.action", "userid", an.getId(), "info", "{\"nickname\":\"阿安\"}");
		String bei = register(app, "13500000054", "贝");
		befriend(app, an.getId(), bei);
		// The receiver sets blockFlag 1 in his remark on the sender, blocking him before the
		// message arrives.
		app.server.post("user_app!remarkCustomer.action", "userid", bei, "info",
				"{\"friendId\":\"" + an.getId() + "\",\"blockFlag\":\"1\"}");
		send("13500000054", "在吗");

		app.login("13500000054");
		final Activity home = messages();
		// The row must show both the text and the sender's nickname before it is tapped.
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("在吗") && AppDriver.texts(home).contains("阿安"));
		tap(home, "在吗");
		// Opening a blocked friend's conversation toasts the refusal instead of opening the chat.
		waitToast("你已屏蔽对方，无法发送消息");

		final Activity picker = app.start(new Intent(RuntimeEnvironment.getApplication(),
				com.midetro.iling.comm.activity.home0.FriendListActivity02.class).putExtra("tag", "customCard")
				.putExtra("typeCard", "1"));
		AppDriver.waitUntil(() -> AppDriver.texts(picker).contains("阿安"));
		// In the card picker, tapping the blocked friend gives another refusal toast.
		tap(picker, "阿安");
		assertEquals("您已将此用户屏蔽", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
