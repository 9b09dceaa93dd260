package com.alivc.live.pusher;

/** The push state getCurrentStatus gives; the interactive mode reports none (null), so no state is named. */
public enum AlivcLivePushStats {
}
