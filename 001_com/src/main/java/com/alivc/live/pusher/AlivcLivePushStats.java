package com.alivc.live.pusher;

/** Push states; the interactive mode does not report one (getCurrentStatus gives null). */
public enum AlivcLivePushStats {
    IDLE, INITIALIZED, PREVIEWED, PUSHED, PAUSED, ERROR
}
