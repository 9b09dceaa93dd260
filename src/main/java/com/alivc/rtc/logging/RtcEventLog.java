package com.alivc.rtc.logging;

import android.util.Log;

/** Logs an SDK event with its parameters. */
public class RtcEventLog {
    private static final String TAG = "RtcEventLog";

    public static void log(String event, String params) {
        Log.i(TAG, event + ": " + params);
    }
}
