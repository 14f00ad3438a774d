/*
 * Drives group features: creating a group from my groups, joining by scanning its QR code,
 * chatting in it, the owner's member controls, leaving versus dissolving, and adding a friend and
 * sharing the group card. group builds a group through server calls and answers its id, while
 * camera feeds a generated QR frame into the scanner. Between users the stored user is switched
 * with app.login and screens are reopened. Muting is read through group!getJyzt, which answers "1"
 * for the muted member and "0" for the others checked.
 */
package com.midetro.iling.comm.activity.home1;

import static com.midetro.iling.comm.activity.home1.CardJobsTest.befriend;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.popup;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.register;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.resume;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.tap;
import static com.midetro.iling.comm.activity.home1.CardJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** My groups, a group's profile, its members, its chat and the friend picker that adds to a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own driver.
	 */
	private final AppDriver app;

	public GroupJobsTest() throws Exception {
		app = new AppDriver();
	}

	/** The home screen's "my groups" screen (Messages tab, contacts page). */
	private Activity myGroups() throws Exception {
		Activity home = CardJobsTest.contacts(app);
		AppDriver.click(home, R.id.tv_contact_groups);
		return app.next(home);
	}

	/** The id of the group the owner made through the server's call. */
	private String group(String ownerId, String name, String... members) throws Exception {
		// qzid is "qz" followed by the name; chats with the group later carry it as their userId.
		app.server.post("group!createGroup.action", "userId", ownerId, "name", name, "info", "简介", "notice", "", "qzid",
				"qz" + name);
		Map<?, ?> mine = new Gson().fromJson(app.server.post("group!getGroups.action", "userId", ownerId), Map.class);
		// The first entry of the owner's data1 list is taken as the new group, so the owner must
		// have no other group listed before it.
		String id = (String) ((Map<?, ?>) ((List<?>) mine.get("data1")).get(0)).get("groupId");
		for (String m : members)
			app.server.post("group!add.action", "memberId", m, "groupId", id);
		return id;
	}

	/** The scanner's camera shows a QR code of the text, until the scanner has read it. */
	private static void camera(MipcaActivityCapture scanner, String text) throws Exception {
		// The frame is sized from the camera's preview so the scanner reads it as a full YUV 4:2:0
		// preview buffer. For a 640 by 480 preview, the buffer is 640*480*3/2 = 460800 bytes and
		// the square code is 480 modules wide.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// Only the first width*height bytes, the luminance plane, are filled; the chroma bytes
		// keep Java's default of 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < size.height && qr.get(x, y) ? 0 : 255);
		scanner.onPreviewFrame(frame, camera);
		// The scanner finishing shows it has decoded the frame and set its result.
		AppDriver.waitUntil(scanner::isFinishing);
	}

	private Activity detail(String groupId, String button) throws Exception {
		// Waits for the given button text, which shows the group's details have loaded.
		final Activity d = app.start(new Intent(RuntimeEnvironment.getApplication(), GroupDetail.class)
				.putExtra("groupId", groupId).putExtra("inType", "2"));
		AppDriver.waitUntil(() -> AppDriver.texts(d).contains(button));
		return d;
	}

	/** Sends the text in the chat screen. */
	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		AppDriver.click(chat, R.id.btn_chat_send);
	}

	/** The stored user's conversation list (Messages tab), once it shows the texts. */
	private Activity conversations(String phone, String... texts) throws Exception {
		// The stored user is switched and the app relaunched first, so the conversations shown are
		// that user's.
		app.login(phone);
		final Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab1);
		AppDriver.waitUntil(() -> AppDriver.texts(home).containsAll(Arrays.asList(texts)));
		return home;
	}

	@Test
	public void createOpenChatScanIntoAGroupAndChatInIt() throws Exception {
		app.loginAs("13500000041");
		final Activity groups = myGroups();
		AppDriver.click(groups, R.id.layout_topbar_btn_right);
		// The second popup button opens the create-group screen.
		popup().findViewById(R.id.addpow_bot_btn2).performClick();
		Activity create = app.next(groups);
		((EditText) create.findViewById(R.id.et_create_name)).setText("采购群");
		AppDriver.click(create, R.id.btn_create_submit);
		waitToast("创建成功");
		resume(groups);
		// After the resume only the count "(1)" shows; the name appears once create_circle is
		// clicked.
		AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("(1)"));
		assertFalse(AppDriver.texts(groups).contains("采购群"));
		AppDriver.click(groups, R.id.create_circle);
		AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("采购群"));
		tap(groups, "采购群");
		Activity chat = app.next(groups);
		assertTrue(chat instanceof ChatActivity);
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
		// The chat's userId must be a group the chat service's group manager knows.
		assertNotNull(com.easemob.chat.EMGroupManager.getInstance().getGroup(chat.getIntent().getStringExtra("userId")));

		// The group id is read back for the owner before the joiner is stored.
		String groupId = (String) ((Map<?, ?>) ((List<?>) new Gson().fromJson(app.server.post("group!getGroups.action",
				"userId", app.login("13500000041").getId()), Map.class).get("data1")).get(0)).get("groupId");
		UserBean joiner = app.loginAs("13500000042");
		final Activity theirs = myGroups();
		AppDriver.click(theirs, R.id.layout_topbar_btn_right);
		popup().findViewById(R.id.addpow_bot_btn1).performClick();
		// The scanner is started for a result, and its intent is kept so the scanned result can be
		// handed back to the groups screen.
		Intent scan = AppDriver.started(theirs);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity scanner = app.start(scan);
		camera((MipcaActivityCapture) scanner, groupId);
		// Handing back the scanner's code and data makes the groups screen open the scanned
		// group's detail.
		shadowOf(theirs).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		final Activity detail = app.next(theirs);
		// A non-member sees the join button and a member count of 1, along with the group's QR
		// image.
		AppDriver.waitUntil(() -> AppDriver.texts(detail).containsAll(Arrays.asList("加入群组", "1")));
		assertNotNull(((ImageView) detail.findViewById(R.id.ing_two_code)).getDrawable());
		AppDriver.click(detail, R.id.btn_create_g);
		waitToast("加入成功");
		assertTrue(detail.isFinishing());
		resume(theirs);
		AppDriver.click(theirs, R.id.my_circle_in);
		AppDriver.waitUntil(() -> AppDriver.texts(theirs).contains("采购群"));
		// A member who joined by scanning starts unmuted.
		assertEquals("0", app.server.post("group!getJyzt.action", "userId", joiner.getId(), "groupId", groupId));

		tap(theirs, "采购群");
		// Messages go both ways: each side's conversation list then shows the group name and the
		// latest text.
		send(app.next(theirs), "大家好");
		Activity owners = conversations("13500000041", "采购群", "大家好");
		tap(owners, "大家好");
		send(app.next(owners), "欢迎");
		conversations("13500000042", "采购群", "欢迎");
	}

	@Test
	public void ownerKicksAndMutesAMutedMemberCannotChatAndOnlyTheOwnerDissolves() throws Exception {
		UserBean owner = app.loginAs("13500000043");
		String kicked = register(app, "13500000044", "小甲"), muted = register(app, "13500000045", "小乙");
		String groupId = group(owner.getId(), "销售群", kicked, muted);
		app.next(app.launch());
		Activity detail = detail(groupId, "进入群组");
		// The owner and two members give a count of 3.
		assertTrue(AppDriver.texts(detail).contains("3"));
		AppDriver.click(detail, R.id.layout_g_detail_03);
		final Activity members = app.next(detail);
		AppDriver.waitUntil(() -> AppDriver.texts(members).contains("小乙"));
		assertTrue(AppDriver.texts(members).contains("群主"));
		// tap takes the first 删除 in tree order, which belongs to 小甲's row, so he is the one
		// removed.
		tap(members, "删除");
		waitToast("已移出群组");
		AppDriver.waitUntil(() -> !AppDriver.texts(members).contains("小甲"));
		// With 小甲 gone, the first 禁言 is 小乙's, and the label turns to 解除禁言 once he is muted.
		tap(members, "禁言");
		waitToast("已禁言");
		AppDriver.waitUntil(() -> AppDriver.texts(members).contains("解除禁言"));
		assertEquals("1", app.server.post("group!getJyzt.action", "userId", muted, "groupId", groupId));

		app.login("13500000045");
		// The groups screen is started directly, and my_circle_in shows the groups the stored user
		// joined.
		final Activity groups = app.start(new Intent(RuntimeEnvironment.getApplication(), IingGroupActivity.class));
		AppDriver.click(groups, R.id.my_circle_in);
		AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("销售群"));
		// The toasts are reset so the wait sees only the refusal to enter the chat.
		ShadowToast.reset();
		tap(groups, "销售群");
		waitToast("您已经被禁言");
		detail = detail(groupId, "进入群组");
		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		// For a member the first popup item is hidden and the third leaves the group.
		assertEquals(View.GONE, popup().findViewById(R.id.addpow_bot_btn1).getVisibility());
		popup().findViewById(R.id.addpow_bot_btn3).performClick();
		waitToast("已退出群组");
		assertTrue(detail.isFinishing());

		app.login("13500000043");
		detail = detail(groupId, "进入群组");
		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		assertEquals(View.VISIBLE, popup().findViewById(R.id.addpow_bot_btn1).getVisibility());
		// For the owner the first item is visible and the same third item dissolves the group.
		popup().findViewById(R.id.addpow_bot_btn3).performClick();
		waitToast("群组已解散");
		assertFalse(app.server.post("group!getGroups.action", "userId", owner.getId()).contains("销售群"));
	}

	@Test
	public void ownerAddsAFriendAndSharesTheGroupCard() throws Exception {
		UserBean owner = app.loginAs("13500000046");
		String friend = register(app, "13500000047", "丙丙");
		befriend(app, owner.getId(), friend);
		String groupId = group(owner.getId(), "技术群");
		app.next(app.launch());
		Activity detail = detail(groupId, "进入群组");
		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		// The second popup item opens a friend picker that adds the tapped friend to the group and
		// then closes.
		popup().findViewById(R.id.addpow_bot_btn2).performClick();
		final Activity picker = app.next(detail);
		AppDriver.waitUntil(() -> AppDriver.texts(picker).contains("丙丙"));
		tap(picker, "丙丙");
		waitToast("加入成功");
		assertTrue(picker.isFinishing());
		assertEquals("0", app.server.post("group!getJyzt.action", "userId", friend, "groupId", groupId));

		// layout_g_detail_06 opens the share picker; picking a friend opens a chat with tag
		// customGroup and the group id as jumpId.
		AppDriver.click(detail, R.id.layout_g_detail_06);
		final Activity share = app.next(detail);
		AppDriver.waitUntil(() -> AppDriver.texts(share).contains("丙丙"));
		tap(share, "丙丙");
		Activity chat = app.next(share);
		assertEquals("13500000047", chat.getIntent().getStringExtra("userId"));
		assertEquals("customGroup", chat.getIntent().getStringExtra("tag"));
		assertEquals(groupId, chat.getIntent().getStringExtra("jumpId"));
		// group_info opens the group list, where picking the group opens its chat addressed by the
		// qzid.
		AppDriver.click(share, R.id.group_info);
		final Activity groups = app.next(share);
		AppDriver.click(groups, R.id.create_circle);
		AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("技术群"));
		tap(groups, "技术群");
		chat = app.next(groups);
		assertEquals("qz技术群", chat.getIntent().getStringExtra("userId"));
		assertEquals("customGroup", chat.getIntent().getStringExtra("tag"));
	}
}
