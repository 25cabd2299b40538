package com.lordato.utils;

/**
 * The app's logger: debug, info, verbose and warning lines go to android.util.Log while MODE_DEBUG is on (the
 * start-up turns it off for release runs); errors are always written.
 */
public final class Log {
    public static boolean MODE_DEBUG = true;

    private Log() {
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void d(String tag, Object msg) {
        if (MODE_DEBUG) android.util.Log.d(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        if (MODE_DEBUG) android.util.Log.i(tag, text(msg));
    }

    public static void v(String tag, Object msg) {
        if (MODE_DEBUG) android.util.Log.v(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        if (MODE_DEBUG) android.util.Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        android.util.Log.e(tag, text(msg));
    }

    public static void e(String tag, Object msg, Throwable throwable) {
        android.util.Log.e(tag, text(msg), throwable);
    }
}
