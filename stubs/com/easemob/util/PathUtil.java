// Stand-in for the Easemob chat SDK 2.x: per-user folders for chat files.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(String appKey, String userName, Context context) {
        imagePath = new File(context.getFilesDir(), appKey + "/" + userName + "/image");
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
