/*
 * Events the RTC side reports for one played remote user: play start and stop, the user going
 * offline, network quality and statistics.
 */
package com.alivc.live.player.rtc;

import com.alivc.rtc.AliRtcEngine;

public interface PlayInfoCallback {

    void onPlayStarted();

    void onPlayStopped();

    void onUserOffline(AliRtcEngine.AliRtcUserOfflineReason reason);

    void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality);

    void onPlayerStatistics(AliRtcEngine.AliRtcStats stats);

    void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats);

    void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats);
}
