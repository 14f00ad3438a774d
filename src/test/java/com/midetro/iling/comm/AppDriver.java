package com.midetro.iling.comm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.lib.utils.LibConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the app under Robolectric as Android would: from its launcher, following each started activity. */
public class AppDriver {
	public final StubServer server;

	/** Starts the stand-in server at the address that the app's assets/config.properties names, with no records. */
	public AppDriver() throws Exception {
		Properties config = new Properties();
		config.load(RuntimeEnvironment.getApplication().getAssets().open("config.properties"));
		server = StubServer.start(URI.create(config.getProperty("webserver")).getPort());
		server.reset();
		// As the splash does it, so that a screen a test starts directly also asks this machine.
		Const.sServiceUrl = LibConstant.sServiceUrl = config.getProperty("webserver");
	}

	/** Registers the phone through the server's own calls, with the code that the server gives it. */
	public String register(String phone, String password) throws Exception {
		return server.post("user_app!register.action", "username", phone, "password", password, "code",
				server.post("public!getCode.action", "username", phone));
	}

	/** Registers a user (password 123456) through the server's own call and keeps it as the app's stored user. */
	public UserBean loginAs(String phone) throws Exception {
		register(phone, "123456");
		return login(phone);
	}

	/** Keeps the registered user of the phone, as the server now has him, as the app's stored user, as a past login would. */
	public UserBean login(String phone) throws Exception {
		UserBean user = new Gson().fromJson(server.post("user_app!userLogin.action", "username", phone, "password", "123456"),
				UserBean.class);
		user.setPwd("123456");
		ILCApplication.sApp.setUserInfo(user);
		return user;
	}

	/** Taps the view of the given id, then lets the main looper run. */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity of the manifest. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (and the fake clock) until the condition holds, for up to ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Lets the app run for the given real time, long enough for a call that shows nothing to be answered. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Waits for the next activity that the given one starts, then creates and shows it. */
	public Activity next(final Activity from) throws Exception {
		return start(started(from));
	}

	/** Waits for the next intent that the given activity starts, and takes it. */
	public static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = StartingActivityShadow.take(from)) != null);
		return started[0];
	}

	/** The texts a user sees on the screen of the activity. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts a user sees inside the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
