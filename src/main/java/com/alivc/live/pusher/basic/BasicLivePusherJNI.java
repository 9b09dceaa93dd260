package com.alivc.live.pusher.basic;

/** Natives of the SDK library that set up the SDK instance; keys and values match by position. */
public class BasicLivePusherJNI {
    public static native void nativeInitSDKInstance(String[] keys, String[] values);

    public static native void nativeInitSDKConfigs(String[] keys, String[] values);
}
