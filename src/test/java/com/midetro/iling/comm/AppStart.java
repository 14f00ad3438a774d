package com.midetro.iling.comm;

import android.app.Activity;

import com.google.gson.Gson;
import com.midetro.iling.comm.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stand-in server with a first member's company, circle and posts made through its own
 * calls, then the app from its launcher through the splash to the home screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		UserBean first = new Gson().fromJson(
				app.register("13000000000", "123456"), UserBean.class);
		app.server.post("enterprise!saveCompany.action", "userid", first.getId(), "id", "", "info", "{\"name\":\"青岛凌云贸易\"}");
		app.server.post("circle!createCircle.action", "userid", first.getId(), "info", "{\"name\":\"青岛建材圈\"}");
		String circle = app.server.post("circle!allCircle.action", "userid", "", "circleName", "青岛建材圈")
				.replaceAll("^\\[\\{\"id\":\"(\\d+)\".*", "$1");
		app.server.post("circle!publishSd.action", "userid", first.getId(), "cId", circle, "imgs", "", "info",
				"{\"typeSupDmd\":1,\"title\":\"供应水泥\",\"description\":\"现货五百吨\",\"costDes\":\"面议\",\"validdate\":\"2030-01-01 00:00:00\"}");

		Activity splash = app.launch();
		System.out.println(splash.getClass().getSimpleName() + " " + AppDriver.texts(splash));
		final Activity home = app.next(splash);
		AppDriver.waitUntil(() -> AppDriver.texts(home).contains("供应水泥"));
		System.out.println(home.getClass().getSimpleName() + " " + AppDriver.texts(home));
	}
}
