/*
 * Tests a company's management hub under Robolectric. hub opens the user's own company page from
 * the Me tab and picks the manage entry from its menu; each test first seeds users, companies and
 * staff through the driver's server. Certification goes from applying to pending, and back to
 * applying once the stored flag marks it refused. Join applications are accepted with a department
 * and position or refused, and contacts from a fake cursor are matched to users and added as
 * staff. Staff rows and the edit screen change positions, admin flags and the logged-in user's own
 * data.
 */
package com.midetro.iling.comm.activity.mine;

import static com.midetro.iling.comm.AppDriver.started;
import static com.midetro.iling.comm.activity.mine.Mine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.Home1CardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The management hub of an admin's company: certification, applications, staff added, listed and edited. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
	private final AppDriver app;

	public StaffJobsTest() throws Exception {
		app = new AppDriver();
	}

	/** The management hub, reached from the own company page's menu. */
	private Activity hub(String phone, String name) throws Exception {
		// Logs in first and waits for the company name, so the page has loaded its data before the
		// menu is opened; answers the screen the manage entry started.
		app.login(phone);
		Activity page = open(app, meTab(app), R.id.ll_mime_company);
		waitText(page, R.id.txt_name_detail, name);
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		menu(R.id.ll_manage);
		return app.next(page);
	}

	/**
	 * A company made with false is refused product adding on the hub. Certification needs an
	 * image, then shows as pending with the button disabled, until the stored certifiedFlag is set
	 * to 3.
	 */
	@Test
	public void hubTilesAndCertification() throws Exception {
		String corp = company(app, register(app, "13700000201", "老板"), "宏图机械", false);
		Activity hub = hub("13700000201", "宏图机械");
		assertTrue(open(app, hub, R.id.company_staff_check) instanceof StaffListActivity);
		assertTrue(open(app, hub, R.id.accept_apply) instanceof ApplyListActivity);
		AppDriver.click(hub, R.id.product_add);
		assertEquals("已认证的企业才能发布产品", ShadowToast.getTextOfLatestToast());

		Activity cert = open(app, hub, R.id.company_certificate);
		waitText(cert, R.id.txt_name_detail, "宏图机械");
		AppDriver.click(cert, R.id.btn_apply);
		assertEquals(cert.getString(R.string.image_empty), ShadowToast.getTextOfLatestToast());
		pickPhoto(cert, R.id.rl_image_select);
		AppDriver.click(cert, R.id.btn_apply);
		waitToast("认证申请已提交");
		assertTrue(cert.isFinishing());

		Activity again = open(app, hub, R.id.company_certificate);
		waitText(again, R.id.btn_apply, "认证中");
		assertFalse(again.findViewById(R.id.btn_apply).isEnabled());
		// The review's verdict, set where the server keeps it: refused, so the company may apply again.
		app.server.find("company", "id", corp).put("certifiedFlag", "3");
		Activity refused = open(app, hub, R.id.company_certificate);
		waitText(refused, R.id.btn_apply, "立即申请");
		assertTrue(shown(refused, R.id.txt_status) && refused.findViewById(R.id.btn_apply).isEnabled());
	}

	/**
	 * Two join applications are made on the server. Accepting one needs a department and a
	 * position, and stores the company, admin flag and department on that user. Refusing the other
	 * empties its corpId, shows the no-data view, and greets that user with a dialog on the
	 * company screen.
	 */
	@Test
	public void approveAndRefuseJoinApplications() throws Exception {
		String corp = company(app, register(app, "13700000211", "老板"), "长风物流", false);
		String a = register(app, "13700000212", "申请人甲"), b = register(app, "13700000213", "申请人乙");
		app.server.post("user_app!applyOrCancel.action", "userid", a, "id", corp, "flg", "1");
		app.server.post("user_app!applyOrCancel.action", "userid", b, "id", corp, "flg", "1");
		Activity hub = hub("13700000211", "长风物流");
		ActivityController<? extends Activity> c = tap(hub, R.id.accept_apply);
		final ListView list = (ListView) c.get().findViewById(R.id.lv_apply);
		AppDriver.waitUntil(() -> rows(list).getCount() == 2);

		// Position 1 opens the first applicant, as the name check below confirms.
		list.performItemClick(null, 1, 0);
		Activity accept = app.next(c.get());
		assertEquals("申请人甲", text(accept, R.id.txt_name_detail));
		AppDriver.click(accept, R.id.btn_accept_apply);
		assertEquals("请填写部门", ShadowToast.getTextOfLatestToast());
		((EditText) accept.findViewById(R.id.txt_department_detail)).setText("运输部");
		AppDriver.click(accept, R.id.btn_accept_apply);
		assertEquals("请填写职位", ShadowToast.getTextOfLatestToast());
		((EditText) accept.findViewById(R.id.txt_duties_detail)).setText("调度");
		// Ticking the check makes the accepted user an admin, stored as adminFlg 1.
		AppDriver.click(accept, R.id.image_check);
		AppDriver.click(accept, R.id.btn_accept_apply);
		waitToast("已同意该申请");
		back(c, accept);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		assertEquals(corp, user(app, a).get("corpId"));
		assertEquals("1", user(app, a).get("adminFlg"));
		assertEquals("运输部", user(app, a).get("departName"));

		// After the accept only one application remains, and position 1 again opens it.
		list.performItemClick(null, 1, 0);
		accept = app.next(c.get());
		AppDriver.click(accept, R.id.btn_accept_refuse);
		waitToast("已拒绝该申请");
		back(c, accept);
		AppDriver.waitUntil(() -> shown(c.get(), R.id.txt_nodata));
		assertEquals("", user(app, b).get("corpId"));

		app.login("13700000213");
		Activity less = open(app, meTab(app), R.id.ll_mime_company);
		assertEquals("立即加入", text(less, R.id.btn_apply));
		TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_layout_title);
		assertEquals("您申请加入的企业已被管理员拒绝", tip.getText().toString());
	}

	@Test
	public void addAStaffMemberFromTheContacts() throws Exception {
		String corp = company(app, register(app, "13700000221", "老板"), "金穗粮油", false);
		String clerk = register(app, "13700000222", "小钱");
		company(app, register(app, "13700000223", "别家老板"), "别家", false);
		// The fake cursor answers the contacts query with three people: the clerk with a dashed
		// number, the owner of another company, and a number that belongs to no user.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI,
				contacts("小钱", "137-0000-0222", "别家老板", "13700000223", "路人", "13700000229"));
		ActivityController<? extends Activity> c = tap(hub("13700000221", "金穗粮油"), R.id.staff_add);
		// Robolectric records the permission request without answering it, so the grant is set and
		// the callback is called by hand.
		PermissionsRequest ask = shadowOf(c.get()).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
		c.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		final ListView list = (ListView) c.get().findViewById(R.id.lv_contact_match);
		AppDriver.waitUntil(() -> rows(list).getCount() == 3);
		// Row 1 is the contact already in another company and row 0 the clerk who can be added;
		// row 2 is not checked.
		assertEquals("已加入其它企业", row(list, 1));
		assertEquals("添加员工", row(list, 0));

		tapInRow(list, 0, R.id.txt_manager);
		Activity add = app.next(c.get());
		waitText(add, R.id.txt_name_detail, "小钱");
		AppDriver.click(add, R.id.btn_staff_add);
		assertEquals("请填写部门", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txt_department_detail)).setText("仓储部");
		((EditText) add.findViewById(R.id.txt_duties_detail)).setText("库管");
		AppDriver.click(add, R.id.btn_staff_add);
		waitToast("添加成功");
		assertEquals(corp, user(app, clerk).get("corpId"));
		// The check was not ticked, so the new staff member is stored as a non-admin.
		assertEquals("0", user(app, clerk).get("adminFlg"));
		// The add screen's OK result is passed back by hand, so the contact list reloads and shows
		// the clerk with the same label as row 1.
		shadowOf(c.get()).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		AppDriver.waitUntil(() -> "已加入其它企业".equals(row(list, 0)));
	}

	/**
	 * Inflates row i afresh, with no view to reuse, and answers the text of its txt_manager view.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(R.id.txt_manager)).getText().toString();
	}

	/** Phone contacts (name, number, ...), read anew after each close. */
	private static BaseCursor contacts(final String... kv) {
		// kv holds name and number pairs. i starts at -2 so the first moveToNext lands on 0, and
		// getString(column) reads kv[i + column], so column 0 is the name and 1 the number. With
		// six values, moveToNext moves to 0, 2 and 4, then answers false at 6. close resets i, so
		// the next query reads from the start.
		return new BaseCursor() {
			int i = -2;

			@Override
			public boolean moveToNext() {
				return (i += 2) < kv.length;
			}

			@Override
			public String getString(int column) {
				return kv[i + column];
			}

			@Override
			public void close() {
				i = -2;
			}
		};
	}

	/**
	 * Lists the company's staff, checks a department-and-position row and its manager mark, and
	 * opens a card by tapping a row. It then edits a clerk's position and admin flag, the
	 * creator's department and position, and the admin's own department, which must reach the
	 * app's cached user.
	 */
	@Test
	public void staffListAndStaffEditing() throws Exception {
		String boss = register(app, "13700000231", "老板");
		String corp = company(app, boss, "蓝海电子", false);
		String admin = register(app, "13700000232", "管理员"), clerk = register(app, "13700000233", "小孙");
		staff(app, boss, corp, admin, "1");
		staff(app, boss, corp, clerk, "0");
		Activity staff = open(app, hub("13700000232", "蓝海电子"), R.id.company_staff_check);
		final ListView list = (ListView) staff.findViewById(R.id.lv_staff);
		AppDriver.waitUntil(() -> rows(list).getCount() == 4);
		View second = rows(list).getView(1, null, list);
		// The row shows the department and the position joined by two dashes.
		assertEquals("销售部——经理", ((TextView) second.findViewById(R.id.list_department)).getText().toString());
		assertTrue(shown(second, R.id.txt_manager));
		list.performItemClick(null, 3, 0);
		Intent card = started(staff);
		assertEquals(Home1CardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(clerk, card.getStringExtra("peopleId"));

		StaffEditActivity edit = start(app, StaffEditActivity.class, "staffId", clerk);
		waitText(edit, R.id.txt_duties_detail, "经理");
		((EditText) edit.findViewById(R.id.txt_duties_detail)).setText("主管");
		AppDriver.click(edit, R.id.image_check);
		AppDriver.click(edit, R.id.btn_staff_add);
		waitToast("修改成功");
		assertEquals("主管", user(app, clerk).get("position"));
		assertEquals("1", user(app, clerk).get("adminFlg"));

		final StaffEditActivity creator = start(app, StaffEditActivity.class, "staffId", boss);
		waitText(creator, R.id.txt_name_detail, "老板");
		// The creator's record offers no admin switch.
		assertFalse(shown(creator, R.id.ll_manager_checked));
		((EditText) creator.findViewById(R.id.txt_department_detail)).setText("总经办");
		((EditText) creator.findViewById(R.id.txt_duties_detail)).setText("总经理");
		AppDriver.click(creator, R.id.btn_staff_add);
		AppDriver.waitUntil(creator::isFinishing);
		// Editing the creator leaves the logged-in admin as the app's current user.
		assertEquals(admin, ILCApplication.sApp.getUserInfo().getId());

		final StaffEditActivity own = start(app, StaffEditActivity.class, "staffId", admin);
		waitText(own, R.id.txt_duties_detail, "经理");
		((EditText) own.findViewById(R.id.txt_department_detail)).setText("市场部");
		AppDriver.click(own, R.id.btn_staff_add);
		// Editing one's own record must also update the cached user's department.
		AppDriver.waitUntil(() -> own.isFinishing() && "市场部".equals(ILCApplication.sApp.getUserInfo().getDepartName()));
	}

	/** What only an admin, or only the creator, may do. */
	@Test
	public void adminAndCreatorOnlyActions() throws Exception {
		// A plain member (adminFlg 0) is refused editing and adding products with toasts, and the
		// page menu has no manage entry.
		String boss = register(app, "13700000241", "老板");
		String corp = company(app, boss, "红叶服饰", true);
		String clerk = register(app, "13700000242", "小周");
		staff(app, boss, corp, clerk, "0");
		app.login("13700000242");
		Activity page = open(app, meTab(app), R.id.ll_mime_company);
		waitText(page, R.id.txt_name_detail, "红叶服饰");
		AppDriver.settle(300);
		AppDriver.click(page, R.id.btn_edit);
		assertEquals("您不是管理员无权编辑", ShadowToast.getTextOfLatestToast());
		AppDriver.click(page, R.id.btn_product_add);
		assertEquals("您不是管理员无权增加新产品", ShadowToast.getTextOfLatestToast());
		AppDriver.click(page, R.id.layout_topbar_btn_right);
		assertFalse(shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ll_manage));
	}
}
