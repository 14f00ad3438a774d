package com.midetro.iling.comm.activity.mine;

import static com.midetro.iling.comm.AppDriver.started;
import static com.midetro.iling.comm.activity.mine.Mine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.view.DialogActivity;
import com.midetro.iling.comm.view.XListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A company from the Me tab: the no-company screen, search and apply, create, own and other pages, leave. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
	private final AppDriver app;

	public CompanyJobsTest() throws Exception {
		app = new AppDriver();
	}

	private Map<?, ?> myCompany(String userId) throws Exception {
		return map(app.server.post("enterprise!getMyCompany.action", "userid", userId));
	}

	@Test
	public void searchApplyAndCancelFromTheNoCompanyScreen() throws Exception {
		String boss = register(app, "13700000101", "老板甲");
		company(app, boss, "星河机械", false);
		company(app, register(app, "13700000102", "老板乙"), "月光电子", false);
		String me = register(app, "13700000103", "小王");
		app.login("13700000103");
		Activity less = open(app, meTab(app), R.id.ll_mime_company);
		assertTrue(less instanceof CompanyLessActivity);
		assertEquals("立即加入", text(less, R.id.btn_apply));

		final Activity search = open(app, less, R.id.btn_apply);
		final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		AppDriver.waitUntil(() -> rows(list).getCount() >= 2);
		((EditText) search.findViewById(R.id.search)).setText("星河");
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		tapInRow(list, 0, R.id.list_apply);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_layout_sure).performClick();
		waitToast("申请已提交，请等待管理员审核");
		assertTrue(search.isFinishing() && less.isFinishing());
		assertEquals("2", myCompany(me).get("status"));

		Activity pending = open(app, meTab(app), R.id.ll_mime_company);
		assertEquals("等待验证中", text(pending, R.id.txt_select));
		assertEquals("星河机械", text(pending, R.id.txt_apply));
		AppDriver.click(pending, R.id.btn_apply);
		waitToast("已取消申请");
		assertEquals("3", myCompany(me).get("status"));
	}

	/** A new search text asks for page 1 again, after a footer load of page 2; typed on before an answer, the last text's alone shows. */
	@Test
	public void companySearchPages() throws Exception {
		for (int i = 0; i < 11; i++)
			company(app, register(app, "137000001" + (50 + i), "老板" + i), "联合" + i + "号厂", false);
		company(app, register(app, "13700000161", "独立老板"), "独立工坊", false);
		register(app, "13700000162", "找工作的");
		app.login("13700000162");
		final Activity search = open(app, open(app, meTab(app), R.id.ll_mime_company), R.id.btn_apply);
		final XListView list = (XListView) search.findViewById(R.id.lv_search_result);
		AppDriver.waitUntil(() -> rows(list).getCount() == 10);
		list.mFooterView.performClick();
		AppDriver.waitUntil(() -> rows(list).getCount() > 10);
		((EditText) search.findViewById(R.id.search)).setText("独");
		((EditText) search.findViewById(R.id.search)).setText("独立");
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		AppDriver.settle(500);
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void createACompanyFromTheNoCompanyScreen() throws Exception {
		String me = register(app, "13700000112", "张总");
		app.login("13700000112");
		Activity less = open(app, meTab(app), R.id.ll_mime_company);
		assertFalse(shown(less, R.id.ll_company_create));
		Activity create = open(app, open(app, less, R.id.btn_apply), R.id.btn_company_apply_create);
		assertTrue(create instanceof CompanyCreateActivity);
		((EditText) create.findViewById(R.id.et_company_name)).setText("晨光纺织");
		((EditText) create.findViewById(R.id.et_company_tel)).setText("010-1234");
		AppDriver.click(create, R.id.btn_company_save);
		waitToast("保存成功");
		assertTrue(less.isFinishing());
		Map<?, ?> u = user(app, me);
		assertEquals("晨光纺织", u.get("corpName"));
		assertEquals("1", u.get("creatorFlg"));
		assertEquals("1", u.get("adminFlg"));

		Activity page = open(app, meTab(app), R.id.ll_mime_company);
		waitText(page, R.id.txt_tel_detail, "010-1234");
		assertEquals(page.getString(R.string.title_activity_company), text(page, R.id.layout_topbar_textview_title));
	}

	@Test
	public void anotherCompanyFollowShareAndPromote() throws Exception {
		String boss = register(app, "13700000121", "老板丙");
		String corp = company(app, boss, "远山建材", true);
		String me = register(app, "13700000122", "小李");
		app.login("13700000122");
		Activity search = open(app, open(app, meTab(app), R.id.ll_mime_company), R.id.btn_apply);
		((EditText) search.findViewById(R.id.search)).setText("远山");
		final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		tapInRow(list, 0, R.id.rl_main);
		final Activity page = app.next(search);
		waitText(page, R.id.txt_name_detail, "远山建材");
		assertEquals(page.getString(R.string.title_activity_company_info), text(page, R.id.layout_topbar_textview_title));
		assertFalse(shown(page, R.id.rl_operate));

		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_follow);
		waitToast("关注成功");
		waitText(page, R.id.txt_number_favor, "1");
		Map<?, ?> c = map(app.server.post("enterprise!companyDetail.action", "userid", me, "id", corp));
		assertEquals("1", c.get("ifFollow"));

		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_share);
		Intent share = started(page);
		assertEquals(DialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("远山建材", share.getStringExtra("description"));
		assertTrue(share.getStringExtra("htmlUrl").endsWith("corp!phone.action?id=" + corp));

		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_resend);
		Intent card = started(page);
		assertEquals(FriendListActivity02.class.getName(), card.getComponent().getClassName());
		assertEquals("customCompany", card.getStringExtra("tag"));
		assertEquals(corp, card.getStringExtra("jumpId"));

		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_follow);
		waitToast("取消关注成功");
		waitText(page, R.id.txt_number_favor, "0");
	}

	@Test
	public void ownCompanyEditPromoteAndLeave() throws Exception {
		String boss = register(app, "13700000131", "老板丁");
		company(app, boss, "青石化工", false);
		app.login("13700000131");
		ActivityController<? extends Activity> c = tap(meTab(app), R.id.ll_mime_company);
		final Activity page = c.get();
		waitText(page, R.id.txt_name_detail, "青石化工");

		Activity edit = open(app, page, R.id.btn_edit);
		((EditText) edit.findViewById(R.id.et_company_name)).setText("青石新材料");
		AppDriver.click(edit, R.id.btn_company_save);
		waitToast("保存成功");
		back(c, edit);
		waitText(page, R.id.txt_name_detail, "青石新材料");

		Intent card = launched(page, R.id.btn_promotion);
		assertEquals(FriendListActivity02.class.getName(), card.getComponent().getClassName());
		assertEquals("企业推广", card.getStringExtra("title"));

		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_exit);
		Activity less = app.next(page);
		assertTrue(less instanceof CompanyLessActivity);
		assertEquals("", ILCApplication.sApp.getUserInfo().getCorpId());
		assertEquals("", user(app, boss).get("corpId"));
	}

	private static Intent launched(Activity a, int id) throws Exception {
		AppDriver.click(a, id);
		return started(a);
	}

	@Test
	public void theCreatorHandsTheCompanyOverBeforeLeaving() throws Exception {
		String boss = register(app, "13700000141", "老板戊");
		String corp = company(app, boss, "白云食品", false);
		String clerk = register(app, "13700000142", "小赵");
		staff(app, boss, corp, clerk, "0");
		app.login("13700000141");
		final Activity page = open(app, meTab(app), R.id.ll_mime_company);
		waitText(page, R.id.txt_name_detail, "白云食品");
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_exit);
		confirm();
		final StaffListActivity staff = (StaffListActivity) app.next(page);
		final ListView list = (ListView) staff.findViewById(R.id.lv_staff);
		AppDriver.waitUntil(() -> rows(list).getCount() == 3);
		assertEquals("共2名企业员工", ((TextView) rows(list).getView(2, null, list).findViewById(R.id.crop_item_tv_count)).getText());

		list.performItemClick(null, 1, 0);
		assertEquals("您不能将企业移交给自己！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 0);
		confirm();
		waitToast("移交成功");
		assertTrue(staff.isFinishing() && page.isFinishing());
		assertEquals("1", user(app, clerk).get("creatorFlg"));
		assertEquals("0", user(app, boss).get("creatorFlg"));

		Activity again = open(app, meTab(app), R.id.ll_mime_company);
		waitText(again, R.id.txt_name_detail, "白云食品");
		AppDriver.click(again, R.id.layout_topbar_btn_right);
		menu(R.id.ll_exit);
		assertTrue(app.next(again) instanceof CompanyLessActivity);
		assertEquals("1", map(app.server.post("enterprise!companyDetail.action", "userid", clerk, "id", corp)).get("staffNum"));
	}
}
