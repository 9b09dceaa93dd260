/*
 * Every callback has an empty body, so a subclass overrides only the events it cares about and
 * ignores the rest without stubs. Each call passes the AlivcLivePusher wrapper the app holds, so
 * one listener can tell which pusher raised the event.
 */
package com.alivc.live.pusher;

/** Push progress callbacks, on the main thread (statistics on the engine's thread). */
public abstract class AlivcLivePushInfoListener {
    public void onPreviewStarted(AlivcLivePusher pusher) {
    }

    public void onPreviewStopped(AlivcLivePusher pusher) {
    }

    public void onFirstFramePreviewed(AlivcLivePusher pusher) {
    }

    public void onPushStarted(AlivcLivePusher pusher) {
    }

    public void onFirstFramePushed(AlivcLivePusher pusher) {
    }

    public void onPushPaused(AlivcLivePusher pusher) {
    }

    public void onPushResumed(AlivcLivePusher pusher) {
    }

    public void onPushRestarted(AlivcLivePusher pusher) {
    }

    public void onPushStopped(AlivcLivePusher pusher) {
    }

    public void onPushStatistics(AlivcLivePusher pusher, AlivcLivePushStatsInfo statsInfo) {
    }

    public void onSetLiveMixTranscodingConfig(AlivcLivePusher pusher, boolean success, String message) {
    }
}
