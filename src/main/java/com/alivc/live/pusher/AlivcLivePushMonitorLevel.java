package com.alivc.live.pusher;

/** How much the SDK reports about itself; NONE turns off log upload and stats reports. */
public enum AlivcLivePushMonitorLevel {
    ALL,
    NONE
}
