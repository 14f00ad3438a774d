/*
 * Checks the Discovery tab's nearby circles, its supply search and the category picker. Circles, a
 * company and supply posts are made through server calls first. The nearby test grants location
 * permissions and feeds a fixed network location through the shadow LocationManager before the
 * screen opens. The supply test filters the same three posts by typed text, by a hot tag and by a
 * category returned from SortActivity, reading the list through titles.
 */
package com.midetro.iling.comm.activity.mine;

import static com.midetro.iling.comm.AppDriver.started;
import static com.midetro.iling.comm.activity.mine.Mine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity2;
import com.midetro.iling.comm.activity.home3.SortActivity;
import com.midetro.iling.comm.bean.Sort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Discovery tab's nearby circles and supply and demand search, with the category picker. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
	/**
	 * Each test gets a fresh AppDriver, as JUnit builds a new instance per test method.
	 */
	private final AppDriver app;

	public DiscoverJobsTest() throws Exception {
		app = new AppDriver();
	}

	/**
	 * Launches the app and moves to the screen that follows the launch. It then switches that
	 * screen to the Discovery tab and answers it.
	 */
	private Activity discovery() throws Exception {
		Activity home = app.next(app.launch());
		AppDriver.click(home, R.id.tv_home_tab2);
		return home;
	}

	@Test
	public void nearbyCirclesFollowAndOpen() throws Exception {
		String owner = register(app, "13700000501", "圈主");
		app.server.post("circle!createCircle.action", "userid", owner, "info", "{\"name\":\"附近的圈子\",\"description\":\"\"}");
		register(app, "13700000502", "路人");
		app.login("13700000502");
		Context context = RuntimeEnvironment.getApplication();
		// Permissions, an enabled network provider and a simulated fix at 39.9, 116.4 are all set
		// before the nearby screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		final Activity near = open(app, discovery(), R.id.layout_nearcircle);
		final ListView list = (ListView) near.findViewById(R.id.listview_nearcircle);
		AppDriver.waitUntil(() -> rows(list).getCount() >= 1);
		// The loop finds the row of the circle made above by its name instead of assuming it is
		// row 0.
		int i = 0;
		while (!"附近的圈子".equals(text(rows(list).getView(i, null, list), R.id.tv_nearcircle_qzname)))
			i++;
		final int row = i;
		tapInRow(list, row, R.id.btn_nearcircle_attention);
		waitToast("关注成功");
		// The row's follow text is polled until it starts with the count 2.
		AppDriver.waitUntil(() -> text(rows(list).getView(row, null, list), R.id.tv_nearcircle_attandpost).startsWith("关注 2"));

		list.performItemClick(null, 0, 0);
		// Positions 0 and count + 1 fall outside the data rows and start nothing, while data row
		// index row sits at list position row + 1. For row 0, the click at 1 opens the detail with
		// a position extra of 0.
		list.performItemClick(null, rows(list).getCount() + 1, 0);
		assertNull(shadowOf(near).getNextStartedActivity());
		list.performItemClick(null, row + 1, 0);
		Intent detail = started(near);
		assertEquals(CircleDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(row, detail.getIntExtra("position", -1));
	}

	@Test
	public void supplySearchWithTagsTextAndThePicker() throws Exception {
		String boss = register(app, "13700000511", "粮商");
		company(app, boss, "五谷粮行", true);
		// The boss of the certified company posts two supplies (type 1) in categories 151 and 153
		// and one demand (type 2) in 151.
		for (String[] p : new String[][] { { "1", "供应东北大米", "151" }, { "1", "供应红富士苹果", "153" }, { "2", "求购大米", "151" } })
			app.server.post("circle!publishSd.action", "userid", boss, "info", "{\"typeSupDmd\":\"" + p[0] + "\",\"title\":\"" + p[1]
					+ "\",\"description\":\"\",\"industryId\":\"" + p[2] + "\"}");
		app.loginAs("13700000512");
		final Activity search = open(app, discovery(), R.id.layout_search_gy);
		final ListView list = (ListView) search.findViewById(R.id.ts_list_view);
		final ViewGroup tags = (ViewGroup) search.findViewById(R.id.ts_gird_view);
		// Eight tags and the rice supply post must both appear before any filtering.
		AppDriver.waitUntil(() -> tags.getChildCount() == 8 && titles(list).contains("供应东北大米"));
		assertEquals("找供应", text(search, R.id.layout_topbar_textview_title));

		EditText text = (EditText) search.findViewById(R.id.et_zhao);
		// The field gets focus before text is typed into it, and then the search button runs the
		// query.
		shadowOf(search).setCurrentFocus(text);
		text.setText("苹果");
		AppDriver.click(search, R.id.ts_home_search);
		// titles answers the joined list text, so contains matches substrings: 大米 rules out both
		// rice titles at once.
		AppDriver.waitUntil(() -> titles(list).contains("供应红富士苹果") && !titles(list).contains("大米"));
		AppDriver.click(search, R.id.ts_img_cancle);
		AppDriver.waitUntil(() -> titles(list).contains("供应东北大米"));

		// The seventh tag narrows the list to the rice supply and drops the apple post.
		tags.getChildAt(6).findViewById(R.id.layout_up_tv).performClick();
		AppDriver.waitUntil(() -> titles(list).contains("供应东北大米") && !titles(list).contains("苹果"));

		Activity sort = open(app, search, R.id.btn_layout_my_circle);
		final ListView left = (ListView) sort.findViewById(R.id.list_all_sort);
		final ListView right = (ListView) sort.findViewById(R.id.list_all_sort_two);
		// Before any pick, the left category list holds six entries and the right one starts with
		// 机床.
		AppDriver.waitUntil(() -> left.getAdapter().getCount() == 6 && first(right, "机床"));
		// Picking left item 4 refills the right list, which then starts with 粮食.
		left.performItemClick(null, 4, 0);
		AppDriver.waitUntil(() -> first(right, "粮食"));
		// Item 2 of the right list is picked, and the picker's result code 5 and Intent are handed
		// to the search screen.
		right.performItemClick(null, 2, 0);
		shadowOf(search).receiveResult(sort.getIntent(), 5, shadowOf(sort).getResultIntent());
		// The returned category swaps the list to the apple post only.
		AppDriver.waitUntil(() -> titles(list).contains("供应红富士苹果") && !titles(list).contains("大米"));
	}

	/**
	 * True only when the list has items and its first item is a Sort with that name.
	 */
	private static boolean first(ListView list, String name) {
		return list.getAdapter().getCount() > 0 && name.equals(((Sort) list.getAdapter().getItem(0)).getName());
	}

	/**
	 * Collects each data row's title, skipping header and footer through rows. It answers them as
	 * one string such as [a, b].
	 */
	private static String titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++)
			out.add(text(rows(list).getView(i, null, list), R.id.tv_c_title));
		return out.toString();
	}

	/** The hot categories of the picker return the tapped one. */
	@Test
	public void categoryPickerHotTags() throws Exception {
		app.loginAs("13700000521");
		// start launches the app first, then builds SortActivity directly with no extras.
		SortActivity sort = start(app, SortActivity.class);
		final ViewGroup hot = (ViewGroup) sort.findViewById(R.id.sort_gird);
		AppDriver.waitUntil(() -> hot.getChildCount() == 8);
		// Tapping the eighth hot tag finishes the pick with result code 5, with the tag's name and
		// id as extras.
		hot.getChildAt(7).findViewById(R.id.layout_sort_click).performClick();
		assertEquals(5, shadowOf(sort).getResultCode());
		assertEquals("钢材", shadowOf(sort).getResultIntent().getStringExtra("sortName"));
		assertEquals("161", shadowOf(sort).getResultIntent().getStringExtra("sortId"));
	}
}
