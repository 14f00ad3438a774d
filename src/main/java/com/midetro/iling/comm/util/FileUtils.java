/*
 * Saves bitmaps as JPEG files at quality 80 under a folder on device storage, and also offers
 * small path helpers. Both save methods pick the storage root from StorageInfo in the same way and
 * create the folder filesPath plus filesName. They then write fileName inside it and return the
 * file's absolute path, or null. saveImageUrl first downloads and decodes the image bytes through
 * ImageService. The other helpers turn a path into a file Uri, create a directory with its
 * parents, and read the external storage root.
 */
package com.midetro.iling.comm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 文件路径 解析 存储
 */
public class FileUtils {

    /**
     * 保存网络图片的方法 imgUrl，filesName文件夹路径，fileName文件名
     */
    public static String saveImageUrl(Context context, String imgUrl, String filesName, String fileName) throws Exception {
        // The download runs before the storage check, so it happens even when no storage is
        // listed.
        byte[] bytes = ImageService.getImage(imgUrl);

        String path = null;
        String filesPath = "";
        List<StorageInfo> storage = StorageInfo.listAvaliableStorage(context);
        // When no storage is listed, nothing is written and null is returned.
        if (storage != null && storage.size() != 0) {
            // The first listed storage is used when it is not removable or is the only one,
            // otherwise the second entry.
            if (!storage.get(0).isRemoveable || storage.size() == 1)// 获取内部存储状态
            {
                filesPath = storage.get(0).path;
            } else {
                filesPath = storage.get(1).path;
            }

            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // No separator is added between the storage path and filesName, so any separator
                // must come from one of them.
                File file = new File(filesPath + filesName);
                if (!file.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked.
                    file.mkdirs();// 创建文件夹
                }
                file = new File(file, fileName);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    bos.close();
                }
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * 保存图片的方法 bytes
     */
    public static String saveImageByte(byte[] bytes) {
        return null;
    }

    /**
     * 保存图片
     */
    public static String saveImageBitmap(Context context, Bitmap bitmap, String filesName, String fileName) throws IOException {
        String path = null;
        String filesPath = "";
        List<StorageInfo> storage = StorageInfo.listAvaliableStorage(context);
        // Unlike saveImageUrl, an empty storage list does not stop the save. filesPath stays "",
        // so the folder is simply filesName.
        if (storage != null && storage.size() != 0) {
            if (!storage.get(0).isRemoveable || storage.size() == 1)// 获取内部存储状态
            {
                filesPath = storage.get(0).path;
            } else {
                filesPath = storage.get(1).path;
            }
        }
        if (bitmap != null) {
            File file = new File(filesPath + filesName);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            file = new File(file, fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            path = file.getAbsolutePath();
        }

        return path;
    }

    /**
     * 把文件路径解析成Uri
     */
    public static Uri pathToUri(String path) {
        Uri uri = Uri.fromFile(new File(path));
        if (uri != null) {
            return uri;
        }
        return null;
    }

    /**
     * 把uri解析成文件路径
     */
    public static String uriToPath() {
        return null;
    }

    /**
     * 创建目录
     */
    public static void makeDir(File dir) {
        // Recursion creates ancestors from the top down. For a/b/c with none existing,
        // makeDir(a/b) calls makeDir(a), which creates a, then b, and finally c.
        if (dir.getParentFile() != null && !dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDPath() {
        File sdDir = null;
        // The root is returned only when the state is MEDIA_MOUNTED; otherwise the result is null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

}
