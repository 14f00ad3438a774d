/*
 * Turns image sources into data. getImage downloads a URL into a byte array, and byteToBitmap and
 * sourceToBitmap decode bytes or a drawable resource into a Bitmap. getPath maps a picked
 * document, content or file Uri to a filesystem path, resolving document Uris by their provider
 * authority. Content lookups go through getDataColumn, which reads the MediaStore DATA column and
 * closes its cursor in every case.
 */
package com.midetro.iling.comm.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与转换
 */
public class ImageService {

    /**
     * Downloads url; null when the server does not answer 200.
     */
    public static byte[] getImage(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits at most 5 s and each read at most 10 s; a timeout reaches the caller as
        // an IOException.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is copied in 4096-byte chunks until read returns -1, so the response size
            // need not be known in advance.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs after both the null return and the success path, so the connection is released
            // either way.
            conn.disconnect();
        }
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder; BitmapFactory itself also
        // returns null for bytes it cannot decode.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap sourceToBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * File path behind a picked image uri (document, content or file uri); null if unknown.
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        // Document Uris exist only from API 19. The document id has the form "type:rest", so after
        // the split split[0] is the volume or media type and split[1] is the rest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped, as the external storage directory plus the
                // relative path; any other volume yields null.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // An id with the "raw:" prefix already carries the full path, so only the
                    // four-character prefix is cut off.
                    return docId.substring(4);
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The MediaStore table is chosen by the type before the colon, with images as the
                // default, and the query selects the row whose _id is the part after the colon.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read; an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
