package com.alivc.live.player.rtc;

/**
 * Reads the listener when the task runs, like NetworkQualityTask.
 */
class PlayStoppedTask implements Runnable {

    final PlayInfoCallbackAdapter adapter;

    PlayStoppedTask(PlayInfoCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.player.mPlayInfoListener != null) {
            adapter.player.mPlayInfoListener.onPlayStopped();
        }
    }
}
