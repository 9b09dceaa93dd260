package com.alivc.live.player.rtc;

/**
 * Reads the listener when the task runs, like NetworkQualityTask.
 */
class PlayStartedTask implements Runnable {

    final PlayInfoCallbackAdapter adapter;

    PlayStartedTask(PlayInfoCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.player.mPlayInfoListener != null) {
            adapter.player.mPlayInfoListener.onPlayStarted();
        }
    }
}
