package com.alivc.live.pusher.common;

import android.content.Context;

import com.aliyun.allinone.BuildConfig;
import com.aliyun.common.AlivcNativeLoader;

/** Tells whether the SDK's native library is there. */
public class NativeLibraryChecker {
    /** True when the library all_in_one loads (now or before). */
    public static boolean isAvailable(Context context) {
        return AlivcNativeLoader.loadLibrary(BuildConfig.NATIVE_LIB_NAME);
    }
}
