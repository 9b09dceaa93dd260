package com.alivc.live.pusher;

/** Background music playback, on the main thread (progress on a timer thread, in ms). */
public abstract class AlivcLivePushBGMListener {
    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void onProgress(long progress, long duration) {
    }

    public void onCompleted() {
    }

    public void onOpenFailed() {
    }

    public void onDownloadTimeout() {
    }
}
