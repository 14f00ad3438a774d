package com.midetro.iling.comm.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Shared steps of the Me area's job tests: data made through the server's calls, and screen moves. */
final class Mine {
	static final Gson G = new Gson();

	/** Registers a user with a name and a photo through the server's calls; answers his id. */
	static String register(AppDriver app, String phone, String name) throws Exception {
		String id = (String) map(app.register(phone, "123456")).get("id");
		app.server.post("user_app!userInfoUpdate.action", "userid", id, "info",
				"{\"name\":\"" + name + "\",\"nickname\":\"" + name + "\"}", "imgs", "cGhvdG8=");
		return id;
	}

	/** A company created by the user, its creator and admin, certified or not; answers its id. */
	static String company(AppDriver app, String userId, String name, boolean certified) throws Exception {
		app.server.post("enterprise!saveCompany.action", "userid", userId, "id", "", "info",
				"{\"name\":\"" + name + "\",\"type\":\"机械制造\",\"address\":\"长安街1号\"}");
		String corpId = (String) user(app, userId).get("corpId");
		if (certified)
			app.server.find("company", "id", corpId).put("certifiedFlag", "1");
		return corpId;
	}

	/** A product of the admin's company; answers its id. */
	static String product(AppDriver app, String userId, String corpId, String name) throws Exception {
		app.server.post("enterprise!saveProduct.action", "userid", userId, "id", "", "imgs", "", "info", "{\"name\":\"" + name
				+ "\",\"typeId\":\"111\",\"number\":\"P1\",\"price\":\"100\",\"unit\":\"台\",\"statusSale\":\"0\",\"model\":\"M1\","
				+ "\"amout\":\"5\",\"brief\":\"\",\"descript\":\"好用\",\"corpId\":\"" + corpId + "\"}");
		return (String) ((Map<?, ?>) G.fromJson(app.server.post("enterprise!productList.action", "userid", userId, "id", corpId),
				Map[].class)[0]).get("id");
	}

	/** Adds the user to the company as staff, through an admin. */
	static void staff(AppDriver app, String adminId, String corpId, String userId, String admin) throws Exception {
		app.server.post("enterprise!addStaff.action", "userid", adminId, "id", userId, "corpId", corpId, "info",
				"{\"adminFlag\":\"" + admin + "\",\"departName\":\"销售部\",\"position\":\"经理\"}");
	}

	static Map<?, ?> user(AppDriver app, String id) throws Exception {
		return map(app.server.post("user_app!userInfo.action", "userid", id));
	}

	static Map<?, ?> map(String json) {
		return G.fromJson(json, Map.class);
	}

	/** The home screen on the Me tab. */
	static Activity meTab(AppDriver app) throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab3);
		return home;
	}

	/** Taps the view and answers the activity that the tap starts. */
	static Activity open(AppDriver app, Activity a, int id) throws Exception {
		AppDriver.click(a, id);
		return app.next(a);
	}

	/** Taps the view and answers the controller of the activity that the tap starts. */
	static ActivityController<? extends Activity> tap(Activity a, int id) throws Exception {
		AppDriver.click(a, id);
		Intent i = AppDriver.started(a);
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
	}

	/** The user comes back to c's activity from the screen it started for a result, which has set its result. */
	static void back(ActivityController<? extends Activity> c, Activity from) {
		shadowOf(c.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		c.pause().resume();
	}

	/** After the app's start, starts an activity with string extras (key, value, ...), as its starter's Intent would. */
	static <T extends Activity> T start(AppDriver app, Class<T> cls, String... kv) throws Exception {
		app.next(app.launch());
		Intent i = new Intent(ILCApplication.sApp, cls);
		for (int k = 0; k < kv.length; k += 2)
			i.putExtra(kv[k], kv[k + 1]);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void waitText(Activity a, int id, String text) throws Exception {
		AppDriver.waitUntil(() -> text.equals(text(a, id)));
	}

	static void waitToast(String text) throws Exception {
		AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rows of a list, without its header and footer. */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps the view of the given id inside row i of the list. */
	static void tapInRow(ListView list, int i, int id) {
		rows(list).getView(i, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item of the given id in the menu that the latest popup shows. */
	static void menu(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the confirm button of the latest alert dialog. */
	static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a photo through the screen's camera popup: the gallery, then the crop. */
	static void pickPhoto(Activity a, int selectId) throws Exception {
		AppDriver.click(a, selectId);
		menu(R.id.addpic_bot_btn1);
		shadowOf(a).receiveResult(AppDriver.started(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		shadowOf(a).receiveResult(AppDriver.started(a), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	static boolean shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
