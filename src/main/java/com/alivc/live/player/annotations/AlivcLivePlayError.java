package com.alivc.live.player.annotations;

/**
 * Errors reported to AlivcLivePlayInfoListener.onError.
 */
public enum AlivcLivePlayError {
    /** The played remote user went offline, so the stream stopped. */
    AlivcLivePlayErrorStreamStopped
}
