/*
 * Groups the reports into preview and push lifecycle, statistics, mix-transcoding task state and
 * config updates, errors, network quality and reconnection, first sent packets, and
 * background-music playback. As an interface without default methods, it makes an implementer
 * supply every callback, even those it ignores.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.rtc.AliRtcEngine;

/**
 * What RtcEngineProxy reports to the pusher.
 */
public interface RtcPusherCallback {

    void onPreviewStarted();

    void onFirstFramePreviewed();

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    /**
     * A single statistics report brings three objects together: the overall call stats and the
     * local audio and local video stats, all three defined in AliRtcEngine.
     */
    void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats audioStats, AliRtcEngine.AliRtcLocalVideoStats videoStats);

    void onLiveMixTranscodingStateChanged(String taskId, int state, int code);

    void onUpdateLiveMixTranscodingConfig(boolean success, String errMsg);

    void onError(int errorCode, String message);

    void onNetworkPoor();

    void onNetworkMobility();

    void onConnectFail(int code, String reason);

    void onConnectRecovery();

    void onReconnectStart();

    void onReconnectSuccess();

    void onConnectionLost();

    void onFirstAudioPacketSent(int timeCost);

    void onFirstVideoPacketSent(int timeCost);

    void onBGMStarted();

    void onBGMStopped();

    void onBGMPaused();

    void onBGMResumed();

    void onBGMProgress(long current, long total);

    void onBGMCompleted();

    void onBGMOpenFailed();
}
