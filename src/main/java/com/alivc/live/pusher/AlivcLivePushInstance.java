/*
 * Loads the native library and hands device context and storage paths to native code through
 * BasicLivePusherJNI, each step once per process. loadInstance runs three steps in order: load the
 * library, initialise the native SDK instance from the map ContextInfoManager collects, then pass
 * the app's file path, cache path and package name as configs. Each step is guarded by the class
 * monitor and its own volatile flag, so repeated or concurrent calls do the work once. A null
 * context skips both native init steps but still loads the library.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.util.Log;

import com.alivc.live.biz.manager.ContextInfoManager;
import com.alivc.live.biz.utils.StorageUtils;
import com.alivc.live.pusher.basic.BasicLivePusherJNI;
import com.aliyun.common.AlivcNativeLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief AlivcLivePushInstance
 * 推流SDK实例, 在调用{@link AlivcLivePusher} 的任何接口之前，需要先调用AlivcLivePushInstance.loadInstance();
 * @deprecated 废弃，SDK实例不需要手动加载
 */
 @Deprecated
@CalledByNative
public class AlivcLivePushInstance {
    private final static String TAG = "AlivcLivePushInstance";

    private static final String LIB_SO_ALL_IN_ONE = "all_in_one";

    private static final String KEY_SDCARD_FILE_PATH = "sdcard_file_path";
    private static final String KEY_SDCARD_CACHE_PATH = "sdcard_cache_path";
    private static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * Each flag guards one step and is only written inside the class lock; once true, that step is
     * skipped.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsSdkInstanceLoaded = false;
    private static volatile boolean mIsSdkConfigsLoaded = false;

    private AlivcLivePushInstance() {
    }

    /**
     * @brief 加载SDK实例
     * @param context context
     */
    public static void loadInstance(final Context context) {
        loadLibrariesOnce();
        loadSdkInstance(context);
        loadSdkConfigs(context);
    }

    /**
     * @brief 加载SO库
     */
    public static void loadLibrariesOnce() {
        synchronized (AlivcLivePushInstance.class) {
            if (!mIsLibLoaded) {
                // The loader's result becomes the flag, so a failed load leaves it false and the
                // next call tries again; build info is logged only after a successful load.
                mIsLibLoaded = AlivcNativeLoader.loadLibrary(LIB_SO_ALL_IN_ONE);
                if (mIsLibLoaded) {
                    Log.d(TAG, "load libraries success!");
                    Log.d(TAG, getSdkBuildInfo());
                }
            }
        }
    }

    private static void loadSdkInstance(final Context context) {
        if (context == null) {
            return;
        }
        //nativeInitSDKInstance
        ContextInfoManager infoManager = ContextInfoManager.INSTANCE;
        // collect runs on every call with a non-null context, outside the lock, but only the first
        // locked pass sends the map to native code.
        infoManager.collect(context);

        synchronized (AlivcLivePushInstance.class) {
            if (!mIsSdkInstanceLoaded) {
                Map<String, String> infoMap = infoManager.getInfo();
                // Native code receives keys and values as two arrays built from the same map,
                // paired by position.
                BasicLivePusherJNI.nativeInitSDKInstance(
                        infoMap.keySet().toArray(new String[0]),
                        infoMap.values().toArray(new String[0])
                );
                Log.d(TAG, "load sdk instance success!");
                Log.d(TAG, getSdkContextInfo());
                // The flag is set only after the native call returns, so if that call throws, a
                // later call repeats it.
                mIsSdkInstanceLoaded = true;
            }
        }
    }

    public static String getSdkBuildInfo() {
        return "---SDK_INFO---"
                + "\nDEBUG:" + BuildConfig.DEBUG
                + "\nBUILD_TYPE:" + BuildConfig.BUILD_TYPE
                + "\nBUILD_INTERACTIVE:" + BuildConfig.BUILD_INTERACTIVE
                + "\nHEAD_COMMIT_ID:" + BuildConfig.HEAD_COMMIT_ID
                +  "\nMTL_BUILD_ID:" + BuildConfig.MTL_BUILD_ID
                + "\nMTL_BUILD_TIMESTAMP:" + BuildConfig.MTL_BUILD_TIMESTAMP
                +"\nMTL_VERSION_CODE:" + BuildConfig.MTL_VERSION_CODE
                + "\nMTL_VERSION_NAME:" + BuildConfig.MTL_VERSION_NAME;
    }

    /**
     * 获取上下文信息
     * @return 上下文信息
     */
    public static String getSdkContextInfo() {
        Map<String, String> contextMap = ContextInfoManager.INSTANCE.getInfo();
        StringBuilder contextInfo = new StringBuilder("---CONTEXT_INFO---").append('\n');
        for (String oneKey : contextMap.keySet()) {
            // Each entry becomes one "key:value" line; trim then drops the final newline, so a map
            // {a=1} yields "---CONTEXT_INFO---\na:1".
            contextInfo.append(oneKey).append(":").append(contextMap.get(oneKey)).append('\n');
        }
        return contextInfo.toString().trim();
    }

    private static void loadSdkConfigs(final Context context) {
        if (context == null) {
            return;
        }
        synchronized (AlivcLivePushInstance.class) {
            if (!mIsSdkConfigsLoaded) {
                Log.d(TAG, "load sdk configs success!");
                // Holds the three config entries.
                Map<String, String> infoMap = new HashMap<>(4);
                infoMap.put(KEY_SDCARD_FILE_PATH, StorageUtils.getFilesPath(context));
                infoMap.put(KEY_SDCARD_CACHE_PATH, StorageUtils.getCachePath(context));
                infoMap.put(KEY_PACKAGE_NAME, context.getPackageName());
                BasicLivePusherJNI.nativeInitSDKConfigs(
                        infoMap.keySet().toArray(new String[0]),
                        infoMap.values().toArray(new String[0])
                );
                mIsSdkConfigsLoaded = true;
            }
        }
    }

}
