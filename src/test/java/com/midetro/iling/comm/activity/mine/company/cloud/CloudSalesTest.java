/*
 * Robolectric tests of the cloud's sales screens, run against a shop set up by shop(): one
 * warehouse holding 5 of G1 at location A-1 and one customer. Helpers post orders and outbound
 * notes straight to the server and read the pending audit lists back. A test can therefore prepare
 * state a screen has to work with, or check what a screen submitted. The fields ck and cust carry
 * the last warehouse and customer ids between those helpers, and salesTab opens a page from the
 * cloud home's sales tab.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

/** The cloud sales jobs: orders with their pickers, outbound, the sales audit list by type, the report. */
@RunWith(RobolectricTestRunner.class)
public class CloudSalesTest extends CloudSteps {
	/**
	 * Formatted once when the class loads. It is used as the outbound day and, in the report test,
	 * as both ends of the expected file name, since the two date dialogs are accepted without
	 * being changed.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * Set by shop(). The report test swaps cust to place another customer's order, then restores
	 * it.
	 */
	private String ck, cust;

	public CloudSalesTest() throws Exception {
	}

	/** A linked user whose cloud has a warehouse with 5 of goods G1 and a customer. */
	private void shop(String phone, String... flags) throws Exception {
		// stock() submits and approves an inbound bill of 5, so the warehouse starts with 5 of G1.
		linked(phone, flags);
		ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		stock(ck, "G1", "5", "A-1");
		cust = add("ckCustomer", "longname", "华东商贸", "description", "老客户", "address", "上海");
	}

	/**
	 * Pending sales documents of one type: "1" for orders, "2" for outbound notes.
	 */
	private List<Map<String, Object>> pending(String type) throws Exception {
		return rows("saas_ck!soCheck.action", "companyName", dom, "type", type);
	}

	/** An approved sales order of qty G1 at 12, answered by its number. */
	private String order(String qty) throws Exception {
		// Orders at 12 each, then takes the last pending order as the new one and approves it, so
		// it is ready for outbound. The answer is that order's number.
		post("saas_ck!outXsdd.action", "companyName", dom, "username", acct, "custId", cust, "remark", "急",
				"gridJson", "[{\"itemCode\":\"G1\",\"xsPrice\":\"12\",\"qty\":\"" + qty + "\"}]");
		List<Map<String, Object>> l = pending("1");
		String sonbr = (String) l.get(l.size() - 1).get("sonbr");
		post("saas_ck!soCheckSubmit.action", "companyName", dom, "username", acct, "trxCode", sonbr, "type", "1");
		return sonbr;
	}

	/** A pending outbound note of n of the order's G1, on the given day. */
	private String outbound(String sonbr, String n, String day) throws Exception {
		// Leaves the note pending, and the caller decides whether to approve it. The newest
		// pending note is taken to be the last row.
		post("saas_ck!outXsfh.action", "companyName", dom, "username", acct, "ckId", ck, "custId", cust, "indate", day,
				"gridJson", "[{\"soNbr\":\"" + sonbr + "\",\"itemCode\":\"G1\",\"goodsCount\":\"" + n + "\"}]");
		List<Map<String, Object>> l = pending("2");
		return (String) l.get(l.size() - 1).get("sonbr");
	}

	private void approve(String sonbr) throws Exception {
		post("saas_ck!soCheckSubmit.action", "companyName", dom, "username", acct, "trxCode", sonbr, "type", "2");
	}

	/**
	 * Switches to the sales tab first, then taps the view on page 1 and answers the screen that
	 * tap started.
	 */
	private Activity salesTab(int id) throws Exception {
		Activity ling = ling();
		AppDriver.click(ling, R.id.btn_sales);
		return tap(ling, 1, id);
	}

	@Test
	public void salesOrderWithTheCustomerAndProductPickers() throws Exception {
		shop("13600000201", ALL);
		Activity so = salesTab(R.id.layout_sales_instore);
		// Submitting without a customer, and later without a product, gives a toast each time. The
		// customer picker's choice comes back through answer().
		clickUntilToast(so, R.id.btn_submit, "请先选择客户");
		AppDriver.click(so, R.id.layout_s_1);
		Activity custs = next(so);
		row(custs, R.id.list_s_view, 0).findViewById(R.id.layout_all_cus).performClick();
		answer(so, custs);
		assertEquals("华东商贸", ((TextView) so.findViewById(R.id.tv_show_kh)).getText().toString());
		clickUntilToast(so, R.id.btn_submit, "请先选择产品");
		AppDriver.click(so, R.id.layout_s_2);
		Activity pros = next(so);
		AppDriver.click(pros, R.id.layout_topbar_btn_right);
		// The scan answer searches the product list by code before row 0 is picked.
		scan(pros, "G1");
		row(pros, R.id.list_s_view, 0).findViewById(R.id.layout_all_pro).performClick();
		assertTrue(pros.isFinishing());
		// The product pick is not handed back as a result here; resuming the order screen lets it
		// show the picked row.
		reenter(so);
		// A lone dot is not accepted as a quantity.
		type(row(so, R.id.s_order_list, 0), R.id.tv_item_order_5, ".");
		clickUntilToast(so, R.id.btn_submit, "请填写第1个商品的订单数量");
		type(row(so, R.id.s_order_list, 0), R.id.tv_item_order_5, "3");
		type(so, R.id.et_content, "月底前送到");
		clickUntilToast(so, R.id.btn_submit, "订单提交成功");
		// Orders made on screen stay pending. The line carries price 10, the goods' own price, not
		// the 12 the helper uses.
		Map<String, Object> o = pending("1").get(0);
		assertEquals("华东商贸", o.get("custname"));
		assertEquals("月底前送到", o.get("remark"));
		assertEquals(acct, o.get("zhiDanRen"));
		Map<String, Object> line = rows("saas_ck!soCheckDetail.action", "companyName", dom, "trxCode", (String) o.get("sonbr"),
				"type", "1").get(0);
		assertEquals("3", line.get("qty"));
		assertEquals("10", line.get("price"));
	}

	@Test
	public void salesOutboundByOrder() throws Exception {
		shop("13600000211", ALL);
		// An order of 4. Once a note shipping 3 of it is approved, the stock of 5 drops to 2 and 1
		// stays unshipped on the order.
		String sonbr = order("4");
		Activity out = salesTab(R.id.layout_sales_outstore);
		// The order list needs a warehouse to be chosen first.
		clickUntilToast(out, R.id.layout_topbar_btn_right, "请先选择仓库");
		AppDriver.click(out, R.id.tv_ck);
		Activity picker = next(out);
		pick(picker, R.id.list, 0);
		answer(out, picker);
		AppDriver.click(out, R.id.layout_topbar_btn_right);
		Activity orders = next(out);
		row(orders, R.id.list_s_out, 0).findViewById(R.id.layout_all_s_o).performClick();
		answer(out, orders);
		assertEquals("华东商贸", ((TextView) out.findViewById(R.id.tv_kh)).getText().toString());
		type(row(out, R.id.s_out_order_list, 0), R.id.et_item_s_out_6, "3");
		clickUntilToast(out, R.id.btn_submit, "出库单提交成功");
		Map<String, Object> note = pending("2").get(0);
		assertEquals("一号库", note.get("locname"));
		approve((String) note.get("sonbr"));
		assertEquals(2.0, qty("G1", "一号库"), 0);
		assertEquals("1", rows("saas_ck!socgddListzi.action", "companyName", dom, "trxCode", sonbr).get(0).get("qty"));
	}

	@Test
	public void outboundSendKeyOpensTheOrderListAndAFailedSubmitCanBeRetried() throws Exception {
		shop("13600000221", ALL);
		String sonbr = order("2");
		Activity out = salesTab(R.id.layout_sales_outstore);
		AppDriver.click(out, R.id.tv_ck);
		Activity picker = next(out);
		pick(picker, R.id.list, 0);
		answer(out, picker);
		EditText code = (EditText) out.findViewById(R.id.et_num);
		code.setText(sonbr);
		// The send key on the code field opens the order list, carrying that order number as
		// orderCode.
		code.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Activity orders = next(out);
		assertEquals(sonbr, orders.getIntent().getStringExtra("orderCode"));
		row(orders, R.id.list_s_out, 0).findViewById(R.id.layout_all_s_o).performClick();
		answer(out, orders);
		type(row(out, R.id.s_out_order_list, 0), R.id.et_item_s_out_6, "2");
		// This note ships the whole order of 2 after the screen loaded it, so submitting 2 more
		// exceeds what is left unshipped. The submit button must be clickable again so the user
		// can retry.
		outbound(sonbr, "2", TODAY);
		clickUntilToast(out, R.id.btn_submit, "第1商品的出库数量不能超过订单未出库数量");
		assertTrue(out.findViewById(R.id.btn_submit).isClickable());
	}

	@Test
	public void salesAuditApprovesAndDeletes() throws Exception {
		shop("13600000231", ALL);
		// An order of 4 with two pending notes, of 1 and of 2. Approving the first takes stock
		// from 5 to 4. Deleting the second leaves 3 unshipped, which is 4 less the approved 1.
		String sonbr = order("4");
		String first = outbound(sonbr, "1", TODAY);
		outbound(sonbr, "2", TODAY);
		Activity list = salesTab(R.id.layout_shen_ku);
		AppDriver.settle(300);
		// The top bar's popup switches the list to outbound notes, which then show the first
		// note's number.
		AppDriver.click(list, R.id.layout_topbar_btn_right);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_cm_audit_list_two)
				.performClick();
		idle();
		AppDriver.waitUntil(() -> AppDriver.texts(list).contains("出库单号：" + first));
		pick(list, R.id.company_manage_audit_list, 0);
		Activity check = next(list);
		assertEquals("2", check.getIntent().getStringExtra("type"));
		// The count in the top bar shows that the note's detail has loaded before approving.
		AppDriver.waitUntil(() -> "1".equals(((TextView) check.findViewById(R.id.tv_audit_topbar_right)).getText().toString()));
		clickUntilToast(check, R.id.btn_audit_good_agree, "审核成功");
		assertEquals(4.0, qty("G1", "一号库"), 0);
		reenter(list);
		// After the approval the first note drops off the refreshed list, so row 0 is the second
		// note. Rejecting it asks for confirmation and then deletes it.
		AppDriver.waitUntil(() -> !AppDriver.texts(list).contains("出库单号：" + first));
		pick(list, R.id.company_manage_audit_list, 0);
		Activity second = next(list);
		AppDriver.click(second, R.id.btn_audit_good_reject);
		dialog(DialogInterface.BUTTON_POSITIVE);
		toast("删除成功");
		assertTrue(pending("2").isEmpty());
		assertEquals(3, (int) Double.parseDouble((String) rows("saas_ck!socgddListzi.action", "companyName", dom, "trxCode",
				sonbr).get(0).get("qty")));
	}

	@Test
	public void salesOrderAuditListApprovesFromItsOwnList() throws Exception {
		shop("13600000241", ALL);
		// An order posted without approval counts as one pending item in the sales tab badge.
		post("saas_ck!outXsdd.action", "companyName", dom, "username", acct, "custId", cust, "remark", "",
				"gridJson", "[{\"itemCode\":\"G1\",\"xsPrice\":\"12\",\"qty\":\"6\"}]");
		Activity ling = ling();
		assertEquals("1", ((TextView) page(ling, 1, R.id.tv_show_shen_num)).getText().toString());
		Activity list = tap(ling, 1, R.id.layout_shen_ku);
		pick(list, R.id.company_manage_audit_list, 0);
		Activity check = next(list);
		AppDriver.waitUntil(() -> AppDriver.texts(check).contains("当前总库存量："));
		clickUntilToast(check, R.id.btn_audit_good_agree, "审核成功");
		assertTrue(pending("1").isEmpty());
		// With an empty trxCode the order list returns all orders. The approved order's remaining
		// quantity is the full 6.
		assertEquals("6", rows("saas_ck!socgddListzi.action", "companyName", dom, "trxCode",
				(String) rows("saas_ck!socgddList.action", "companyName", dom, "trxCode", "").get(0).get("sonbr")).get(0)
				.get("qty"));
	}

	@Test
	public void salesApproveAndDeleteNeedTheDocumentTypesRight() throws Exception {
		// Adding orders is allowed but auditing them is not. Both approve and reject answer with
		// the no-permission toast, and the order stays pending.
		shop("13600000251", "sodd", "0", "sofh", "1", "soddAdd", "1");
		post("saas_ck!outXsdd.action", "companyName", dom, "username", acct, "custId", cust, "remark", "",
				"gridJson", "[{\"itemCode\":\"G1\",\"xsPrice\":\"12\",\"qty\":\"6\"}]");
		Activity list = salesTab(R.id.layout_shen_ku);
		pick(list, R.id.company_manage_audit_list, 0);
		Activity check = next(list);
		clickUntilToast(check, R.id.btn_audit_good_agree, "您没有此权限，如果需要，请联系您的管理员。");
		org.robolectric.shadows.ShadowToast.reset();
		clickUntilToast(check, R.id.btn_audit_good_reject, "您没有此权限，如果需要，请联系您的管理员。");
		assertEquals(1, pending("1").size());
	}

	@Test
	public void salesReportExportsARealXlsAndSharesIt() throws Exception {
		shop("13600000261", ALL);
		// The first customer gets an order of 4 with an approved note of 2 and a pending note of
		// 1. A second customer gets an approved note of 1 on its own order.
		String sonbr = order("4"), mine = cust;
		approve(outbound(sonbr, "2", TODAY));
		outbound(sonbr, "1", TODAY);
		// Only the chosen customer's approved outbound counts: a pending note and another customer's do not.
		cust = add("ckCustomer", "longname", "西南物流", "description", "", "address", "成都");
		approve(outbound(order("1"), "1", TODAY));
		cust = mine;
		// The export writes under FileUtils.getSDPath(), so external storage is set as mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity report = salesTab(R.id.layout_sales_report);
		// The confirm button asks first for a start date and, once the dates are set, for a
		// warehouse.
		clickUntilToast(report, R.id.btn_confirm, "请选择开始日期");
		AppDriver.click(report, R.id.txt_startDate);
		dialog(DialogInterface.BUTTON_POSITIVE);
		AppDriver.click(report, R.id.txt_endDate);
		dialog(DialogInterface.BUTTON_POSITIVE);
		clickUntilToast(report, R.id.btn_confirm, "请选择仓库");
		AppDriver.click(report, R.id.txt_warehouse);
		Activity picker = next(report);
		pick(picker, R.id.list, 0);
		answer(report, picker);
		AppDriver.click(report, R.id.txt_customer);
		Activity custs = next(report);
		pick(custs, R.id.list, 0);
		answer(report, custs);
		assertEquals("华东商贸", ((TextView) report.findViewById(R.id.txt_customer)).getText().toString());
		AppDriver.click(report, R.id.btn_confirm);
		// Confirming starts an activity whose intent wraps the send intent in EXTRA_INTENT; the
		// stream it shares is the exported file.
		AppDriver.waitUntil(() -> (started = shadowOf(report).getNextStartedActivity()) != null);
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File xls = new File(FileUtils.getSDPath() + "/QQCTU_PAD_BB/销售报表_" + TODAY + "_" + TODAY + ".xls");
		assertEquals(xls.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		// There are two rows, with the data in row 1. 2 shipped at 12 each gives 24.0, and the
		// specification column comes from goods() as 规格G1.
		assertEquals(2, sheet.getRows());
		String[] expect = { "1", "G1", "螺丝", "规格G1", "一号库", "2.0", "24.0", "0.0", "0.0", "2.0", "0.00%" };
		for (int c = 0; c < expect.length; c++)
			assertEquals(expect[c], sheet.getCell(c, 1).getContents());
	}

	@Test
	public void customerSearchStartsOverAfterLoadingMore() throws Exception {
		shop("13600000291", ALL);
		// Eleven more customers make 12 in all. Waiting for row 9, loading more, then waiting for
		// row 11 shows all 12 loaded. A search afterwards must replace them with the one match
		// rather than append to them.
		for (int i = 0; i < 11; i++)
			add("ckCustomer", "longname", "客户" + (char) ('A' + i), "description", "", "address", "");
		Activity so = salesTab(R.id.layout_sales_instore);
		AppDriver.click(so, R.id.layout_s_1);
		SelectCustOrProActivity custs = (SelectCustOrProActivity) next(so);
		row(custs, R.id.list_s_view, 9);
		custs.onLoadMore();
		row(custs, R.id.list_s_view, 11);
		type(custs, R.id.et_content, "客户C");
		AppDriver.click(custs, R.id.btn_search);
		AppDriver.waitUntil(() -> count(custs, R.id.list_s_view) == 1);
	}

	@Test
	public void anEmptySubmitListLeavesItsButtonUsable() throws Exception {
		linked("13600000281", ALL);
		// Started directly with type 2 and no rows. Submitting says there is no data, and the
		// button stays clickable.
		Activity list = app.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SubmitListActivity.class)
				.putExtra("type", 2).putExtra("ckId", "1"));
		clickUntilToast(list, R.id.btn_submit, "没有添加数据");
		assertTrue(list.findViewById(R.id.btn_submit).isClickable());
	}
}
