package com.midetro.iling.comm.activity.home0;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;

/** Shared steps of the circle tests: data made through the server's calls, and looks into lists. */
class Home0 {
	/** A logged-in user who created a company (so may publish). */
	static UserBean corpUser(AppDriver app, String phone) throws Exception {
		UserBean u = app.loginAs(phone);
		app.server.post("enterprise!saveCompany.action", "userid", u.getId(), "id", "", "info", "{\"name\":\"公司" + phone + "\"}");
		return app.login(phone);
	}

	/** Creates a circle and answers its id. */
	static String circle(AppDriver app, UserBean u, String name) throws Exception {
		app.server.post("circle!createCircle.action", "userid", u.getId(), "info", "{\"name\":\"" + name + "\"}");
		String all = app.server.post("circle!allCircle.action", "userid", "", "circleName", name);
		return all.replaceAll("^\\[\\{\"id\":\"(\\d+)\".*", "$1");
	}

	/** Publishes a post (type 1 supply, 2 demand, 3 dynamic) in the circle and answers its id. */
	static String publish(AppDriver app, UserBean u, String circleId, int type, String title) throws Exception {
		app.server.post("circle!publishSd.action", "userid", u.getId(), "cId", circleId, "imgs", "AAAA", "info",
				"{\"typeSupDmd\":" + type + ",\"title\":\"" + title + "\",\"description\":\"描述" + title
						+ "\",\"costDes\":\"面议\",\"validdate\":\"2030-01-01 00:00:00\"}");
		String rows = app.server.post("circle!supportAndDemand.action", "info", "{\"title\":\"" + title + "\"}");
		return rows.replaceAll("^\\[\\{\"id\":\"(\\d+)\".*", "$1");
	}

	/** Starts the app from its launcher and shows the given tab of the home page's circle pager. */
	static Activity home(AppDriver app, int tab) throws Exception {
		final Activity home = app.next(app.launch());
		AppDriver.waitUntil(() -> home.findViewById(R.id.vp_frg0_content) != null);
		((ViewPager) home.findViewById(R.id.vp_frg0_content)).setCurrentItem(tab);
		return home;
	}

	static <T extends Fragment> T frag(Activity a, Class<T> c) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return c.cast(f);
		throw new AssertionError(c.getSimpleName());
	}

	/** Waits until the list shows a row holding the text, and answers the list position of that row. */
	static int row(final ListView lv, final String text) throws Exception {
		final int[] at = { -1 };
		AppDriver.waitUntil(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (lv.getAdapter().getItemViewType(i) >= 0 && AppDriver.texts(lv.getAdapter().getView(i, null, lv)).contains(text))
					return (at[0] = i) >= 0;
			return false;
		});
		return at[0];
	}

	/** A fresh view of the list's row at the position, bound to its data and listeners. */
	static View view(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Taps the row at the position. */
	static void tap(ListView lv, int position) {
		lv.performItemClick(view(lv, position), position, 0);
	}
}
