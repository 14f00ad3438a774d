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
import android.widget.RadioButton;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.activity.home3.SortActivity;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.view.DialogActivity;
import com.midetro.iling.comm.view.PullToRefreshView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Products of a company page: the form with its checks, edit (also from an own product's detail), detail, follow, share, promote, paging. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	private final AppDriver app;

	public ProductJobsTest() throws Exception {
		app = new AppDriver();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void saveRefused(Activity form, String toast) {
		AppDriver.click(form, R.id.btn_save);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createAProductWithTheFormChecksThenEditIt() throws Exception {
		String boss = register(app, "13700000301", "老板");
		String corp = company(app, boss, "恒力泵业", true);
		app.login("13700000301");
		ActivityController<? extends Activity> c = tap(meTab(app), R.id.ll_mime_company);
		Activity page = c.get();
		waitText(page, R.id.txt_name_detail, "恒力泵业");
		final Activity form = open(app, page, R.id.btn_product_add);
		saveRefused(form, "请填写产品名称");
		type(form, R.id.et_name, "离心泵");
		saveRefused(form, "请选择分类");

		Activity sort = open(app, form, R.id.txt_select);
		assertTrue(sort instanceof SortActivity);
		final ListView right = (ListView) sort.findViewById(R.id.list_all_sort_two);
		AppDriver.waitUntil(() -> right.getAdapter().getCount() == 3);
		right.performItemClick(null, 1, 0);
		assertTrue(sort.isFinishing());
		shadowOf(form).receiveResult(sort.getIntent(), 5, shadowOf(sort).getResultIntent());
		assertEquals("泵阀", text(form, R.id.txt_select));

		saveRefused(form, "请填写产品编号");
		type(form, R.id.et_number, "LX-1");
		saveRefused(form, "请填写标准单价");
		type(form, R.id.et_price, "1200");
		saveRefused(form, "请填写单位");
		type(form, R.id.et_unit, "台");
		saveRefused(form, "请填写规格型号");
		type(form, R.id.et_model, "50L");
		saveRefused(form, "请填写库存");
		type(form, R.id.et_stock, "30");
		saveRefused(form, "请填写产品说明");
		type(form, R.id.et_introduce, "耐腐蚀");
		pickPhoto(form, R.id.rl_image_select);
		AppDriver.click(form, R.id.btn_save);
		waitToast("保存成功");
		back(c, form);
		final ListView list = (ListView) page.findViewById(R.id.lv_products);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		ProductDetailBean p = (ProductDetailBean) rows(list).getItem(0);
		assertEquals("泵阀", p.getType());
		assertEquals("0", p.getStatus_sale());
		assertTrue(p.getLogo().length() > 0);

		tapInRow(list, 0, R.id.list_btn_edit);
		Activity edit = app.next(page);
		assertEquals("离心泵", text(edit, R.id.et_name));
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_yes)).isChecked());
		type(edit, R.id.et_price, "999");
		AppDriver.click(edit, R.id.rb_no);
		AppDriver.click(edit, R.id.btn_save);
		AppDriver.waitUntil(edit::isFinishing);
		back(c, edit);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1 && "999".equals(((ProductDetailBean) rows(list).getItem(0)).getPrice()));
		assertEquals("1", ((ProductDetailBean) rows(list).getItem(0)).getStatus_sale());
		assertEquals(p.getLogo(), ((ProductDetailBean) rows(list).getItem(0)).getLogo());
		assertEquals(corp, ((ProductDetailBean) rows(list).getItem(0)).getCorpId());

		tapInRow(list, 0, R.id.rl_main);
		Activity detail = app.next(page);
		waitText(detail, R.id.txt_name_detail, "离心泵");
		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		menu(R.id.ll_follow);
		assertEquals(CompanyProductEditActivity.class.getName(), started(detail).getComponent().getClassName());
	}

	@Test
	public void productDetailFollowShareAndPromote() throws Exception {
		String boss = register(app, "13700000311", "老板");
		String corp = company(app, boss, "万通阀门", true);
		String id = product(app, boss, corp, "闸阀");
		String me = register(app, "13700000312", "访客");
		app.login("13700000312");
		Activity page = start(app, CompanyActivity.class, "companyId", corp);
		final ListView list = (ListView) page.findViewById(R.id.lv_products);
		AppDriver.waitUntil(() -> rows(list).getCount() == 1);
		list.performItemClick(null, 0, 0);
		final Activity detail = app.next(page);
		waitText(detail, R.id.txt_name_detail, "闸阀");
		assertEquals("万通阀门", text(detail, R.id.txt_company_name_detail));
		assertEquals("100", text(detail, R.id.txt_price_detail));
		assertFalse(shown(detail, R.id.ll_view));

		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		menu(R.id.ll_follow);
		waitToast("关注成功");
		waitText(detail, R.id.txt_number_favor, "1");
		Map<?, ?> followed = (Map<?, ?>) G.fromJson(app.server.post("enterprise!productList.action", "userid", me, "id", "",
				"flg", "1"), Map[].class)[0];
		assertEquals(id, followed.get("id"));

		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		menu(R.id.ll_share);
		Intent share = started(detail);
		assertEquals(DialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("来自示例应用的产品分享", share.getStringExtra("title"));
		AppDriver.click(detail, R.id.layout_topbar_btn_right);
		menu(R.id.ll_resend);
		Intent card = started(detail);
		assertEquals(FriendListActivity02.class.getName(), card.getComponent().getClassName());
		assertEquals("customProduct", card.getStringExtra("tag"));
		assertEquals(id, card.getStringExtra("jumpId"));

		AppDriver.click(detail, R.id.btn_view);
		Intent back = started(detail);
		assertEquals(CompanyActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(corp, back.getStringExtra("companyId"));
	}

	/** The company page loads page 2 on a footer pull, and page 1 again when the user comes back. */
	@Test
	public void companyProductPages() throws Exception {
		String boss = register(app, "13700000321", "老板");
		String corp = company(app, boss, "百川五金", true);
		for (int i = 0; i < 11; i++)
			product(app, boss, corp, "扳手" + i);
		register(app, "13700000322", "访客");
		app.login("13700000322");
		app.next(app.launch());
		ActivityController<CompanyActivity> c = Robolectric.buildActivity(CompanyActivity.class,
				new Intent().putExtra("companyId", corp)).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.lv_products);
		AppDriver.waitUntil(() -> rows(list).getCount() == 10);
		PullToRefreshView1 pull = (PullToRefreshView1) c.get().findViewById(R.id.view_refresh);
		Field f = PullToRefreshView1.class.getDeclaredField("mFooterListener");
		f.setAccessible(true);
		((PullToRefreshView1.OnNewFooterRefreshListener) f.get(pull)).onFooterRefresh(pull);
		AppDriver.waitUntil(() -> rows(list).getCount() == 11);
		c.pause().resume();
		AppDriver.waitUntil(() -> rows(list).getCount() == 10);
		AppDriver.settle(300);
		assertEquals(10, rows(list).getCount());
	}
}
