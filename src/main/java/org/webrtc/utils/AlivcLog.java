package org.webrtc.utils;

import android.util.Log;

/** The SDK's logger; writes through android.util.Log. */
public class AlivcLog {
    /** Error. */
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Info. */
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Warning. */
    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Error with its cause. */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
