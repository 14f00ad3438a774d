/*
 * Robolectric tests of the cloud's warehouse pages on tab 0 of the cloud home: inbound and
 * outbound bills, stock lookup and the bill audit list. Goods and stock are put in through the
 * CloudSteps helpers, where stock() approves a bill on the server. Bills made on screen are read
 * back from the pending review list. The warehouse and goods pickers are reached through
 * warehouse() and goodsPick(). After a goods pick, a dialog decides whether the user stays on the
 * bill screen or goes to the submit list.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The cloud warehouse jobs: bills with their pickers and scanner, the prepared list, stock lookup, audits. */
@RunWith(RobolectricTestRunner.class)
public class CloudWarehouseTest extends CloudSteps {
	/**
	 * The toast shown when the platform account lacks a right.
	 */
	private static final String NO_RIGHT = "您没有此权限，如果需要，请联系您的管理员。";

	public CloudWarehouseTest() throws Exception {
	}

	/**
	 * Pending bills of every type. Their type field is "1" for inbound and "2" for outbound.
	 */
	private List<Map<String, Object>> pending() throws Exception {
		return rows("saas_ck!reviewList.action", "companyName", dom, "type", "0");
	}

	/** Picks the warehouse of the given row through the picker the screen opens. */
	private void warehouse(Activity screen, int id, int row) throws Exception {
		AppDriver.click(screen, id);
		Activity picker = next(screen);
		pick(picker, R.id.list, row);
		answer(screen, picker);
	}

	/** Picks goods row 0 after a search (scanned when code is given) and returns to the bill screen. */
	private void goodsPick(Activity input, String code) throws Exception {
		// With a code, the scan answer goes to the goods list, which must narrow to one row
		// showing that code before row 0 is picked. The list finishes on its own after the pick,
		// and the bill screen is resumed rather than handed a result.
		AppDriver.click(input, R.id.layout_s_2_shop);
		Activity items = next(input);
		if (code != null) {
			AppDriver.click(items, R.id.layout_topbar_btn_right);
			scan(items, code);
			AppDriver.waitUntil(() -> AppDriver.texts(items).contains(code) && count(items, R.id.list) == 1);
		}
		pick(items, R.id.list, 0);
		assertTrue(items.isFinishing());
		reenter(input);
	}

	@Test
	public void inboundBillWithThePickersAndTheScanner() throws Exception {
		linked("13600000101", ALL);
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		goods("G2", "螺母");
		Activity input = tap(ling(), 0, R.id.layout_in_ku);
		warehouse(input, R.id.warehouse_selected, 0);
		assertEquals("一号库", ((TextView) input.findViewById(R.id.warehouse_selected)).getText().toString());
		goodsPick(input, "G2");
		// The positive dialog button keeps the user on the bill screen, with the picked row in its
		// list.
		dialog(DialogInterface.BUTTON_POSITIVE);
		type(row(input, R.id.shop_list, 0), R.id.et_count_01, "3");
		type(input, R.id.et_content_shop, "到货");
		clickUntilToast(input, R.id.sure, "提交成功，等待审核");
		assertTrue(input.isFinishing());
		Map<String, Object> b = pending().get(0);
		// The scan picked G2, so the pending inbound bill is for 螺母, with 3 of it going into the
		// chosen warehouse.
		assertEquals("1", b.get("type"));
		assertEquals("螺母", b.get("itemname"));
		assertEquals("3", b.get("chgQty"));
		assertEquals(ck, b.get("locId"));
	}

	@Test
	public void outboundPicksGoTheSubmitListWhenNotAddingMore() throws Exception {
		linked("13600000111", ALL);
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		stock(ck, "G1", "8", "A-1");
		Activity input = tap(ling(), 0, R.id.layout_out_ku);
		warehouse(input, R.id.warehouse_selected, 0);
		goodsPick(input, null);
		// The negative button opens the submit list instead, labelled for outbound.
		dialog(DialogInterface.BUTTON_NEGATIVE);
		Activity list = next(input);
		assertTrue(list instanceof SubmitListActivity);
		assertTrue(AppDriver.texts(list).contains("提交出库"));
		assertTrue(AppDriver.texts(list).contains("螺丝"));
		clickUntilToast(list, R.id.btn_submit, "提交成功，等待审核");
		Map<String, Object> b = pending().get(0);
		assertEquals("2", b.get("type"));
		// No count is typed, yet the submitted outbound bill carries 8, the whole stock.
		assertEquals("8", b.get("chgQty"));
	}

	@Test
	public void stockLookupByTypedOrScannedCode() throws Exception {
		linked("13600000121", ALL);
		String ck1 = add("ckWarehouse", "ckName", "一号库"), ck2 = add("ckWarehouse", "ckName", "二号库");
		goods("G10001", "螺丝");
		// Stock is split over two warehouses. The typed code must list the second warehouse with
		// its location B-2.
		stock(ck1, "G10001", "5", "A-1");
		stock(ck2, "G10001", "2", "B-2");
		Activity search = tap(ling(), 0, R.id.layout_search_ku);
		type(search, R.id.et_num, "G10001");
		AppDriver.click(search, R.id.layout_bottom_code);
		AppDriver.waitUntil(() -> AppDriver.texts(search).contains("二号库"));
		assertTrue(AppDriver.texts(search).contains("B-2"));
		AppDriver.click(search, R.id.img_two_code);
		// A scan that is not a goods code is refused, and an unknown code reports that the goods
		// are not found.
		scan(search, "abc");
		toast("不合法的二维码");
		AppDriver.click(search, R.id.img_two_code);
		scan(search, "G40404");
		toast("没有找到该商品");
	}

	@Test
	public void auditListApprovesAndRejectsBills() throws Exception {
		linked("13600000131", ALL);
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		// Inbound 5 and outbound 6 are pending. Approving the inbound makes stock 5, so the
		// outbound of 6 is refused for short stock and then rejected. Stock stays at 5 and nothing
		// is left pending.
		bill("1", ck, "G1", "5", "A-1");
		bill("2", ck, "G1", "6", "A-1");
		Activity list = tap(ling(), 0, R.id.layout_shen_ku);
		pick(list, R.id.company_manage_audit_list, 0);
		Activity audit = next(list);
		// A top bar count of 1 marks the bill detail as loaded.
		AppDriver.waitUntil(() -> "1".equals(((TextView) audit.findViewById(R.id.tv_audit_topbar_right)).getText().toString()));
		assertTrue(AppDriver.texts(audit).contains("入库数量:5"));
		clickUntilToast(audit, R.id.btn_audit_good_agree, "审核成功");
		assertEquals(5.0, qty("G1", "一号库"), 0);
		reenter(list);
		AppDriver.waitUntil(() -> count(list, R.id.company_manage_audit_list) == 1);
		pick(list, R.id.company_manage_audit_list, 0);
		Activity out = next(list);
		clickUntilToast(out, R.id.btn_audit_good_agree, "商品 G1 库存不足");
		clickUntilToast(out, R.id.btn_audit_good_reject, "已驳回");
		assertEquals(5.0, qty("G1", "一号库"), 0);
		assertTrue(pending().isEmpty());
	}

	@Test
	public void approveAndRejectNeedTheBillTypesAuditRight() throws Exception {
		// Inbound audit is off and outbound audit is on. stock() approves on the server, so it
		// sets up 5 without needing the screen's rights.
		linked("13600000141", "inCheck", "0", "outCheck", "1");
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		stock(ck, "G1", "5", "");
		bill("1", ck, "G1", "2", "");
		bill("2", ck, "G1", "1", "");
		Activity list = tap(ling(), 0, R.id.layout_shen_ku);
		pick(list, R.id.company_manage_audit_list, 0);
		Activity in = next(list);
		clickUntilToast(in, R.id.btn_audit_good_agree, NO_RIGHT);
		ShadowToast.reset();
		clickUntilToast(in, R.id.btn_audit_good_reject, NO_RIGHT);
		// The refused taps leave both bills pending. The outbound bill at row 1 can still be
		// approved, which takes 5 down to 4.
		assertEquals(2, pending().size());
		pick(list, R.id.company_manage_audit_list, 1);
		clickUntilToast(next(list), R.id.btn_audit_good_agree, "审核成功");
		assertEquals(4.0, qty("G1", "一号库"), 0);
	}

	@Test
	public void billFormChecksWarehouseGoodsAndCounts() throws Exception {
		linked("13600000151", ALL);
		String ck = add("ckWarehouse", "ckName", "一号库");
		goods("G1", "螺丝");
		stock(ck, "G1", "4", "A-1");
		Activity input = tap(ling(), 0, R.id.layout_out_ku);
		// Both the goods button and submit need a warehouse first, and submit also needs goods.
		clickUntilToast(input, R.id.layout_s_2_shop, "请先选择仓库");
		clickUntilToast(input, R.id.sure, "请先选择仓库");
		warehouse(input, R.id.warehouse_selected, 0);
		clickUntilToast(input, R.id.sure, "请先选择商品");
		goodsPick(input, null);
		dialog(DialogInterface.BUTTON_POSITIVE);
		android.view.View row = row(input, R.id.shop_list, 0);
		// An empty count, 0 and a lone dot all give the same missing-count toast. A count of 5
		// exceeds the stock of 4.
		type(row, R.id.et_count_01, "");
		clickUntilToast(input, R.id.sure, "请填写第1个商品的数量");
		type(row, R.id.et_count_01, "0");
		clickUntilToast(input, R.id.sure, "请填写第1个商品的数量");
		type(row, R.id.et_count_01, ".");
		clickUntilToast(input, R.id.sure, "请填写第1个商品的数量");
		type(row, R.id.et_count_01, "5");
		clickUntilToast(input, R.id.sure, "第1商品的数量不能超过库存");
		// A deleted row stays deleted when the screen comes back.
		row.findViewById(R.id.btn_close).performClick();
		reenter(input);
		assertEquals(0, count(input, R.id.shop_list));
	}

	@Test
	public void outboundPickerPagesWithoutRepeatsAndKeepsEveryPick() throws Exception {
		linked("13600000161", ALL);
		String ck = add("ckWarehouse", "ckName", "一号库");
		// Twelve goods, G10 to G21, each with a stock of one, so the goods picker needs more than
		// one load.
		for (int i = 10; i < 22; i++) {
			goods("G" + i, "货" + i);
			stock(ck, "G" + i, "1", "");
		}
		Activity input = tap(ling(), 0, R.id.layout_out_ku);
		AppDriver.click(input, R.id.warehouse_selected);
		SalesWarehouseListActivity picker = (SalesWarehouseListActivity) next(input);
		row(picker, R.id.list, 0);
		// Refreshing the warehouse picker must keep its single warehouse rather than add a second
		// copy.
		picker.onRefresh();
		AppDriver.settle(500);
		assertEquals(1, picker.dataList.size());
		pick(picker, R.id.list, 0);
		answer(input, picker);
		AppDriver.click(input, R.id.layout_s_2_shop);
		ItemSelectListActivity items = (ItemSelectListActivity) next(input);
		// Rows 9 and then 11 wait for the first load and for the one after onLoadMore. After
		// settling there are exactly 12 rows, so no page is repeated.
		row(items, R.id.list, 9);
		items.onLoadMore();
		row(items, R.id.list, 11);
		AppDriver.settle(500);
		assertEquals(12, count(items, R.id.list));
		pick(items, R.id.list, 0);
		reenter(input);
		dialog(DialogInterface.BUTTON_POSITIVE);
		// A second pick, made by searching for G11, is added next to the first, giving two rows on
		// the bill.
		AppDriver.click(input, R.id.layout_s_2_shop);
		Activity again = next(input);
		type(again, R.id.et_content_shop, "G11");
		AppDriver.click(again, R.id.btn_search);
		AppDriver.waitUntil(() -> count(again, R.id.list) == 1);
		pick(again, R.id.list, 0);
		reenter(input);
		assertEquals(2, count(input, R.id.shop_list));
	}
}
