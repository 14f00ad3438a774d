/*
 * Lists one StorageInfo for each external volume that has an app-specific files directory, and
 * derives each volume's root path from it. Index 0 from getExternalFilesDirs is the primary
 * volume.
 */
package com.midetro.iling.comm.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用存储 (primary first, then removable ones).
 */
public class StorageInfo {
    public String path;
    public boolean isRemoveable;

    public static List<StorageInfo> listAvaliableStorage(Context context) {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] == null) {
                // getExternalFilesDirs leaves null in the slots of unavailable volumes, so those
                // are skipped.
                continue;
            }
            // the volume root is the part before the app's own folder
            String dir = dirs[i].getAbsolutePath();
            int end = dir.indexOf("/Android/data/");
            StorageInfo info = new StorageInfo();
            // Example: "/storage/emulated/0/Android/data/x/files" gives "/storage/emulated/0".
            // When the marker is absent, the whole path is kept.
            info.path = end > 0 ? dir.substring(0, end) : dir;
            // Every secondary volume counts as removable; the primary one does only when the
            // platform reports it as removable.
            info.isRemoveable = i > 0 || Environment.isExternalStorageRemovable();
            list.add(info);
        }
        return list;
    }
}
