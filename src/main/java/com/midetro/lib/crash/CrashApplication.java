package com.midetro.lib.crash;

import android.app.Application;

/**
 * Application that calls onCrashHandler on an uncaught exception, then hands the exception on to
 * the previous default handler.
 */
public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					onCrashHandler();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	/**
	 * Called on the crashing thread before the default handler runs.
	 */
	public void onCrashHandler() {
	}
}
