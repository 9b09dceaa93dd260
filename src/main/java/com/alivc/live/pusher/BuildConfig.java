package com.alivc.live.pusher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alivc.live.pusher";
  public static final String BUILD_TYPE = "release";
  public static final boolean BUILD_INTERACTIVE = true;
  public static final String HEAD_COMMIT_ID = "7bc7dc8";
  public static final String MTL_BUILD_ID = "52254094";
  public static final String MTL_BUILD_TIMESTAMP = "260110110838";
  public static final String MTL_VERSION_CODE = "1";
  public static final String MTL_VERSION_NAME = "7.10.0-SNAPSHOT";
  public static final boolean PUSH_SDK_PRE_ENV = false;
}
