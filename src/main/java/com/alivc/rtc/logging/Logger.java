package com.alivc.rtc.logging;

import android.util.Log;

/** The RTC SDK's logger; writes through android.util.Log. */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
