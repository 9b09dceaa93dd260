package com.alivc.live.pusher;

/** How a mixed stream is fitted into its area. */
public enum AlivcLiveTranscodingCropModeEnum {
    Crop,
    Fill
}
