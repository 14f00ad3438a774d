/*
 * Drives the home screen through AppDriver from a cold launch and checks the texts each tab shows
 * and the activities that taps start. Each test first sets up app.server (a login, seeded rows)
 * and, in one case, the device location, then opens the screen that follows the launch. The first
 * test follows the settings screen's logout back to home by handing its result over by hand. The
 * second opens the nearby group and company lists on tab2. The third checks that, when logged out,
 * the Me tab and each of its entries start the login screen.
 */
package com.midetro.iling.comm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.midetro.iling.comm.AppDriver;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home1.GroupDetail;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.activity.mine.SettingActivity;
import com.midetro.iling.comm.register.LogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home screen's four tabs, nearby groups and companies, and the Me tab's logged-out redirects, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own AppDriver.
	 */
	private final AppDriver app;

	public HomeScreenTest() throws Exception {
		app = new AppDriver();
	}

	private Activity home() throws Exception {
		// app.launch() gives the first screen and app.next(...) the activity it starts; waiting
		// for 热门话题, which is first-tab content, makes sure home has loaded before any tab click.
		final Activity home = app.next(app.launch());
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("热门话题"));
		return home;
	}

	@Test
	public void tabsSwitchAndLogoutReturnsToTheFirstTab() throws Exception {
		app.loginAs("13800000001");
		Activity home = home();
		// Logged in, the first tab also shows 我的圈子; the logged-out check at the end expects it
		// gone.
		assertTrue(AppDriver.texts(home).contains("我的圈子"));
		AppDriver.click(home, R.id.tv_home_tab1);
		assertTrue(AppDriver.texts(home).contains("联系人"));
		assertFalse(AppDriver.texts(home).contains("热门话题"));
		AppDriver.click(home, R.id.tv_home_tab2);
		assertTrue(AppDriver.texts(home).contains("附近的企业"));
		AppDriver.click(home, R.id.tv_home_tab3);
		// On the Me tab the account has no name set, so the header shows 未设置姓名, and tab2's
		// nearby-company content must no longer be on screen.
		List<String> me = AppDriver.texts(home);
		assertTrue(me.contains("未设置姓名"));
		assertFalse(me.contains("附近的企业"));

		AppDriver.click(home, R.id.ll_mime_setting);
		// Settings is started for a result, so its Intent comes from the shadow's
		// started-for-result record and is started by hand with app.start.
		Intent toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity settings = app.start(toSettings);
		assertTrue(settings instanceof SettingActivity);
		AppDriver.click(settings, R.id.btn_logout);
		assertNull(ILCApplication.sApp.getUserInfo());
		// Robolectric does not return the result by itself: receiveResult passes settings' result
		// intent to home, as after a real return, and the checks after it expect home back on the
		// first tab with logged-out content.
		shadowOf(home).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("热门话题"));
		List<String> first = AppDriver.texts(home);
		assertFalse(first.contains("我的圈子"));
		assertFalse(first.contains("设置"));
	}

	@Test
	public void nearbyGroupsAndCompaniesShowTheServersRowsAndOpenThem() throws Exception {
		String owner = app.loginAs("13800000031").getId();
		// Seeds one group and one company owned by this user; their names are the texts the list
		// rows are expected to show.
		app.server.post("group!createGroup.action", "userId", owner, "name", "附近的群", "info", "", "notice", "", "qzid", "qz31");
		app.server.post("enterprise!saveCompany.action", "userid", owner, "id", "", "info", "{\"name\":\"附近的企业\"}");
		// Grants fine location and sets a network fix at 36.1, 120.4 before launch, so a lookup of
		// the last known location finds a position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(36.1);
		here.setLongitude(120.4);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		Activity home = home();
		AppDriver.click(home, R.id.tv_home_tab2);
		// Parallel arrays: entry i on tab2 opens a list whose position 1 should show names[i], and
		// tapping it should start pages[i].
		int[] entries = { R.id.layout_neargroup, R.id.layout_search_loc };
		String[] names = { "附近的群", "附近的企业" };
		Class<?>[] pages = { GroupDetail.class, CompanyActivity.class };
		for (int i = 0; i < 2; i++) {
			AppDriver.click(home, entries[i]);
			final Activity near = app.next(home);
			final ListView list = (ListView) near.findViewById(R.id.listview_near);
			final String name = names[i];
			// The wait needs three adapter entries with the seeded name at position 1, and that
			// same position is then tapped.
			AppDriver.waitUntil(() -> list.getAdapter().getCount() == 3
					&& AppDriver.texts(list.getAdapter().getView(1, null, list)).contains(name));
			// position 1 and id 0 go to the list's item click listener; AppDriver.started then
			// gives the Intent that tap started.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
			assertEquals(pages[i].getName(), AppDriver.started(near).getComponent().getClassName());
		}
	}

	@Test
	public void meTabAndEachEntryOpenLoginWhenLoggedOut() throws Exception {
		// No loginAs, so the app starts logged out.
		Activity home = home();
		AppDriver.click(home, R.id.tv_home_tab3);
		// Tapping the Me tab already starts LogActivity, while the tab itself shows 未登录.
		assertEquals(LogActivity.class.getName(), AppDriver.started(home).getComponent().getClassName());
		assertTrue(AppDriver.texts(home).contains("未登录"));
		// Each of these nine entries, from the head photo to settings, must start LogActivity
		// again on its own tap.
		for (int id : new int[] { R.id.mime_headPhoto, R.id.ll_mime_card, R.id.ll_mime_company, R.id.ll_mime_ling,
				R.id.ll_mime_circle, R.id.ll_mime_publish, R.id.ll_mime_follow, R.id.ll_mime_jf, R.id.ll_mime_setting }) {
			AppDriver.click(home, id);
			assertEquals(LogActivity.class.getName(), AppDriver.started(home).getComponent().getClassName());
		}
	}
}
