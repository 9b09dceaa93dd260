package com.alivc.live.biz.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.aliyun.allinone.SDKInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** The context facts the native SDK is initialised with. */
public enum ContextInfoManager {
    INSTANCE;

    private final Map<String, String> info = new LinkedHashMap<>();

    /** Gathers the facts from the context; each call refreshes them. */
    public synchronized void collect(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always known; the version stays empty otherwise.
        }
        info.put("package_name", context.getPackageName());
        info.put("app_version", versionName != null ? versionName : "");
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
        info.put("sdk_version", SDKInfo.getVersionName());
    }

    /** A copy of the gathered facts in a stable order; empty before {@link #collect(Context)}. */
    public synchronized Map<String, String> getInfo() {
        return new LinkedHashMap<>(info);
    }
}
