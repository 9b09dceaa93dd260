package com.aliyun.allinone;

/**
 * SDK信息类。
 * SDK package 版本信息等。
 */
public class SDKInfo {
    /**
     * 获取当前SDK的Android package名称
     *
     * @return String类型的Android package名称
     */
    public static String getPackageName() {
        // Every getter returns a constant from the generated BuildConfig in this package, fixed
        // when the library is built, so nothing must be loaded first.
        return BuildConfig.LIBRARY_PACKAGE_NAME;
    }

    /**
     * 获取当前SDK的版本
     *
     * @return String类型的SDK版本
     */
    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 获取当前SDK的整型版本
     *
     * @return 整型版本
     */
    public static long getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 获取当前SDK的组件列表
     *
     * @return String类型的组件列表
     */
    public static String getComponentList() {
        // One bracketed, comma-separated string, not a parsed list.
        return BuildConfig.COMPONENT_LIST;
    }

    /**
     * 获取当前SDK的ComponentId
     *
     * @return String类型的ComponentId
     */
    public static String getComponentId() {
        return BuildConfig.COMPONENT_ID;
    }

    /**
     * 获取当前SDK的关联提交id
     *
     * @return String类型的关联提交id
     */
    public static String getCommitID() {
        return BuildConfig.COMMIT_ID;
    }

    /**
     * 获取当前SDK的构建id
     *
     * @return String类型的构建id
     */
    public static String getBuildId() {
        return BuildConfig.BUILD_ID;
    }
}
