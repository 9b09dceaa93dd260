package com.alivc.live.biz.utils;

import android.content.Context;

import java.io.File;

/** The app's storage folders, external when there is external storage, internal otherwise. */
public class StorageUtils {
    /** The files folder path. */
    public static String getFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The cache folder path. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
