package com.alivc.live.pusher;

/** Errors the SDK reports while pushing, on the main thread. */
public interface AlivcLivePushErrorListener {
    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
