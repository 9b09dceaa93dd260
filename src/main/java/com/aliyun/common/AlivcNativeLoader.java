package com.aliyun.common;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/** Loads the SDK's native libraries, each once. */
public class AlivcNativeLoader {
    private static final String TAG = "AlivcNativeLoader";
    private static final Set<String> sLoaded = new HashSet<>();

    /** Returns true when the library is loaded, now or before; false (logged) when it cannot be. */
    public static synchronized boolean loadLibrary(String name) {
        if (sLoaded.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
            sLoaded.add(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "load library " + name + " failed", e);
            return false;
        }
    }
}
