/*
 * Defines the callbacks an application overrides to hear about remote users, first packets, frames
 * and decodes, mute and video state, messages, statistics, accompaniment, recording, audio
 * routing, channel relay and authorisation. Every method has an empty body and the class holds no
 * state, so a subclass overrides only what it needs and the rest do nothing. Because the class is
 * abstract with no abstract methods, it cannot be created directly, but an empty anonymous
 * subclass is enough. Several callbacks come as two overloads, one with and one without a track
 * argument, and overriding one overload does not cover the other.
 */
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioFileInfo;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioRouteType;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcDataChannelMsg;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

/**
 * Engine notifications about remote users, media, statistics and accompaniment. Every method does
 * nothing; override the ones you need.
 */
public abstract class AliRtcEngineNotify {
    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason reason) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {
    }

    public void onBye(int code) {
    }

    /**
     * The parameters follow the field order of FirstVideoFrameDrawnEvent: user, track, width,
     * height, elapsed.
     */
    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
    }

    /**
     * Unlike the remote variant, it takes no user or track, only the frame size and elapsed value.
     */
    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
    }

    /**
     * The overload without a track; a subclass that wants this notification with or without track
     * data should override both forms.
     */
    public void onFirstAudioPacketSent(String uid, int timeCost) {
    }

    public void onFirstAudioPacketSent(String uid, AliRtcAudioTrack audioTrack, int timeCost) {
    }

    public void onFirstVideoPacketSent(String uid, AliRtcVideoTrack videoTrack, int timeCost) {
    }

    /**
     * Same pairing as onFirstAudioPacketSent: overriding only the track overload leaves this one
     * empty.
     */
    public void onFirstAudioPacketReceived(String uid, int timeCost) {
    }

    public void onFirstAudioPacketReceived(String uid, AliRtcAudioTrack audioTrack, int timeCost) {
    }

    public void onFirstVideoPacketReceived(String uid, AliRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onFirstVideoFrameReceived(String uid, AliRtcVideoTrack videoTrack, int timeCost) {
    }

    /**
     * Same pairing again; the track overload below takes the fields of
     * FirstRemoteAudioDecodedEvent in order.
     */
    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
    }

    public void onFirstRemoteAudioDecoded(String uid, AliRtcAudioTrack audioTrack, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(String uid, AliRtcVideoTrack videoTrack, int elapsed) {
    }

    public void onUserAudioMuted(String uid, boolean isMute) {
    }

    public void onUserVideoMuted(String uid, boolean isMute) {
    }

    public void onUserVideoEnabled(String uid, boolean isEnable) {
    }

    public void onUserAudioInterruptedBegin(String uid) {
    }

    public void onUserAudioInterruptedEnded(String uid) {
    }

    public void onUserWillResignActive(String uid) {
    }

    public void onUserWillBecomeActive(String uid) {
    }

    public void onVideoResolutionChanged(String uid, AliRtcVideoTrack videoTrack, int width, int height) {
    }

    public void onRemoteVideoChanged(String uid, AliRtcVideoTrack videoTrack, AliRtcVideoState videoState, AliRtcVideoReason videoReason) {
    }

    /**
     * Parameters follow MessageEvent's field order: sender id, text, then an 8-byte timestamp.
     */
    public void onMessage(String uid, String message, long timestamp) {
    }

    public void onUplinkChannelMessage(int result, String messageId, long timestamp) {
    }

    public void onAliRtcStats(AliRtcStats stats) {
    }

    public void onRtcLocalAudioStats(AliRtcLocalAudioStats stats) {
    }

    public void onRtcLocalVideoStats(AliRtcLocalVideoStats stats) {
    }

    public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats stats) {
    }

    public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats stats) {
    }

    public void onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode state, AliRtcAudioAccompanyErrorCode errorCode) {
    }

    public void onAudioFileInfo(AliRtcAudioFileInfo info, AliRtcAudioAccompanyErrorCode errorCode) {
    }

    public void onRemoteAudioAccompanyStarted(String uid) {
    }

    public void onRemoteAudioAccompanyFinished(String uid) {
    }

    public void onAudioEffectFinished(int soundId) {
    }

    /**
     * Takes the same int event and file path that MediaRecordEvent reads.
     */
    public void onMediaRecordEvent(int event, String filePath) {
    }

    public void onMediaExtensionMsgReceived(String uid, int sourceId, byte[] message) {
    }

    public void onAudioFocusChange(int focusChange) {
    }

    public void onAudioRouteChanged(AliRtcAudioRouteType routeType) {
    }

    public void onChannelRelayStateChanged(int state, int error, String message) {
    }

    public void onChannelRelayEvent(int event) {
    }

    public void onAuthInfoWillExpire() {
    }

    public void onAuthInfoExpired() {
    }

    public void onCalledApiExecuted(int result, String api, String param) {
    }

    public void onRemoteUserSubscribedDataChannel(String uid) {
    }

    public void onDataChannelMessage(String uid, AliRtcDataChannelMsg msg) {
    }

    public void OnProfileStats(int type, String message) {
    }
}
