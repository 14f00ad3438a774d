package com.midetro.iling.comm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the stand-in server, then the app from its launcher to the home screen, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		Activity splash = app.launch();
		System.out.println(splash.getClass().getSimpleName() + " " + AppDriver.texts(splash));
		final Activity home = app.next(splash);
		AppDriver.waitUntil(() -> AppDriver.texts(home).size() > 8);
		System.out.println(home.getClass().getSimpleName() + " " + AppDriver.texts(home));
	}
}
