package com.midetro.iling.comm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CommonTools {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The bitmap as JPEG, in Base64 text (the form field "imgs").
     */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Masks the middle of a mobile number or username: the first three characters, "****", then
     * from index 7 on, so "13812345678" becomes "138****5678". Shorter strings keep only the parts
     * they have.
     */
    public static String maskMiddle(String s) {
        return s.substring(0, Math.min(3, s.length())) + "****" + s.substring(Math.min(7, s.length()));
    }

    /** The text as a number, or 0 when it is not one (a typed "." for example). */
    public static double parseOrZero(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
