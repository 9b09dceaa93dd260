package com.alivc.live.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.aliyun.allinone.BuildConfig;
import com.aliyun.common.AlivcNativeLoader;

import java.nio.ByteBuffer;

/** Native memory access for frames, and this process's memory use. */
public class NativeMemoryUtils {
    static {
        AlivcNativeLoader.loadLibrary(BuildConfig.NATIVE_LIB_NAME);
    }

    /** Copies size bytes from the native address ptr (null for address 0 or a negative size). */
    public static native byte[] toBytes(long ptr, int size);

    /** The native address of a direct buffer (0 for any other buffer). */
    public static native long getBufferAddress(ByteBuffer buffer);

    /** This process's memory (total PSS) in kB; 0 without a context. */
    public static int getMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        return (infos == null || infos.length == 0 || infos[0] == null) ? 0 : infos[0].getTotalPss();
    }
}
