package com.alivc.live.annotations;

/**
 * Network quality as reported to the live listeners.
 */
public enum AlivcLiveNetworkQuality {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    DISCONNECT,
    UNKNOWN
}
