package com.alivc.rtc.i;

import android.content.Context;

import com.aliyun.allinone.BuildConfig;
import com.aliyun.common.AlivcNativeLoader;

/** The RTC SDK's one-time initialisation: keeps the application context, loads the native library. */
public class RtcInitializer {
    /** True once the initialisation is done. */
    public static volatile boolean initialized = false;
    private static Context sContext;

    public static synchronized void init(Context context, String extras) {
        if (initialized || context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = AlivcNativeLoader.loadLibrary(BuildConfig.NATIVE_LIB_NAME);
    }
}
