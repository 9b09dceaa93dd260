package com.alivc.live.pusher;

/** Bitrate policy; only QM_CUSTOM lets the minimum bitrate change. */
public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST,
    QM_CUSTOM
}
