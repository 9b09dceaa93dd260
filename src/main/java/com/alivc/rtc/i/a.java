package com.alivc.rtc.i;

import android.content.Context;

import com.aliyun.allinone.BuildConfig;
import com.aliyun.common.AlivcNativeLoader;

/** The RTC SDK's one-time initialisation: keeps the application context, loads the native library. */
public class a {
    /** True once the initialisation is done. */
    public static volatile boolean a_2 = false;
    private static Context sContext;

    public static synchronized void a(Context context, String extras) {
        if (a_2 || context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        a_2 = AlivcNativeLoader.loadLibrary(BuildConfig.NATIVE_LIB_NAME);
    }
}
