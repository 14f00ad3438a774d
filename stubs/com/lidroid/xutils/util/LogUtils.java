// Stand-in for xUtils 2 LogUtils: android.util.Log with the caller as tag, each level behind a static switch.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    /**
     * No v or wtf method here reads allowV or allowWtf; xUtils's LogUtils has both, each behind
     * its own flag.
     */
    public static boolean allowV = true;
    public static boolean allowW = true;
    public static boolean allowWtf = true;

    private static String tag() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        String c = e.getClassName();
        return c.substring(c.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(L:" + e.getLineNumber() + ")";
    }

    public static void d(String content) {
        if (allowD)
            Log.d(tag(), content);
    }

    public static void e(String content) {
        if (allowE)
            Log.e(tag(), content);
    }

    public static void i(String content) {
        if (allowI)
            Log.i(tag(), content);
    }

    public static void w(String content) {
        if (allowW)
            Log.w(tag(), content);
    }
}
