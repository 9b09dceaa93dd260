/*
 * Runnable that, when run, sends one network quality change to the player's listener, converted to
 * the live quality enum; the adapter posts it to the main thread.
 */
package com.alivc.live.player.rtc;

import com.alivc.rtc.AliRtcEngine;

class NetworkQualityTask implements Runnable {

    final AliRtcEngine.AliRtcNetworkQuality quality;
    final PlayInfoCallbackAdapter adapter;

    NetworkQualityTask(PlayInfoCallbackAdapter adapter, AliRtcEngine.AliRtcNetworkQuality quality) {
        this.adapter = adapter;
        this.quality = quality;
    }

    @Override
    public void run() {
        // The listener is read at run time, so a destroy or a listener change before the task runs
        // decides who, if anyone, gets the event.
        if (adapter.player.mPlayInfoListener != null) {
            adapter.player.mPlayInfoListener.onNetworkQualityChanged(
                    AlivcRTCLivePlayerImpl.convertNetworkQuality2Live(quality)
            );
        }
    }
}
