/*
 * Each constant fixes a portrait width and height, read through static getters that take the
 * constant as an argument and throw NullPointerException on null. For example, RESOLUTION_480P
 * gives 480 and 848.
 */
package com.alivc.live.pusher;

/** Push resolutions, portrait width x height. */
public enum AlivcResolutionEnum {
    RESOLUTION_180P(180, 320),
    RESOLUTION_240P(240, 424),
    RESOLUTION_360P(360, 640),
    RESOLUTION_480P(480, 848),
    RESOLUTION_540P(540, 960),
    RESOLUTION_720P(720, 1280),
    RESOLUTION_1080P(1080, 1920);

    private final int width;
    private final int height;

    AlivcResolutionEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static int GetResolutionWidth(AlivcResolutionEnum resolution) {
        return resolution.width;
    }

    public static int GetResolutionHeight(AlivcResolutionEnum resolution) {
        return resolution.height;
    }
}
