/*
 * Each network callback is a no-op by default, so a subclass overrides only the transitions it
 * handles; the start, success and failure of a reconnect arrive as three separate calls.
 */
package com.alivc.live.pusher;

/** Network state of the push, on the main thread. */
public abstract class AlivcLivePushNetworkListener {
    public void onNetworkPoor(AlivcLivePusher pusher) {
    }

    public void onNetworkRecovery(AlivcLivePusher pusher) {
    }

    public void onConnectFail(AlivcLivePusher pusher) {
    }

    public void onConnectionLost(AlivcLivePusher pusher) {
    }

    public void onReconnectStart(AlivcLivePusher pusher) {
    }

    public void onReconnectSucceed(AlivcLivePusher pusher) {
    }

    public void onReconnectFail(AlivcLivePusher pusher) {
    }
}
