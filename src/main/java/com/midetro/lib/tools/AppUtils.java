/*
 * Starts the system package installer for an APK file path through an ACTION_VIEW intent typed as
 * an Android package.
 */
package com.midetro.lib.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUtils {

	/**
	 * Opens the system installer for the APK at apkPath.
	 */
	public static void InstallPackage(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
