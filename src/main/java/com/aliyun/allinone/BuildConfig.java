package com.aliyun.allinone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.aliyun.allinone";
  public static final String BUILD_TYPE = "release";
  public static final String COMPONENT_ID = "111111";
  public static final String VERSION_NAME = "7.10.0";
  public static final long VERSION_CODE = 1;
  public static final String BUILD_ID = "52254094";
  public static final String BUILD_TIME = "260110110416";
  public static final String COMMIT_ID = "e6a3437";
  public static final String NATIVE_LIB_NAME = "all_in_one";
  public static final String COMPONENT_LIST = "[live, ugc, player, rtc, rts, queen]";
}
