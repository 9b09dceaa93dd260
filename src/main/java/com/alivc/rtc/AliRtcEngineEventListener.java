/*
 * Defines the callbacks an application subclasses to hear about channel joins and leaves, publish
 * and subscribe state, network quality, connection changes, errors, snapshots, RTS streams and
 * live-stream tasks. The engine keeps the subclass instance, and swaps it only while holding
 * AliRtcEngineImpl.mListenerLock. AliRtcEngineImpl.snapshotVideo calls onSnapshotComplete while
 * holding that same lock. Overloads are distinct methods in Java, so overriding one signature does
 * not catch calls made to another, and a subclass must override every variant it cares about.
 */
package com.alivc.rtc;

import android.graphics.Bitmap;

import com.alivc.rtc.AliRtcEngine.AliEngineLiveTranscodingErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRTCSdkClientRole;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceExceptionType;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceType;
import com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingState;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishState;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishStateChangedReason;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;
import com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncodedFrameType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoStreamType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngine.AlirtcNetworkQualityProbeResult;

/**
 * Engine events about the local session: channel, publish/subscribe state, connection, errors.
 * Every method does nothing; override the ones you need.
 */
public abstract class AliRtcEngineEventListener {
    /**
     * Listener code runs while AliRtcEngineImpl.mListenerLock is held. So calling leaveChannel or
     * destroy from inside a callback reaches the native side with its inCallback flag set to true,
     * since that flag comes from Thread.holdsLock.
     */
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onJoinChannelResult(int result, String channel, int elapsed) {
    }

    /**
     * leaveChannel also returns its own status code synchronously, so a caller may see both that
     * code and this event for one leave.
     */
    public void onLeaveChannelResult(int result, AliRtcStats stats) {
    }

    /**
     * There are four overloads for audio publish changes: the track, the change reason, both, or
     * neither are added to the old and new states of a single transition.
     */
    public void onAudioPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onAudioPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel, AliRtcPublishStateChangedReason reason) {
    }

    public void onAudioPublishStateChanged(AliRtcAudioTrack track, AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onAudioPublishStateChanged(AliRtcAudioTrack track, AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel, AliRtcPublishStateChangedReason reason) {
    }

    /**
     * Video, dual-stream and screen-share publish changes each come as a pair, where the second
     * overload adds an AliRtcPublishStateChangedReason.
     */
    public void onVideoPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onVideoPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel, AliRtcPublishStateChangedReason reason) {
    }

    public void onDualStreamPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onDualStreamPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel, AliRtcPublishStateChangedReason reason) {
    }

    public void onScreenSharePublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onScreenSharePublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel, AliRtcPublishStateChangedReason reason) {
    }

    /**
     * uid names the remote user whose stream changed. Only audio has an extra per-track overload;
     * video and screen share do not.
     */
    public void onAudioSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onAudioSubscribeStateChanged(String uid, AliRtcAudioTrack track, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onVideoSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onScreenShareSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onSubscribeStreamTypeChanged(String uid, AliRtcVideoStreamType oldStreamType, AliRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
    }

    /**
     * uid says which user the upstream and downstream quality values belong to.
     */
    public void onNetworkQualityChanged(String uid, AliRtcNetworkQuality upQuality, AliRtcNetworkQuality downQuality) {
    }

    public void onNetworkQualityProbeTest(AliRtcNetworkQuality quality) {
    }

    public void onNetworkQualityProbeTestResult(int code, AlirtcNetworkQualityProbeResult result) {
    }

    public void onOccurWarning(int warn, String message) {
    }

    /**
     * The code and the message arrive together, so a handler can log the text without mapping
     * codes itself.
     */
    public void onOccurError(int error, String message) {
    }

    public void onPerformanceLow() {
    }

    public void onPermormanceRecovery() {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onConnectionStatusChange(AliRtcConnectionStatus status, AliRtcConnectionStatusChangeReason reason) {
    }

    public void onUpdateRoleNotify(AliRTCSdkClientRole oldRole, AliRTCSdkClientRole newRole) {
    }

    /**
     * AliRtcEngineImpl.snapshotVideo calls this synchronously on the caller's thread, inside
     * mListenerLock, with success true and an ARGB_8888 bitmap sized to the stored encoder width
     * and height. When the pixel count does not match, snapshotVideo returns -1 and this is not
     * called.
     */
    public void onSnapshotComplete(String userId, AliRtcVideoTrack videoTrack, Bitmap snapshot, boolean success) {
    }

    public void onRequestVideoExternalEncoderParameter(AliRtcVideoTrack track, String param) {
    }

    public void onRequestVideoExternalEncoderFrame(AliRtcVideoTrack track, AliRtcVideoEncodedFrameType frameType, byte[] frameData) {
    }

    public void onPublishStaticVideoFrame(AliRtcVideoTrack track, byte[] frameData) {
    }

    /**
     * The capital O is part of the name. A subclass method spelled onLocalDeviceException would be
     * a new method, not an override.
     */
    public void OnLocalDeviceException(AliRtcEngineLocalDeviceType deviceType, AliRtcEngineLocalDeviceExceptionType exceptionType, String message) {
    }

    /**
     * This uses the same capital-O naming as OnLocalDeviceException, so match it exactly when
     * overriding.
     */
    public void OnLocalAudioStateChanged(int state) {
    }

    /**
     * Each RTS result pairs a status code with the url it concerns, which lets one listener follow
     * several streams at once.
     */
    public void onPublishStreamByRtsUrlResult(int code, String url) {
    }

    public void onStopPublishStreamByRtsUrlResult(int code, String url) {
    }

    public void onSubscribeStreamByRtsUrlResult(int code, String url) {
    }

    public void onStopSubscribeStreamByRtsUrlResult(int code, String url) {
    }

    public void onSubscribedRtsStreamBeyondLimit(int code, String url) {
    }

    public void onPauseRtsStreamResult(int code, String url) {
    }

    public void onResumeRtsStreamResult(int code, String url) {
    }

    /**
     * Live-stream and publish-task events come in pairs keyed either by url or by taskId. A
     * subclass that tracks tasks by one key must override the matching overload.
     */
    public void onPublishLiveStreamStateChanged(String url, AliRtcLiveTranscodingState state, AliEngineLiveTranscodingErrorCode errorCode) {
    }

    public void onPublishLiveStreamStateChangedWithTaskId(String taskId, AliRtcLiveTranscodingState state, AliEngineLiveTranscodingErrorCode errorCode) {
    }

    public void onPublishTaskStateChanged(String url, AliRtcTrascodingPublishTaskStatus status) {
    }

    public void onPublishTaskStateChangedWithTaskId(String taskId, AliRtcTrascodingPublishTaskStatus status) {
    }

    public void onLiveStreamingSignalingResult(int result) {
    }

    /**
     * This uses the same capital-O naming as OnLocalDeviceException.
     */
    public void OnAIAgentResult(int result, String method, String userData) {
    }
}
