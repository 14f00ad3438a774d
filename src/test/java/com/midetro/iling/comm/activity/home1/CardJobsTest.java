package com.midetro.iling.comm.activity.home1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.StartingActivityShadow;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A person's card in its four kinds, reached from the contacts page of the Messages tab, and its menus. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	private final AppDriver app;

	public CardJobsTest() throws Exception {
		app = new AppDriver();
	}

	/** Registers a user with a name and nickname through the server's calls; answers his id. */
	static String register(AppDriver app, String phone, String name) throws Exception {
		String id = (String) new Gson().fromJson(app.register(phone, "123456"), Map.class).get("id");
		app.server.post("user_app!userInfoUpdate.action", "userid", id, "info",
				"{\"name\":\"" + name + "\",\"nickname\":\"" + name + "\"}");
		return id;
	}

	/** Taps the shown text, or the nearest view around it that listens for taps. */
	static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		if (v.hasOnClickListeners())
			v.performClick();
		else
			((AdapterView<?>) v.getParent()).performItemClick(v, ((AdapterView<?>) v.getParent()).getPositionForView(v), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void befriend(AppDriver app, String a, String b) throws Exception {
		app.server.post("user_app!addFriendById.action", "userid", a, "id", b, "info", "hi");
		app.server.post("user_app!approveOrRefuseFriend.action", "userid", b, "id", a, "flg", "1");
	}

	static Map<?, ?> card(AppDriver app, String viewer, String person) throws Exception {
		return new Gson().fromJson(app.server.post("user_app!userInfo.action", "id", viewer, "userid", person), Map.class);
	}

	/** The home screen of the stored user, on the contacts page of the Messages tab. */
	static Activity contacts(AppDriver app) throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab1);
		AppDriver.click(home, R.id.btn_sear_right_info);
		return home;
	}

	static void waitToast(String text) throws Exception {
		AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the card's menu and taps its item. */
	static void menu(Activity card, int item) {
		ShadowToast.reset();
		AppDriver.click(card, R.id.layout_topbar_btn_right);
		popup().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String menuText(int label) {
		return ((TextView) popup().findViewById(label)).getText().toString();
	}

	/** The screen comes back to the front, as after a screen it started closes. */
	static void resume(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
	}

	@Test
	public void friendCardSetsClientBlocksChatsAndEditsTheRemark() throws Exception {
		UserBean me = app.loginAs("13500000001");
		String bo = register(app, "13500000002", "博文");
		befriend(app, me.getId(), bo);
		app.server.post("user_app!remarkCustomer.action", "userid", me.getId(), "info",
				"{\"friendId\":\"" + bo + "\",\"memo\":\"老同学\"}");
		Activity home = contacts(app);
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("博文"));
		tap(home, "博文");
		final Activity card = app.next(home);
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains("博文"));
		assertTrue(AppDriver.texts(card).containsAll(java.util.Arrays.asList("详细资料", "老同学")));

		menu(card, R.id.h1card_friend_set_client);
		waitToast("设置成功");
		assertEquals("取消客户", menuText(R.id.h1card_friend_tv_client));
		assertEquals("2", card(app, me.getId(), bo).get("status"));

		menu(card, R.id.h1card_friend_shield);
		waitToast("设置成功");
		assertEquals("取消屏蔽", menuText(R.id.h1card_friend_tv_shield));
		menu(card, R.id.h1card_friend_message);
		assertEquals("你已屏蔽对方，无法发送消息", ShadowToast.getTextOfLatestToast());
		menu(card, R.id.h1card_friend_shield);
		waitToast("设置成功");
		assertEquals("0", card(app, me.getId(), bo).get("blockFlag"));
		menu(card, R.id.h1card_friend_message);
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13500000002", chat.getStringExtra("userId"));

		menu(card, R.id.h1card_friend_revise);
		Activity remark = app.next(card);
		assertTrue(remark instanceof AddFriendActivity);
		EditText text = (EditText) remark.findViewById(R.id.add_friend_et_remark);
		assertEquals("老同学", text.getText().toString());
		text.setText("供应商");
		AppDriver.click(remark, R.id.add_friend_btn_sure);
		waitToast("设置成功");
		assertTrue(remark.isFinishing());
		assertEquals("供应商", card(app, me.getId(), bo).get("memo"));
		resume(card);
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains("供应商"));
		assertFalse(AppDriver.texts(card).contains("老同学"));
	}

	@Test
	public void ownCardEditsChangesThePhotoSendsTheCardAndGoesBack() throws Exception {
		UserBean me = app.loginAs("13500000011");
		befriend(app, me.getId(), register(app, "13500000012", "芳芳"));
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		AppDriver.click(home, R.id.ll_mime_card);
		Intent toCard = shadowOf(home).getNextStartedActivityForResult().intent;
		final Activity card = app.start(toCard);
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains("我的名片"));
		AppDriver.click(card, R.id.btn_home1_card_me_send);
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());

		AppDriver.click(card, R.id.layout_topbar_btn_right);
		final Activity edit = app.next(card);
		AppDriver.waitUntil(() -> AppDriver.texts(edit).contains("未加入企业"));
		AppDriver.click(edit, R.id.home1cardedit_tv_department);
		assertEquals("只有管理员有此权限", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.home1cardedit_et_name)).setText("王明");
		((EditText) edit.findViewById(R.id.home1cardedit_et_email)).setText("wm");
		AppDriver.click(edit, R.id.home1cardedit_btn_sure);
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.home1cardedit_et_email)).setText("wm@iling.com");
		AppDriver.click(edit, R.id.home1cardedit_rbt_woman);
		AppDriver.click(edit, R.id.home1cardedit_btn_sure);
		AppDriver.waitUntil(() -> edit.isFinishing());
		Map<?, ?> saved = card(app, me.getId(), me.getId());
		assertEquals("王明", saved.get("name"));
		assertEquals("女", saved.get("sex"));
		resume(card);
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains("wm@iling.com"));

		AppDriver.click(card, R.id.home1_card_me_img_head);
		popup().findViewById(R.id.addpic_bot_btn1).performClick();
		Intent album = shadowOf(card).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(card).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/a.jpg")));
		Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
		shadowOf(card).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)));
		AppDriver.waitUntil(() -> ILCApplication.sApp.getUserInfo().getLogoPath().contains("/upload/"));
		assertEquals(card(app, me.getId(), me.getId()).get("logo"), ILCApplication.sApp.getUserInfo().getLogo());

		AppDriver.click(card, R.id.btn_home1_card_me_send);
		Activity picker = app.next(card);
		assertEquals("customCard", picker.getIntent().getStringExtra("tag"));
		assertEquals("王明　", picker.getIntent().getStringExtra("description01"));

		card.onBackPressed();
		StartingActivityShadow back = Shadow.extract(card);
		assertEquals(2, back.data.getIntExtra("type", 0));
		shadowOf(home).receiveResult(toCard, back.code, back.data);
		assertTrue(AppDriver.texts(home).contains("王明"));
		assertFalse(AppDriver.texts(home).contains("热门话题"));
	}

	/** A company of the creator with two staff, the second an admin; answers the company id. */
	private String company(String creator, String staff, String admin) throws Exception {
		app.server.post("enterprise!saveCompany.action", "userid", creator, "info", "{\"name\":\"联创\"}");
		String corp = (String) card(app, creator, creator).get("corpId");
		app.server.post("enterprise!addStaff.action", "userid", creator, "id", staff, "corpId", corp, "info", "{\"adminFlag\":\"0\"}");
		app.server.post("enterprise!addStaff.action", "userid", creator, "id", admin, "corpId", corp, "info", "{\"adminFlag\":\"1\"}");
		return corp;
	}

	private Activity cardOf(String peopleId, String name) throws Exception {
		final Activity card = app.start(new Intent(RuntimeEnvironment.getApplication(), Home1CardActivity.class)
				.putExtra("peopleId", peopleId));
		AppDriver.waitUntil(() -> AppDriver.texts(card).contains(name));
		return card;
	}

	@Test
	public void creatorGrantsAndRevokesAdminEditsAndRemovesAColleague() throws Exception {
		UserBean me = app.loginAs("13500000061");
		String col = register(app, "13500000062", "小同");
		company(me.getId(), col, register(app, "13500000063", "小管"));
		app.next(app.launch());
		UserBean stored = new Gson().fromJson(app.server.post("user_app!userInfo.action", "userid", me.getId()), UserBean.class);
		stored.setPwd("123456");
		ILCApplication.sApp.setUserInfo(stored);
		Activity card = cardOf(col, "小同");
		menu(card, R.id.h1card_employ_set_client);
		waitToast("已设为管理员");
		assertEquals("取消管理员", menuText(R.id.h1card_employ_setcanle));
		assertEquals("1", card(app, me.getId(), col).get("adminFlg"));
		menu(card, R.id.h1card_employ_set_client);
		waitToast("已取消管理员");
		menu(card, R.id.h1card_employ_change_message);
		assertEquals(col, app.next(card).getIntent().getStringExtra("staffId"));
		menu(card, R.id.h1card_employ_delete);
		waitToast("已从企业删除");
		assertEquals("", card(app, me.getId(), col).get("corpId"));
		// A card screen rebuilt, as when the phone turns, loads the card again.
		ActivityController<Home1CardActivity> turned = Robolectric.buildActivity(Home1CardActivity.class, card.getIntent()).setup();
		turned.recreate();
		AppDriver.waitUntil(() -> AppDriver.texts(turned.get()).contains("小同"));
	}

	@Test
	public void cardKindsAndWhoMayChangeAdminsOrRemoveStaff() throws Exception {
		String boss = register(app, "13500000064", "老板"), staff = register(app, "13500000065", "员工");
		String admin = register(app, "13500000066", "管家"), other = register(app, "13500000067", "外人");
		company(boss, staff, admin);
		befriend(app, admin, boss);
		app.login("13500000066");
		app.next(app.launch());
		Activity card = cardOf(boss, "老板");
		menu(card, R.id.h1card_friem_set_admin);
		assertEquals("您不是企业创建者，不能执行此操作", ShadowToast.getTextOfLatestToast());
		menu(card, R.id.h1card_friem_delete_em);
		assertEquals("对方是管理员，不能执行此操作", ShadowToast.getTextOfLatestToast());
		card = cardOf(other, "外人");
		menu(card, R.id.h1card_stren_message);
		assertEquals(ChatActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		card = cardOf(staff, "员工");
		menu(card, R.id.h1card_employ_delete);
		waitToast("已从企业删除");
		app.login("13500000065");
		card = cardOf(admin, "管家");
		assertTrue(popupOf(card).findViewById(R.id.h1card_stren_add_friend) != null);
	}

	private View popupOf(Activity card) {
		AppDriver.click(card, R.id.layout_topbar_btn_right);
		return popup();
	}
}
