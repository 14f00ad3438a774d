package com.midetro.lib.tools;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

	/**
	 * External storage root, ending with a separator.
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
