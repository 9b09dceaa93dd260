package com.alivc.live.pusher.common;

import android.content.Context;

import com.aliyun.common.AlivcNativeLoader;

/** Tells whether the SDK's native library is there. */
public class NativeLibraryChecker {
    private static final String LIB_ALL_IN_ONE = "all_in_one";

    /** True when the library all_in_one loads (now or before). */
    public static boolean isAvailable(Context context) {
        return AlivcNativeLoader.loadLibrary(LIB_ALL_IN_ONE);
    }
}
