package com.midetro.iling.comm;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's activity shadow (robolectric.properties), which also notes the activity that starts each intent, so
 * that a test takes the screen that a given activity starts and not one that another started meanwhile, and the
 * result set when the activity first finishes, which is the one Android delivers (Robolectric keeps the last one set).
 */
@Implements(Activity.class)
public class StartingActivityShadow extends ShadowActivity {
	private static final Map<Intent, Activity> STARTED_BY = Collections.synchronizedMap(new IdentityHashMap<Intent, Activity>());
	@RealObject
	private Activity activity;
	public int code;
	public Intent data;
	private boolean requesting;

	/**
	 * Asked of the starting activity by Instrumentation.execStartActivity, just after Robolectric has logged the intent;
	 * a permission request asks before its intent is logged, and starts no screen of the app.
	 */
	@Implementation
	protected Uri onProvideReferrer() {
		if (!requesting) {
			List<Intent> started = started();
			STARTED_BY.put(started.get(started.size() - 1), activity);
		}
		return null;
	}

	@Implementation(minSdk = 35)
	protected void requestPermissions(String[] permissions, int requestCode, int deviceId) {
		requesting = true;
		try {
			super.requestPermissions(permissions, requestCode, deviceId);
		} finally {
			requesting = false;
		}
	}

	@Implementation
	protected void finish() {
		if (!isFinishing()) {
			code = getResultCode();
			data = getResultIntent();
		}
		super.finish();
	}

	/** Takes the latest intent that the activity has started, as Robolectric's getNextStartedActivity does, or null. */
	static Intent take(Activity from) {
		List<Intent> started = started();
		for (int i = started.size() - 1; i >= 0; i--)
			if (STARTED_BY.get(started.get(i)) == from)
				return started.remove(i);
		return null;
	}

	private static List<Intent> started() {
		Object instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		return ReflectionHelpers.getField(Shadow.extract(instrumentation), "startedActivities");
	}
}
