/*
 * Static wrappers that pass tag and message to android.util.Log at error, info and warning levels;
 * the three-argument e also passes the throwable.
 */
package org.webrtc.utils;

import android.util.Log;

/** The SDK's logger; writes through android.util.Log. */
public class AlivcLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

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
