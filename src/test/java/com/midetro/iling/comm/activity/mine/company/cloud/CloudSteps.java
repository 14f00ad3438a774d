package com.midetro.iling.comm.activity.mine.company.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives the cloud screens from the Me tab; its data is made through the stand-in server's own calls, and what the
 * cloud provider keeps (the opened cloud, its accounts, warehouses, goods and customers) is put into its store. */
abstract class CloudSteps {
	static final String[] ALL = { "inAdd", "1", "outAdd", "1", "inCheck", "1", "outCheck", "1", "sofhAdd", "1", "sofh", "1",
			"sodd", "1", "soddAdd", "1", "xsbblist", "1" };
	final AppDriver app;
	/** The cloud (domain) and platform account of the last linked user; the intent of the last screen opened. */
	String dom, acct;
	Intent started;
	private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<Activity, ActivityController<? extends Activity>>();

	CloudSteps() throws Exception {
		app = new AppDriver();
	}

	String post(String action, String... kv) throws Exception {
		return app.server.post(action, kv);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> rows(String action, String... kv) throws Exception {
		return new Gson().fromJson(post(action, kv), List.class);
	}

	/** A user who made a company. */
	UserBean member(String phone) throws Exception {
		UserBean u = app.loginAs(phone);
		post("enterprise!saveCompany.action", "userid", u.getId(), "info", "{\"name\":\"企业" + phone + "\"}");
		return u;
	}

	String corp(UserBean u) throws Exception {
		return (String) new Gson().fromJson(post("user_app!userLogin.action", "username", u.getUsername(), "password", "123456"),
				Map.class).get("corpId");
	}

	/** A company member whose cloud is opened, bound and linked to a platform account with the given permissions. */
	UserBean linked(String phone, String... flags) throws Exception {
		UserBean u = member(phone);
		dom = "d" + phone;
		acct = "ck" + phone;
		app.server.insert("cloud", StubServer.row("corpId", corp(u), "userId", "", "status", "1", "domain", dom));
		List<String> kv = new ArrayList<String>(Arrays.asList("account", acct, "pwd", "pw"));
		kv.addAll(Arrays.asList(flags));
		add("ckAccount", kv.toArray(new String[0]));
		post("saas_ck!bdym.action", "userid", u.getId(), "companyName", dom);
		post("saas_ck!accountRelevance.action", "username", phone, "password", "123456", "ckAccount", acct, "ckPwd", "pw");
		u.setCompanyName(dom);
		u.setCkUsername(acct);
		ILCApplication.sApp.setUserInfo(u);
		return u;
	}

	/** Puts a row of the cloud's own data (ckAccount, ckWarehouse, ckGoods, ckCustomer) into the store; answers its id. */
	String add(String what, String... kv) throws Exception {
		List<Object> all = new ArrayList<Object>(Arrays.asList("domain", dom));
		all.addAll(Arrays.asList(kv));
		return (String) app.server.insert(what, StubServer.row(all.toArray())).get("id");
	}

	String goods(String code, String name) throws Exception {
		return add("ckGoods", "itemCode", code, "name", name, "des1", "规格" + code, "dwdh", "个", "price", "10");
	}

	/** Submits a bill of one line through BILLSUBMIT and answers its trxCode (the newest pending bill). */
	String bill(String type, String ck, String code, String count, String loc) throws Exception {
		post("saas_ck!billSubmit.action", "companyName", dom, "ckAccount", acct, "type", type, "ckId", ck, "remark", "",
				"orderDetail", "[{\"itemCode\":\"" + code + "\",\"count\":\"" + count + "\",\"location\":\"" + loc + "\"}]");
		List<Map<String, Object>> l = rows("saas_ck!reviewList.action", "companyName", dom, "type", "0");
		return (String) l.get(l.size() - 1).get("trxCode");
	}

	void stock(String ck, String code, String count, String loc) throws Exception {
		post("saas_ck!reviewDeal.action", "companyName", dom, "trxCode", bill("1", ck, code, count, loc), "type", "1");
	}

	/** The stock of a goods code in a warehouse, as the stock lookup answers it. */
	double qty(String code, String ckName) throws Exception {
		double q = 0;
		for (Map<String, Object> r : rows("saas_ck!queryItemByCode.action", "companyName", dom, "trxCode", code))
			q += ckName.equals(r.get("ckName")) ? Double.parseDouble((String) r.get("qty")) : 0;
		return q;
	}

	/** From the start: the Me tab's cloud entry, which opens the screen that ACCOUNTVERTIFY routes to. */
	Activity entry() throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		AppDriver.click(home, R.id.ll_mime_ling);
		return next(home);
	}

	/** The cloud home, once its permissions arrived; tab 0 warehouse, 1 sales. */
	Activity ling() throws Exception {
		Activity ling = entry();
		AppDriver.waitUntil(() -> page(ling, 1, R.id.layout_sales_report) != null);
		AppDriver.settle(300);
		return ling;
	}

	static View page(Activity ling, int tab, int id) {
		ViewGroup vp = (ViewGroup) ling.findViewById(R.id.vp_view);
		for (int i = 0; i < vp.getChildCount(); i++)
			if ((vp.getChildAt(i).findViewById(R.id.layout_in_ku) != null) == (tab == 0))
				return vp.getChildAt(i).findViewById(id);
		return null;
	}

	Activity tap(Activity ling, int tab, int id) throws Exception {
		page(ling, tab, id).performClick();
		return next(ling);
	}

	ActivityController<? extends Activity> open(final Activity from) throws Exception {
		AppDriver.waitUntil(() -> (started = shadowOf(from).getNextStartedActivity()) != null);
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
		screens.put(c.get(), c);
		return c;
	}

	/** The screen comes back to the front after the one it opened closed. */
	void reenter(Activity a) {
		screens.get(a).pause().resume();
		idle();
	}

	/** The rows a list shows, without its header and footer. */
	static int count(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	Activity next(Activity from) throws Exception {
		return open(from).get();
	}

	/** Hands what the picker (opened last from the screen) set before it finished back to the screen. */
	void answer(Activity from, Activity picker) throws Exception {
		AppDriver.waitUntil(picker::isFinishing);
		shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Answers the QR scanner the screen opened, as MipcaActivityCapture does: extra "result". */
	void scan(Activity from, String text) throws Exception {
		AppDriver.waitUntil(() -> (started = shadowOf(from).getNextStartedActivity()) != null);
		shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", text));
		idle();
	}

	/** Waits for the list's rows, then answers the view of row i (without the list's header). */
	static View row(Activity a, int listId, int i) throws Exception {
		ListView l = (ListView) a.findViewById(listId);
		AppDriver.waitUntil(() -> l.getAdapter() != null && count(a, listId) > i);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static void pick(Activity a, int listId, int i) throws Exception {
		ListView l = (ListView) a.findViewById(listId);
		l.performItemClick(row(a, listId, i), i + l.getHeaderViewsCount(), 0);
		idle();
	}

	static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void clickUntilToast(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		AppDriver.click(a, id);
		AppDriver.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void toast(String toast) throws Exception {
		AppDriver.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a button of the dialog shown last. */
	static void dialog(int which) {
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
