package com.alivc.live.player.rtc;

import com.alivc.live.player.annotations.AlivcLivePlayError;

/**
 * Reports the stream-stopped error; reads the listener when the task runs, like NetworkQualityTask.
 */
class PlayErrorTask implements Runnable {

    final PlayInfoCallbackAdapter adapter;
    final String msg;

    PlayErrorTask(PlayInfoCallbackAdapter adapter, String msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (adapter.player.mPlayInfoListener != null) {
            adapter.player.mPlayInfoListener.onError(AlivcLivePlayError.AlivcLivePlayErrorStreamStopped, msg);
        }
    }
}
