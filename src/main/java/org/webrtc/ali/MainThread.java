package org.webrtc.ali;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class MainThread {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts the runnable to the main looper. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
