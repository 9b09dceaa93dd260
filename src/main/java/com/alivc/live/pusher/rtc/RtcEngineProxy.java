/*
 * Wraps a single real-time communication engine so the app can push its own camera and microphone
 * into a channel and subscribe to the streams of remote users. Setup comes first: setupEngine
 * stores the push config and builds the engine. Then publishToRTCRoom parses a URL into auth info
 * and joins, and the join callback turns on local publishing. Two listener objects turn engine
 * events into calls on the pusher callback and on each registered player's callback, and keep the
 * shared flags, the online-user list and the play-info list up to date. leaveRTCRoom and release
 * undo this in reverse order, and the encoder setters change the engine settings while it is
 * running.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.alivc.live.annotations.LiveStreamType;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.rtc.UserPlayInfo;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.utils.RtcUrlUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingMixParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.AliRtcLiveTranscodingSingleParam;
import com.alivc.rtc.TranscodingUser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ali.MainThread;
import org.webrtc.utils.AlivcLog;

/**
 * Process-wide singleton reached through getInstance. Every field is per-process state shared by
 * the public methods, the listener callbacks and the posted main-thread runnables, so a second
 * pusher in the same process would overwrite the first one's state.
 */
public class RtcEngineProxy {
    /**
     * Push config given to setupEngine; read later by the callbacks and the image and transcoding
     * methods to decide audio-only and video-only behaviour, and cleared by release.
     */
    private AlivcLivePushConfig config = null;
    /**
     * The exact object handed to setVideoEncoderConfiguration in initRTCEngine; the encoder
     * setters below change a field on it and send the whole object again, so it stays null until
     * the engine has been set up.
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration encoderConfig = null;

    private Context context = null;
    /**
     * Set from the parsed URL in publishToRTCRoom and used by buildMpuTaskId to build the
     * transcoding task id.
     */
    private String appId = null;
    /**
     * The local channel; a play info whose channel equals it is subscribed with
     * subscribeRemoteMediaStream, and any other channel goes through
     * subscribeRemoteDestChannelStream.
     */
    private String channelId = null;
    /**
     * The local user id; callbacks compare incoming uids against it to tell local events from
     * remote ones, and play requests for this id are refused.
     */
    private String userId = null;
    private String publishUrl = null;

    /**
     * Cached push state; isPushing recomputes it from the channel and engine state and corrects it
     * when the two differ.
     */
    private boolean pushing = false;
    /**
     * Set only by a join result of 0 and cleared by a successful leave result, by leaveRTCRoom or
     * by release; most remote-play operations check it first.
     */
    private boolean inChannel = false;
    /**
     * Makes reconnect notifications fire once per episode: set on the first Reconnecting status
     * and cleared on the following Connected status.
     */
    private boolean reconnecting = false;
    /**
     * Same edge-trigger idea for the local uplink quality, so onNetworkPoor and the matching
     * recovery call fire once per transition and not on every quality report.
     */
    private boolean networkPoor = false;

    private RtcPusherCallback pusherCallback = null;
    private AlivcSnapshotListener snapshotListener = null;

    private AliRtcEngine engine = null;
    /**
     * Remote users reported online by the notify listener, at most one entry per uid.
     * Copy-on-write lets the list be iterated while callbacks add or remove entries.
     */
    private final CopyOnWriteArrayList<OnlineUser> onlineUsers = new CopyOnWriteArrayList<>();
    /**
     * Remote users the app asked to play, keyed by userId; startPlayWithPlayInfo refuses a second
     * entry for the same uid, so the lookups by uid find one entry.
     */
    private final CopyOnWriteArrayList<UserPlayInfo> playInfos = new CopyOnWriteArrayList<>();
    /**
     * Fair lock taken around engine teardown in destroyRTCEngine.
     */
    private final ReentrantLock engineLock = new ReentrantLock(true);

    /**
     * Runs the BGM progress task while background music is playing; null when no timer is active.
     */
    private ScheduledExecutorService bgmExecutor = null;
    /**
     * Latest local audio and video stats, stored by the notify listener and passed along with the
     * next overall stats report; both stay null until the engine first reports them.
     */
    private AliRtcEngine.AliRtcLocalAudioStats localAudioStats = null;
    private AliRtcEngine.AliRtcLocalVideoStats localVideoStats = null;

    /**
     * Holder idiom: the single instance is created when this nested class is first initialised,
     * which happens on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final RtcEngineProxy instance = new RtcEngineProxy();
    }

    private RtcEngineProxy() {
    }

    public static RtcEngineProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Engine event listener; registered on the engine in initRTCEngine and removed in
     * destroyRTCEngine before the engine is destroyed.
     */
    private final AliRtcEngineEventListener eventListener = new AliRtcEngineEventListener() {
        @Override
        public void onJoinChannelResult(int result, String channel, String uid, int elapsed) {
            super.onJoinChannelResult(result, channel, uid, elapsed);
            AlivcLog.i("AlivcRTCEngineProxy", "onJoinChannelResult, " + result + ", channel: " + channel + ", userId: " + uid);
            // A non-zero result means the join failed, so inChannel stays false and nothing is
            // published or reported as started.
            if (result != 0) return;

            inChannel = true;
            if (engine == null) return;

            // With no config both flags are false, so audio and video are both published. Example:
            // an audio-only config disables local video and publishes audio but not video.
            boolean audioOnly = config != null && config.isAudioOnly();
            boolean videoOnly = config != null && config.isVideoOnly();
            engine.enableLocalVideo(!audioOnly);
            engine.publishLocalAudioStream(!videoOnly);
            engine.publishLocalVideoStream(!audioOnly);

            if (pusherCallback != null) pusherCallback.onPushStarted();
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats aliRtcStats) {
            super.onLeaveChannelResult(result, aliRtcStats);
            AlivcLog.i("AlivcRTCEngineProxy", "onLeaveChannelResult, " + result);
            // Only a successful leave clears inChannel and reports the push as stopped.
            if (result != 0) return;

            inChannel = false;
            if (pusherCallback != null) pusherCallback.onPushStopped();
        }

        @Override
        public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i("AlivcRTCEngineProxy", "onAudioPublishStateChanged, oldState: " + oldState + ", newState: " + newState);
        }

        @Override
        public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i("AlivcRTCEngineProxy", "onVideoPublishStateChanged:, oldState: " + oldState + ", newState: " + newState);
        }

        @Override
        public void onDualStreamPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onDualStreamPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i("AlivcRTCEngineProxy", "onDualStreamPublishStateChanged, oldState: " + oldState.getValue() + ", newState: " + newState.getValue());
        }

        @Override
        public void onScreenSharePublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onScreenSharePublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i("AlivcRTCEngineProxy", "onScreenSharePublishStateChanged, oldState: " + oldState + ", newState: " + newState);
        }

        @Override
        public void onAudioSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            // Fires only on the transition into the subscribed state. Audio and video can both
            // trigger it for the same user, and checkRemotePlayStarted makes sure onPlayStarted is
            // reported once.
            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed
                    && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                checkRemotePlayStarted(uid);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed
                    && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                checkRemotePlayStarted(uid);
            }
        }

        // Passes through to the base listener with no other effect.
        @Override
        public void onSubscribeStreamTypeChanged(String uid, AliRtcEngine.AliRtcVideoStreamType oldStreamType, AliRtcEngine.AliRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
            super.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType, elapseSinceLastState, channel);
        }

        @Override
        public void onScreenShareSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onScreenShareSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i("AlivcRTCEngineProxy", "onScreenShareSubscribeStateChanged, uid: " + uid + ", oldState:" + oldState + ", newState: " + newState);
        }

        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            // Reports without a uid are dropped, so the local check below never matches an empty
            // id.
            if (TextUtils.isEmpty(uid)) return;

            // Local uid: only the uplink quality is used, to drive the poor-network and recovery
            // notifications.
            if (TextUtils.equals(userId, uid)) {
                // myself
                if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
                    // Already marked poor, so a repeated Poor, Bad or VeryBad report is ignored.
                    // Example: Poor, Bad, Good gives one onNetworkPoor and then one
                    // onConnectRecovery.
                    if (networkPoor) return;

                    networkPoor = true;
                    // The flag is set even for audio-only pushes, which get no poor-network call,
                    // so a later Good report still sends onConnectRecovery.
                    if (config != null && !config.isAudioOnly()) {
                        if (pusherCallback != null) {
                            pusherCallback.onNetworkPoor();
                        }
                    }

                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
                    // Only a return from the poor state counts as recovery. Other quality values
                    // fall into neither branch and leave the flag as it is.
                    if (!networkPoor) return;

                    // recover
                    networkPoor = false;
                    if (pusherCallback != null) {
                        pusherCallback.onConnectRecovery();
                    }
                }

            } else {
                // play
                UserPlayInfo playInfo = findPlayInfo(uid);
                if (playInfo != null && playInfo.playerCallback != null) {
                    playInfo.playerCallback.onNetworkQualityChanged(upQuality);
                }
            }
        }

        @Override
        public void onOccurWarning(int warn, String message) {
            super.onOccurWarning(warn, message);
            AlivcLog.w("AlivcRTCEngineProxy", "onOccurWarning result : " + warn + ", " + message);
        }

        @Override
        public void onOccurError(int error, String message) {
            super.onOccurError(error, message);
            AlivcLog.e("AlivcRTCEngineProxy", "onOccurError: " + error + ", " + message);
            if (pusherCallback == null) return;

            // These two engine error codes are routed to dedicated callbacks; every other code
            // goes to the generic onError.
            if (error == 33620485) {
                // connect failed
                pusherCallback.onConnectFail(error, message);

            } else if (error == 17105411) {
                pusherCallback.onNetworkMobility();

            } else {
                pusherCallback.onError(error, message);
            }
        }

        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();
            AlivcLog.e("AlivcRTCEngineProxy", "onPerformanceLow!");
        }

        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();
            AlivcLog.e("AlivcRTCEngineProxy", "onPerformanceRecovery!");
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            AlivcLog.e("AlivcRTCEngineProxy", "onConnectionLost");
            if (pusherCallback != null) pusherCallback.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            AlivcLog.e("AlivcRTCEngineProxy", "onTryToReconnect");
            if (pusherCallback != null) pusherCallback.onReconnectStart();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            AlivcLog.e("AlivcRTCEngineProxy", "onConnectionRecovery...");
            if (pusherCallback != null) pusherCallback.onConnectRecovery();
        }

        @Override
        public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(status, reason);
            AlivcLog.w("AlivcRTCEngineProxy", "onConnectionStatusChange, " + status + ", " + reason);
            // Without a pusher callback the reconnecting flag is not updated either.
            if (pusherCallback == null) return;

            // Failed always reports a lost connection. Reconnecting and Connected use the
            // reconnecting flag, so Reconnecting, Reconnecting, Connected gives one
            // onReconnectStart and one onReconnectSuccess, and a Connected with no reconnect
            // before it reports nothing.
            if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                pusherCallback.onConnectionLost();

            } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting) {
                if (reconnecting) return;

                reconnecting = true;
                pusherCallback.onReconnectStart();

            } else if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
                if (!reconnecting) return;

                reconnecting = false;
                pusherCallback.onReconnectSuccess();
            }
        }

        @Override
        public void onUpdateRoleNotify(AliRtcEngine.AliRTCSdkClientRole aliRTCSdkClientOldRole, AliRtcEngine.AliRTCSdkClientRole aliRTCSdkClientNewRole) {
            super.onUpdateRoleNotify(aliRTCSdkClientOldRole, aliRTCSdkClientNewRole);
            AlivcLog.e("AlivcRTCEngineProxy", "onUpdateRoleNotify, " + aliRTCSdkClientOldRole + " -> " + aliRTCSdkClientNewRole);
        }

        @Override
        public void onSnapshotComplete(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, Bitmap snapshot, boolean isTaken) {
            super.onSnapshotComplete(uid, videoTrack, snapshot, isTaken);
            AlivcLog.i("AlivcRTCEngineProxy", "onSnapshotComplete, " + uid + ", " + videoTrack + ", " + isTaken);
            // The bitmap goes to the listener stored by snapshot() only when the engine reports it
            // as taken and it is present and not recycled; other outcomes are only logged.
            if (snapshotListener != null && isTaken && snapshot != null && !snapshot.isRecycled()) {
                snapshotListener.onSnapshot(snapshot);
            }
        }

        @Override
        public void onPublishLiveStreamStateChanged(String url, AliRtcEngine.AliRtcLiveTranscodingState liveTranscodingState, AliRtcEngine.AliEngineLiveTranscodingErrorCode errorCode) {
            super.onPublishLiveStreamStateChanged(url, liveTranscodingState, errorCode);
            AlivcLog.i("AlivcRTCEngineProxy", "onPublishLiveStreamStateChanged, state: " + liveTranscodingState + ", errorCode: " + errorCode + ", streamUrl: " + url);
        }

        @Override
        public void onPublishTaskStateChanged(String url, AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChanged(url, aliRtcTrascodingPublishTaskStatus);
            AlivcLog.i("AlivcRTCEngineProxy", "onPublishTaskStateChanged, state: " + aliRtcTrascodingPublishTaskStatus + ", streamUrl: " + url);
        }

        @Override
        public void onPublishLiveStreamStateChangedWithTaskId(String taskId, AliRtcEngine.AliRtcLiveTranscodingState liveTranscodingState, AliRtcEngine.AliEngineLiveTranscodingErrorCode errorCode) {
            super.onPublishLiveStreamStateChangedWithTaskId(taskId, liveTranscodingState, errorCode);
            // The expected id is rebuilt from the current app, channel and user ids and the
            // audio-only setting, so only this pusher's mix task is forwarded. Events for other
            // task ids are just logged.
            String expectedTaskId = buildMpuTaskId();
            AlivcLog.i("AlivcRTCEngineProxy", "onPublishLiveStreamStateChangedWithTaskId, {" + taskId + ", " + expectedTaskId + "}, state: " + liveTranscodingState + ", error: " + errorCode);
            if (TextUtils.equals(taskId, expectedTaskId) && pusherCallback != null) {
                pusherCallback.onLiveMixTranscodingStateChanged(taskId, liveTranscodingState.getValue(), errorCode.getValue());
            }
        }

        @Override
        public void onPublishTaskStateChangedWithTaskId(String taskId, AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChangedWithTaskId(taskId, aliRtcTrascodingPublishTaskStatus);
            String expectedTaskId = buildMpuTaskId();
            AlivcLog.i("AlivcRTCEngineProxy", "onPublishTaskStateChangedWithTaskId, {" + taskId + ", " + expectedTaskId + "}, state: " + aliRtcTrascodingPublishTaskStatus);
            // Of all task states, only the Update status is passed on, and it is reported as a
            // success with no error.
            if (TextUtils.equals(taskId, expectedTaskId)) {
                if (aliRtcTrascodingPublishTaskStatus == AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate) {
                    if (pusherCallback != null) {
                        pusherCallback.onUpdateLiveMixTranscodingConfig(true, null);
                    }
                }
            }
        }
    };

    /**
     * Engine notification listener for remote users, first frames and packets, background music
     * and stats; registered and removed together with the event listener.
     */
    private final AliRtcEngineNotify notifyListener = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserOnLineNotify(String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            AlivcLog.i("AlivcRTCEngineProxy", "onRemoteUserOnLineNotify, uid: " + uid);
            // A repeated online notice for a known uid adds nothing. New entries record the local
            // channel, since this notice carries no channel.
            OnlineUser user = findOnlineUser(uid);
            if (user == null) {
                user = new OnlineUser();
                user.userId = uid;
                user.channelId = channelId;
                onlineUsers.add(user);
                AlivcLog.i("AlivcRTCEngineProxy", "add online remote user: " + user);
                logOnlineUsers();
            }

        }

        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            AlivcLog.i("AlivcRTCEngineProxy", "onRemoteUserOffLineNotify, uid: " + uid + ", " + reason);
            // The player is told before the online entry is dropped. Its play entry stays in
            // playInfos until stopPlayWithPlayInfo or leaveRTCRoom removes it.
            UserPlayInfo playInfo = findPlayInfo(uid);
            if (playInfo != null && playInfo.playerCallback != null) {
                playInfo.playerCallback.onUserOffline(reason);
            }

            OnlineUser user = findOnlineUser(uid);
            if (user != null) {
                onlineUsers.remove(user);
                AlivcLog.i("AlivcRTCEngineProxy", "remove online remote user: " + user);
                logOnlineUsers();
            }
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            AlivcLog.i("AlivcRTCEngineProxy", "onRemoteTrackAvailableNotify, uid=" + uid + ", audioTrack=" + audioTrack + ", videoTrack=" + videoTrack);
            // A user with no video track has its remote view config cleared, so no canvas stays
            // bound to that user's camera track.
            if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                // enable canvas = false
                if (engine != null) {
                    engine.setRemoteViewConfig(null, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                }
            }
            // When mic audio or camera video becomes available for a user the app has asked to
            // play, the subscription is (re)issued. This is how a play entry added before the join
            // gets subscribed once the remote tracks appear.
            if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic
                    || videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                UserPlayInfo playInfo = findPlayInfo(uid);
                if (playInfo != null) {
                    subscribeRemoteStream(playInfo);
                }
            }
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstRemoteVideoFrameDrawn uid : " + uid);
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstLocalVideoFrameDrawn");
            // The first drawn local frame is reported as both preview started and first frame
            // previewed, in that order.
            if (pusherCallback != null) {
                pusherCallback.onPreviewStarted();
            }
            if (pusherCallback != null) {
                pusherCallback.onFirstFramePreviewed();
            }
        }

        @Override
        public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timecost) {
            super.onFirstVideoFrameReceived(uid, videoTrack, timecost);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstVideoFrameReceived, uid=" + uid + ", videoTrack=" + videoTrack + ", timeCost=" + timecost);
        }

        @Override
        public void onFirstVideoPacketSent(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timecost) {
            super.onFirstVideoPacketSent(uid, videoTrack, timecost);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstVideoPacketSent - uid=" + uid + " videoTrack=" + videoTrack + " timecost=" + timecost);
            // Only the camera track's first packet is reported to the pusher.
            if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                if (pusherCallback != null) pusherCallback.onFirstVideoPacketSent(timecost);
            }
        }

        @Override
        public void onFirstAudioPacketSent(String uid, int timeCost) {
            super.onFirstAudioPacketSent(uid, timeCost);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstAudioPacketSent, uid=" + uid + ", timecost=" + timeCost);
            if (pusherCallback != null) pusherCallback.onFirstAudioPacketSent(timeCost);
        }

        @Override
        public void onFirstVideoPacketReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timeCost) {
            super.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstVideoPacketReceived, uid=" + uid + ", videoTrack=" + videoTrack + ", timeCost=" + timeCost);
        }

        @Override
        public void onFirstAudioPacketReceived(String uid, int timeCost) {
            super.onFirstAudioPacketReceived(uid, timeCost);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstAudioPacketReceived, uid=" + uid + ", timeCost=" + timeCost);
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            AlivcLog.i("AlivcRTCEngineProxy", "onFirstRemoteAudioDecoded, uid=" + uid);
        }

        @Override
        public void onBye(int code) {
            super.onBye(code);
            AlivcLog.i("AlivcRTCEngineProxy", "onBye, code=" + code);
        }

        @Override
        public void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {
            super.onAliRtcStats(stats);
            // One engine stats tick becomes a push report, carrying the last cached local stats,
            // plus one player report for every play entry.
            if (pusherCallback != null) {
                pusherCallback.onPushStatistics(stats, localAudioStats, localVideoStats);
            }

            for (UserPlayInfo userPlayInfo : playInfos) {
                if (userPlayInfo != null) {
                    if (userPlayInfo.playerCallback != null) {
                        userPlayInfo.playerCallback.onPlayerStatistics(stats);
                    }
                }
            }
        }

        @Override
        public void onUserAudioMuted(String uid, boolean isMute) {
            super.onUserAudioMuted(uid, isMute);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserAudioMuted, uid=" + uid + ", isMute=" + isMute);
        }

        @Override
        public void onUserVideoMuted(String uid, boolean isMute) {
            super.onUserVideoMuted(uid, isMute);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserVideoMuted, uid=" + uid + ", isMute=" + isMute);
        }

        @Override
        public void onUserVideoEnabled(String uid, boolean isEnable) {
            super.onUserVideoEnabled(uid, isEnable);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserVideoEnabled, uid=" + uid + ", " + isEnable);
        }

        @Override
        public void onUserAudioInterruptedBegin(String uid) {
            super.onUserAudioInterruptedBegin(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserAudioInterruptedBegin, uid=" + uid);
        }

        @Override
        public void onUserAudioInterruptedEnded(String uid) {
            super.onUserAudioInterruptedEnded(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserAudioInterruptedEnded, uid=" + uid);
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserWillResignActive, uid=" + uid);
        }

        @Override
        public void onUserWillBecomeActive(String uid) {
            super.onUserWillBecomeActive(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onUserWillBecomeActive, uid=" + uid);
        }

        @Override
        public void onAudioAccompanyStateChanged(AliRtcEngine.AliRtcAudioAccompanyStateCode audioAccompanyState, AliRtcEngine.AliRtcAudioAccompanyErrorCode audioAccompanyErrorCode) {
            super.onAudioAccompanyStateChanged(audioAccompanyState, audioAccompanyErrorCode);
            AlivcLog.i("AlivcRTCEngineProxy", "onAudioAccompanyStateChanged, audioAccompanyState=" + audioAccompanyState + ", audioAccompanyErrorCode=" + audioAccompanyErrorCode);
            if (pusherCallback == null) return;

            // Started starts the progress timer; Stopped, Ended and Failed stop it; Paused and
            // Resumed leave it running.
            if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStarted) {
                pusherCallback.onBGMStarted();
                startBgmProgressTimer();
            } else if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStopped) {
                pusherCallback.onBGMStopped();
                stopBgmProgressTimer();
            } else if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyPaused) {
                pusherCallback.onBGMPaused();
            } else if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyResumed) {
                pusherCallback.onBGMResumed();
            } else if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyEnded) {
                pusherCallback.onBGMCompleted();
                stopBgmProgressTimer();
            } else if (audioAccompanyState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyFailed) {
                pusherCallback.onBGMOpenFailed();
                stopBgmProgressTimer();
            }
        }

        @Override
        public void onAudioFileInfo(AliRtcEngine.AliRtcAudioFileInfo audioFileInfo, AliRtcEngine.AliRtcAudioAccompanyErrorCode audioAccompanyErrorCode) {
            super.onAudioFileInfo(audioFileInfo, audioAccompanyErrorCode);
            AlivcLog.i("AlivcRTCEngineProxy", "onAudioFileInfo, " + audioFileInfo + ", errorCode=" + audioAccompanyErrorCode);
        }

        @Override
        public void onRemoteAudioAccompanyStarted(String uid) {
            super.onRemoteAudioAccompanyStarted(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onRemoteAudioAccompanyStarted, uid=" + uid);
        }

        @Override
        public void onRemoteAudioAccompanyFinished(String uid) {
            super.onRemoteAudioAccompanyFinished(uid);
            AlivcLog.i("AlivcRTCEngineProxy", "onRemoteAudioAccompanyFinished, uid=" + uid);
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
            AlivcLog.i("AlivcRTCEngineProxy", "onAudioEffectFinished, soundId=" + soundId);
        }

        @Override
        public void onMediaRecordEvent(int event, String uri) {
            super.onMediaRecordEvent(event, uri);
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats localVideoStats) {
            super.onRtcLocalVideoStats(localVideoStats);
            // Qualified with the outer class because the parameter has the same name as the field.
            RtcEngineProxy.this.localVideoStats = localVideoStats;
        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats remoteVideoStats) {
            super.onRtcRemoteVideoStats(remoteVideoStats);
            if (remoteVideoStats == null) return;

            // Remote stats are routed by the userId inside the report; users with no play entry
            // are ignored.
            String uid = remoteVideoStats.userId;
            UserPlayInfo playInfo = findPlayInfo(uid);
            if (playInfo == null) return;

            if (playInfo.playerCallback != null) {
                playInfo.playerCallback.onRemoteVideoStats(remoteVideoStats);
            }
        }

        @Override
        public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats remoteAudioStats) {
            super.onRtcRemoteAudioStats(remoteAudioStats);
            if (remoteAudioStats == null) return;

            String uid = remoteAudioStats.userId;
            UserPlayInfo playInfo = findPlayInfo(uid);
            if (playInfo == null) return;

            if (playInfo.playerCallback != null) {
                playInfo.playerCallback.onRemoteAudioStats(remoteAudioStats);
            }
        }

        @Override
        public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
            super.onRtcLocalAudioStats(aliRtcLocalAudioStats);
            localAudioStats = aliRtcLocalAudioStats;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            super.onAudioFocusChange(focusChange);
        }

        @Override
        public void onAudioRouteChanged(AliRtcEngine.AliRtcAudioRouteType aliRtcAudioRouteType) {
            super.onAudioRouteChanged(aliRtcAudioRouteType);
        }

        @Override
        public void onChannelRelayStateChanged(int state, int error, String message) {
            super.onChannelRelayStateChanged(state, error, message);
            AlivcLog.i("AlivcRTCEngineProxy", "onChannelRelayStateChanged " + state + ", code = " + error + ", " + message);
        }

        @Override
        public void onChannelRelayEvent(int event) {
            super.onChannelRelayEvent(event);
            AlivcLog.i("AlivcRTCEngineProxy", "onChannelRelayEvent");
        }

        @Override
        public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcVideoState videoState, AliRtcEngine.AliRtcVideoReason videoReason) {
            super.onRemoteVideoChanged(uid, videoTrack, videoState, videoReason);
        }

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();
            AlivcLog.w("AlivcRTCEngineProxy", "onAuthInfoWillExpire");
        }

        @Override
        public void onAuthInfoExpired() {
            super.onAuthInfoExpired();
            AlivcLog.e("AlivcRTCEngineProxy", "onAuthInfoExpired");
        }

        @Override
        public void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height) {
            super.onVideoResolutionChanged(uid, videoTrack, width, height);
            AlivcLog.i("AlivcRTCEngineProxy", "onVideoResolutionChanged, " + uid + ", " + videoTrack + ", {" + width + ", " + height + "}");
        }
    };

    /**
     * Copies rotation, render and mirror settings from a play config onto a canvas; does nothing
     * if either is null. isMirror chooses between mirroring all cameras and mirroring only the
     * front camera.
     */
    private void configVideoCanvas(AliRtcEngine.AliRtcVideoCanvas canvas, AlivcLivePlayConfig playConfig) {
        AlivcLog.i("AlivcRTCEngineProxy", "configVideoCanvas, " + (canvas != null) + ", " + playConfig);
        if (canvas != null && playConfig != null) {
            // RotationMode
            canvas.rotationMode = RtcEnumConverter.convertRotationMode(playConfig.rotationMode);
            // RenderMode
            canvas.renderMode = RtcEnumConverter.convertRenderMode(playConfig.renderMode);
            // MirrorMode
            canvas.mirrorMode = playConfig.isMirror ?
                    AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled
                    : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        }
    }

    /**
     * Finds the child of the play container whose tag string equals the entry's viewTag and
     * removes it on the main thread. A child with no tag compares as the string "null". Only the
     * first match is removed, because the loop breaks once the removal is posted.
     */
    private void removeRemoteView(final UserPlayInfo playInfo) {
        if (playInfo == null) return;
        if (playInfo.view == null) return;

        int count = playInfo.view.getChildCount();
        for (int index = 0; index < count; index++) {
            final View childView = playInfo.view.getChildAt(index);
            if (childView == null) continue;

            if (TextUtils.equals(String.valueOf(childView.getTag()), playInfo.viewTag)) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playInfo != null && playInfo.view != null && childView != null) {
                            playInfo.view.removeView(childView);
                            AlivcLog.i("AlivcRTCEngineProxy", "removeViewFromFrameLayout: " + playInfo);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds a stream name as appId_channelId_userId_source, where source is "audio" for
     * audio-only and "camera" otherwise, URL-encodes it, puts it into a live URL on a fixed host,
     * and hashes the URL with the prefix "AL-". Example: ids a1, c1 and u1 with video give the
     * name a1_c1_u1_camera. The same inputs always give the same id, so the transcoding call and
     * its callbacks agree on it.
     */
    private String buildMpuTaskId() {
        String sourceType = "camera";
        if (config != null && config.isAudioOnly()) {
            sourceType = "audio";
        }
        String streamName = "";
        try {
            streamName = URLEncoder.encode(String.format("%s_%s_%s_%s", appId, channelId, userId, sourceType), StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = String.format("%s%s/live/%s", LiveStreamType.AlivcLiveStreamRtmp.getPrefix(), "live.aliyun.com", streamName);
        String taskId = String.format("AL-%s", RtcUrlUtils.hashString(url));
        AlivcLog.i("AlivcRTCEngineProxy", "getMPUTaskId: " + taskId + ", " + url);
        return taskId;
    }

    /**
     * Needs config to be set; setupEngine stores it just before calling this. The engine is
     * created only when there is none. The monitor, audio, camera and encoder settings below are
     * applied on every call.
     */
    private void initRTCEngine(Context context) throws IllegalStateException {
        AlivcLog.i("AlivcRTCEngineProxy", "initRTCEngine: " + AliRtcEngine.getSdkVersion());
        if (config == null) throw new IllegalStateException("Expected config to be nonnull");
        if (context == null) throw new IllegalStateException("Expected context to be nonnull");

        AliRtcEngine.setLogLevel(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo);
        boolean externMain = config.isExternMainStream();
        if (engine == null) {
            // Hardware encode mode selects texture decoding and hardware decoding. H265 is
            // requested only together with hardware mode; for example, H265 with software mode
            // falls back to the default codec.
            boolean decodeAllTexture = config.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
            boolean audioOnly = config.isAudioOnly();
            boolean enableH265 = config.getVideoEncodeType() == AlivcEncodeType.Encode_TYPE_H265;
            enableH265 = enableH265 && config.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
            String params = buildEngineParams(decodeAllTexture, audioOnly, externMain, enableH265);
            AlivcLog.i("AlivcRTCEngineProxy", "rtc engine construct, " + params);
            engine = AliRtcEngine.getInstance(context.getApplicationContext(), params);
            engine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
            engine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
            // Automatic subscription is off, so remote streams play only after an explicit
            // subscribe from subscribeRemoteStream.
            engine.setDefaultSubscribeAllRemoteAudioStreams(false);
            engine.setDefaultSubscribeAllRemoteVideoStreams(false);
            engine.setRtcEngineEventListener(eventListener);
            engine.setRtcEngineNotify(notifyListener);

        }

        // A monitor level of NONE turns off log upload and stats reporting; other levels leave the
        // engine defaults as they are.
        if (config.getMonitorLevel() == AlivcLivePushMonitorLevel.NONE) {
            AliRtcEngine.enableUploadLog(false);
            engine.enableStatsReport(false);
        }

        // Extern-main mode: the app supplies the audio, with the configured sample rate and
        // channel count, and the video itself. That audio is not mixed with the mic and the
        // speakerphone is off. Otherwise the high-quality audio profile is used with the music or
        // media scenario.
        if (externMain) {
            int ret = engine.setExternalAudioSource(true, config.getAudioSampleRate().getAudioSampleRate(), config.getAudioChannels());
            AlivcLog.i("AlivcRTCEngineProxy", "inputStreamAudioData#setExternalAudioSource: " + ret + ", " + config.getAudioSampleRate().getAudioSampleRate() + ", " + config.getAudioChannels());
            engine.setMixedWithMic(false);
            engine.enableSpeakerphone(false);
            engine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        } else {
            AliRtcEngine.AliRtcAudioScenario audioScenario = config.getAudioSceneMode() == AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE ? AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode : AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMediaMode;
            engine.setAudioProfile(AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode, audioScenario);
        }

        AliRtcEngine.AliEngineCameraCapturerConfiguration cameraConfig = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        cameraConfig.preference = AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW;
        // The camera type is compared with the back camera's id; any other value selects the front
        // camera.
        cameraConfig.cameraDirection = config.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId() ?
                AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR
                : AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        engine.setCameraCapturerConfiguration(cameraConfig);

        AliRtcEngine.AliRtcVideoEncoderConfiguration configuration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        configuration.dimensions = new AliRtcEngine.AliRtcVideoDimensions(config.getWidth(), config.getHeight());
        configuration.frameRate = config.getFps();
        configuration.bitrate = config.getTargetVideoBitrate();
        configuration.minBitrate = config.getMinVideoBitrate();
        // The GOP is multiplied by 1000; for example a GOP of 2 gives a key-frame interval of
        // 2000.
        configuration.keyFrameInterval = config.getVideoEncodeGop() * 1000;
        configuration.mirrorMode = config.isPushMirror() ?
                AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled
                : AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
        // The portrait preview orientation fixes the encoder to portrait; every other orientation
        // value fixes it to landscape.
        configuration.orientationMode = config.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation() ?
                AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedPortrait
                : AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedLandscape;
        engine.setVideoEncoderConfiguration(configuration);

        // Kept so the encoder setters can change this same object and send it again.
        encoderConfig = configuration;

        engine.setCameraZoom(1.0F);
        engine.setCameraFlash(false);
        engine.enableEncryption(false);
    }

    /**
     * Listeners are detached before destroy, so no more callbacks reach this singleton after
     * teardown. The engine reference is cleared so setupEngine can build a new one.
     */
    private void destroyRTCEngine() {
        AlivcLog.i("AlivcRTCEngineProxy", "destroyRTCEngine");
        engineLock.lock();
        try {
            if (engine != null) {
                engine.setRtcEngineEventListener(null);
                engine.setRtcEngineNotify(null);
                engine.destroy();
                engine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            engineLock.unlock();
        }
    }

    /**
     * Posted to the main thread, so every check runs when the runnable executes, not when it is
     * called. The canvas is created and configured once per entry and reused on later calls.
     * subscribed is set to true whatever the engine returns; the return value is only logged.
     */
    private void subscribeRemoteStream(final UserPlayInfo playInfo) {
        AlivcLog.i("AlivcRTCEngineProxy", "subscribeRemoteStream: " + playInfo);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (playInfo == null) {
                    AlivcLog.e("AlivcRTCEngineProxy", "subscribe remote stream error! playInfo is null!");
                    return;
                }
                if (!isEngineReady()) return;
                if (!isInChannel()) {
                    AlivcLog.e("AlivcRTCEngineProxy", "subscribe remote stream error! You need push success first!");
                    return;
                }
                if (TextUtils.equals(userId, playInfo.userId)) {
                    AlivcLog.e("AlivcRTCEngineProxy", "subscribe remote stream error! user id cannot be the same!");
                    return;
                }
                if (TextUtils.isEmpty(playInfo.channelId) || TextUtils.isEmpty(playInfo.userId)) {
                    AlivcLog.e("AlivcRTCEngineProxy", "subscribe remote stream error! channel id or user id is null or empty!");
                    return;
                }
                if (playInfo.videoCanvas == null) {
                    // The entry's fullScreen flag is passed as createCanvas's onlyAudio argument,
                    // which controls the surface z-order.
                    playInfo.videoCanvas = createCanvas(context, playInfo.view, playInfo.fullScreen, playInfo.viewTag);
                    configVideoCanvas(playInfo.videoCanvas, playInfo.playConfig);
                }
                engine.setRemoteViewConfig(playInfo.videoCanvas, playInfo.userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                int ret;
                if (TextUtils.equals(channelId, playInfo.channelId)) {
                    ret = engine.subscribeRemoteMediaStream(playInfo.userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true, true);
                } else {
                    ret = engine.subscribeRemoteDestChannelStream(playInfo.channelId, playInfo.userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true, true);
                }
                AlivcLog.i("AlivcRTCEngineProxy", "subscribeRemoteStream return " + ret);
                playInfo.subscribed = true;
            }
        });
    }

    /**
     * Runs synchronously and does not check inChannel, so leaveRTCRoom can call it for every entry
     * before leaving. It unbinds the view, clears both subscribe flags in the same-channel or
     * other-channel form, marks the entry unsubscribed and tells the player it stopped.
     */
    private void unsubscribeRemoteStream(UserPlayInfo playInfo) {
        AlivcLog.i("AlivcRTCEngineProxy", "unsubscribeRemoteStream: " + playInfo);
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "unsubscribe remote stream error! playInfo is null!");
            return;
        }

        if (!isEngineReady()) return;

        String remoteUid = playInfo.userId;
        if (TextUtils.equals(userId, remoteUid) || TextUtils.isEmpty(remoteUid)) {
            AlivcLog.e("AlivcRTCEngineProxy", "unsubscribe remote stream error! user id error! userId: " + remoteUid);
            return;
        }

        engine.setRemoteViewConfig(null, remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

        int ret;
        if (TextUtils.equals(channelId, playInfo.channelId)) {
            ret = engine.subscribeRemoteMediaStream(remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, false, false);
        } else {
            ret = engine.subscribeRemoteDestChannelStream(playInfo.channelId, remoteUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, false, false);
        }
        AlivcLog.i("AlivcRTCEngineProxy", "unsubscribeRemoteStream return " + ret);

        playInfo.subscribed = false;
        if (playInfo.playerCallback != null) {
            playInfo.playerCallback.onPlayStopped();
        }
    }

    /**
     * Unbinds the view and then issues a subscribe call for the channel. For the local channel it
     * passes false, true where subscribe passes true, true and unsubscribe false, false; for
     * another channel it passes no video track with true, true.
     */
    private void pauseRemoteVideoStream(String channel, String userId) {
        AlivcLog.i("AlivcRTCEngineProxy", "pauseRemoteVideoStream, " + channel + ", " + userId);
        if (!isEngineReady()) return;

        // The outer field is named explicitly because the parameter of the same name hides it.
        if (TextUtils.equals(RtcEngineProxy.this.userId, userId)) {
            AlivcLog.e("AlivcRTCEngineProxy", "pause remote stream error! user id cannot be the same!");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            AlivcLog.e("AlivcRTCEngineProxy", "pause remote stream error! user id is null or empty!");
            return;
        }

        // set canvas out
        engine.setRemoteViewConfig(null, userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

        if (TextUtils.equals(this.channelId, channel)) {
            engine.subscribeRemoteMediaStream(userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, false, true);
        } else {
            engine.subscribeRemoteDestChannelStream(channel, userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, true, true);
        }
    }

    /**
     * Linear scan returning the first entry with an equal uid; an empty or null uid returns null
     * without scanning.
     */
    private OnlineUser findOnlineUser(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        for (OnlineUser user : onlineUsers) {
            if (TextUtils.equals(userId, user.userId)) return user;
        }
        return null;
    }

    private UserPlayInfo findPlayInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        for (UserPlayInfo playInfo : playInfos) {
            if (TextUtils.equals(userId, playInfo.userId)) return playInfo;
        }
        return null;
    }

    /**
     * Logs and returns false when there is no engine, so callers can return early without their
     * own null check.
     */
    private boolean isEngineReady() {
        if (engine == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "RTC engine null!");
            return false;
        }
        return true;
    }

    /**
     * Needs both an engine and a successful join; most remote-play and transcoding entry points
     * use this as their guard.
     */
    private boolean isInChannel() {
        if (!isEngineReady()) return false;

        if (!inChannel) {
            AlivcLog.e("AlivcRTCEngineProxy", "Not in the channel now!");
            return false;
        }

        return true;
    }

    /**
     * Reports onPlayStarted once per play entry, the first time either audio or video reaches the
     * subscribed state; later calls see isPlayStarted and do nothing. Entries without a callback
     * are not marked started.
     */
    private void checkRemotePlayStarted(String uid) {
        UserPlayInfo playInfo = findPlayInfo(uid);
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "Check remote user play started failed! playInfo is null!");
            return;
        }
        if (playInfo.playerCallback != null && !playInfo.isPlayStarted()) {
            playInfo.setPlayStarted(true);
            playInfo.playerCallback.onPlayStarted();
        }
    }

    /**
     * Logs every play entry as {cid, uid}; the builder's 16 is only a starting capacity.
     */
    private void logAllPlayUsers() {
        StringBuilder builder = new StringBuilder(16);
        for (UserPlayInfo playInfo : playInfos) {
            if (playInfo == null) continue;
            builder.append(String.format("{cid=%s, uid=%s}, ", playInfo.channelId, playInfo.userId));
        }
        AlivcLog.i("AlivcRTCEngineProxy", "All remote play users: " + builder.toString().trim());
    }

    private void logOnlineUsers() {
        StringBuilder builder = new StringBuilder(16);
        for (OnlineUser onlineUser : onlineUsers) {
            if (onlineUser == null) continue;
            builder.append(String.format("{cid=%s, uid=%s}, ", onlineUser.channelId, onlineUser.userId));
        }
        AlivcLog.i("AlivcRTCEngineProxy", "All online remote users: " + builder.toString().trim());
    }

    /**
     * Builds the qos parameter. Bitrate control on gives qosBypassBitrateControl 0 and off gives
     * 1; auto resolution on gives qosVideoQualityFirst 2 and off gives 1. Example: control on and
     * auto resolution off give {"qos":{"qosVideoQualityFirst":1,"qosBypassBitrateControl":0}}. A
     * null config is treated as both off.
     */
    private static String buildQosJson(AlivcLivePushConfig config) {
        int noBitrateGear = config != null && config.isEnableBitrateControl() ? 0 : 1;
        int qosVideoQualityFirst = config != null && config.isEnableAutoResolution() ? 2 : 1;
        String qosJsonString = "{" +
                "\"qos\":" +
                "{" +
                "\"qosVideoQualityFirst\":" + qosVideoQualityFirst + "," +
                "\"qosBypassBitrateControl\":" + noBitrateGear +
                "}" +
                "}";
        AlivcLog.i("AlivcRTCEngineProxy", "getQosJsonString | " + qosJsonString);
        return qosJsonString;
    }

    /**
     * Builds the JSON string the engine is created with. Texture encode, camera texture capture
     * and source flip are always TRUE; decodeAllTexture chooses between hardware and software
     * decoding. The mix-stream key is added only with video, the external-audio key only in
     * extern-main mode, and the H265 key only when enabled. A JSON error is printed and whatever
     * was put so far is returned.
     */
    private static String buildEngineParams(boolean decodeAllTexture, boolean audioOnly, boolean externMain, boolean enableH265) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("user_specified_texture_encode", "TRUE");
            jsonParams.put("user_specified_texture_decode", decodeAllTexture ? "TRUE" : "FALSE");
            jsonParams.put("user_specified_codec_type",
                    decodeAllTexture ? "CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER" : "CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER");
            jsonParams.put("user_specified_camera_texture_capture", "TRUE");
            jsonParams.put("user_specified_camera_source_flip", "TRUE");
            if (!audioOnly) jsonParams.put("user_specified_start_mpu", "TRUE");
            if (externMain) jsonParams.put("user_specified_use_external_audio_record", "TRUE");
            if (enableH265) jsonParams.put("user_specified_video_encoder_codec_type", "CODEC_TYPE_VIDEO_ENCODER_H265");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * Stops any earlier timer first, so at most one progress task runs; the new task reports
     * position and duration right away and then every 30 ms.
     */
    private void startBgmProgressTimer() {
        stopBgmProgressTimer();
        bgmExecutor = Executors.newScheduledThreadPool(8);
        bgmExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (engine != null && pusherCallback != null) {
                    long position = engine.getAudioAccompanyCurrentPosition();
                    long duration = engine.getAudioAccompanyDuration();
                    pusherCallback.onBGMProgress(position, duration);
                }
            }
        }, 0, 30, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets a running tick finish for up to 1000 ms and then forces shutdown. If the wait is
     * interrupted, the executor is forced down but the field is not cleared.
     */
    private void stopBgmProgressTimer() {
        try {
            if (bgmExecutor != null) {
                bgmExecutor.shutdown();
                if (!bgmExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                    bgmExecutor.shutdownNow();
                }
                bgmExecutor = null;
            }
        } catch (InterruptedException e) {
            if (bgmExecutor != null) {
                bgmExecutor.shutdownNow();
            }
            e.printStackTrace();
        }
    }

    public AliRtcEngine getEngine() {
        return engine;
    }

    /**
     * A second call while an engine exists is ignored, even with a different config or context.
     * The context is checked before the config, and both are stored before initRTCEngine reads
     * them.
     */
    public void setupEngine(Context context, AlivcLivePushConfig config) throws IllegalArgumentException {
        AlivcLog.i("AlivcRTCEngineProxy", "setupEngineWithConfig: " + config);
        if (engine != null) {
            AlivcLog.w("AlivcRTCEngineProxy", "rtc engine already exists!");
            return;
        }
        if (context == null) throw new IllegalArgumentException("context is null");
        if (config == null) throw new IllegalArgumentException("config is null");

        this.config = config;
        this.context = context;
        initRTCEngine(context);
    }

    public void setPusherCallback(RtcPusherCallback callback) {
        AlivcLog.i("AlivcRTCEngineProxy", "setPusherCallback: " + callback);
        this.pusherCallback = callback;
    }

    /**
     * Order matters: the timer stops first so it no longer polls the engine, leaveRTCRoom needs
     * the engine to unsubscribe and leave, and only then is the engine destroyed and all session
     * state reset.
     */
    public void release() {
        stopBgmProgressTimer();
        leaveRTCRoom();
        destroyRTCEngine();

        config = null;
        encoderConfig = null;

        context = null;
        appId = null;
        channelId = null;
        userId = null;
        publishUrl = null;

        pushing = false;
        inChannel = false;
        reconnecting = false;
        networkPoor = false;

        localAudioStats = null;
        localVideoStats = null;
        pusherCallback = null;
        snapshotListener = null;
    }

    public void publishToRTCRoom(String url) throws IllegalArgumentException, IllegalStateException {
        // the url carries the auth token, so it is not logged
        AlivcLog.i("AlivcRTCEngineProxy", "publishToRTCRoom");
        if (isPushing()) throw new IllegalStateException("already published to the room");

        // The URL's query parameters provide the app id, user id, token and timestamp, and
        // RtcUrlUtils extracts the channel id; a missing or malformed value fails the checks below
        // with IllegalArgumentException.
        HashMap<String, String> rtcMap = RtcUrlUtils.parseUrlParams(url);
        String channelId = RtcUrlUtils.getChannelId(rtcMap);
        String appId = rtcMap.get("sdkAppId");
        String userId = rtcMap.get("userId");
        String token = rtcMap.get("token");
        long timeStamp = RtcUrlUtils.parseLong(rtcMap.get("timestamp"));
        if (!RtcUrlUtils.checkAuthParams(channelId, userId, appId, token, timeStamp)) {
            throw new IllegalArgumentException("parse url error params! " + rtcMap);
        }
        if (!RtcUrlUtils.isValidId(channelId) || !RtcUrlUtils.isValidId(userId)) {
            throw new IllegalArgumentException("invalid channel id or user id, channelId: " + channelId + ", userId: " + userId);
        }

        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setAppId(appId);
        auth.setTimestamp(timeStamp);
        auth.setUserId(userId);
        auth.setGslb(new String[]{"https://gw.rtn.aliyuncs.com"});
        auth.setToken(token);
        auth.setChannelId(channelId);

        // The session state is stored before the engine check, so with no engine the ids and URL
        // are already set when IllegalStateException is thrown. inChannel stays false until the
        // join callback reports success.
        this.appId = auth.appId;
        this.channelId = auth.channelId;
        this.userId = auth.userId;
        this.publishUrl = url;
        this.pushing = true;
        this.inChannel = false;
        this.reconnecting = false;
        this.networkPoor = false;

        if (isEngineReady()) {
            // The qos parameter is applied before joining, so it reflects the config at join time.
            engine.setParameter(buildQosJson(config));
            engine.joinChannel(auth, this.userId);
            AlivcLog.i("AlivcRTCEngineProxy", "joinChannel, " + auth);
        } else {
            throw new IllegalStateException("rtc engine is null!");
        }
    }

    /**
     * Unsubscribes and drops every play entry, stops publishing, leaves, and clears the online
     * list. The flags are reset right away instead of waiting for the leave callback, so the push
     * counts as stopped even when there is no engine.
     */
    public void leaveRTCRoom() {
        AlivcLog.i("AlivcRTCEngineProxy", "leaveRTCRoom");

        for (UserPlayInfo playInfo : playInfos) {
            if (playInfo == null) continue;
            unsubscribeRemoteStream(playInfo);
        }
        playInfos.clear();
        logAllPlayUsers();

        if (engine != null) {
            engine.publishLocalAudioStream(false);
            engine.publishLocalVideoStream(false);
            engine.leaveChannel();
        }

        onlineUsers.clear();
        logOnlineUsers();

        pushing = false;
        inChannel = false;
        reconnecting = false;
        networkPoor = false;
    }

    /**
     * Recomputes the push state as joined and in a call, and repairs the cached flag on a
     * mismatch. Example: cached true but the engine reports no call, so false is logged, stored
     * and returned. publishToRTCRoom uses this, so it rejects a second publish only after the
     * first join has succeeded.
     */
    public boolean isPushing() {
        boolean newState = this.isInChannel() && engine != null && engine.isInCall();
        if (newState ^ pushing) {
            AlivcLog.w("AlivcRTCEngineProxy", "pushingFlag: " + pushing + "->" + newState);
            pushing = newState;
        }
        return newState;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    /**
     * Returns null if there is no engine, context, container or surface. The surface is created
     * from the stored context, not the argument, and it is translucent with a transparent canvas
     * background. When the flag is false it is placed on top in z-order, and it is added to the
     * container filling it.
     */
    public AliRtcEngine.AliRtcVideoCanvas createCanvas(Context context, FrameLayout view, boolean onlyAudio, String tag) {
        AlivcLog.i("AlivcRTCEngineProxy", "createCanvas: " + onlyAudio + ", " + tag);
        if (!isEngineReady()) return null;

        if (context == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "create canvas error! context is null!");
            return null;
        }

        if (view == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "create canvas error! view container is null!");
            return null;
        }

        AliRtcEngine.AliRtcVideoCanvas canvas = new AliRtcEngine.AliRtcVideoCanvas();
        SurfaceView surfaceView = engine.createRenderSurfaceView(this.context);
        if (surfaceView == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "create canvas error! surfaceView is null!");
            return null;
        }

        // set render view
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // An empty tag is replaced with a random UUID. removeRemoteView finds the surface by
        // comparing this tag with the entry's viewTag, so a random tag only matches if viewTag is
        // the same string.
        if (TextUtils.isEmpty(tag)) {
            tag = UUID.randomUUID().toString();
        }
        surfaceView.setTag(tag);
        canvas.view = surfaceView;

        // set z-order
        surfaceView.setZOrderOnTop(!onlyAudio);
        surfaceView.setZOrderMediaOverlay(!onlyAudio);
        canvas.backgroundColor = Color.TRANSPARENT;
        if (canvas.view != null) {
            view.addView(canvas.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return canvas;
    }

    /**
     * Returns -1 for a null entry, the local uid, or a uid already registered; otherwise it adds
     * the entry and returns 0. If the push has not joined yet, the entry is subscribed later when
     * a track-available notification finds it.
     */
    public int startPlayWithPlayInfo(UserPlayInfo playInfo) {
        AlivcLog.i("AlivcRTCEngineProxy", "startPlayWithPlayInfo: " + playInfo);
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "startPlayWithPlayInfo error! play info is null!");
            return -1;
        }

        if (TextUtils.equals(playInfo.userId, this.userId)) {
            AlivcLog.e("AlivcRTCEngineProxy", "startPlayWithPlayInfo error! user id cannot be the same!");
            return -1;
        }

        UserPlayInfo existPlayInfo = this.findPlayInfo(playInfo.userId);
        if (existPlayInfo != null) {
            AlivcLog.e("AlivcRTCEngineProxy", "startPlayWithPlayInfo error! found playInfo exists: " + existPlayInfo);
            return -1;
        }

        playInfos.add(playInfo);
        AlivcLog.i("AlivcRTCEngineProxy", "add remote user play info: " + playInfo);
        logAllPlayUsers();
        if (this.isInChannel()) {
            subscribeRemoteStream(playInfo);
        }
        return 0;
    }

    /**
     * Outside the channel only the entry is dropped. Otherwise the order is unsubscribe, remove the
     * view, then drop the entry. The entry is matched by uid, so a different object with the same
     * uid is also removed.
     */
    public void stopPlayWithPlayInfo(UserPlayInfo playInfo) {
        AlivcLog.i("AlivcRTCEngineProxy", "stopPlayWithPlayInfo: " + playInfo);
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "stopPlayWithPlayInfo with null playInfo!");
            return;
        }
        // Outside the channel nothing is subscribed yet, so only the entry is dropped.
        if (!this.isInChannel()) {
            playInfos.remove(this.findPlayInfo(playInfo.userId));
            return;
        }

        unsubscribeRemoteStream(playInfo);

        // remove sub view
        removeRemoteView(playInfo);

        // remove
        UserPlayInfo existPlayInfo = this.findPlayInfo(playInfo.userId);
        if (existPlayInfo != null) {
            playInfos.remove(existPlayInfo);
            AlivcLog.i("AlivcRTCEngineProxy", "remove remote user play info: " + playInfo);
            logAllPlayUsers();
        }
    }

    /**
     * Does nothing unless joined. Audio playback of the user is muted or unmuted by uid, and the
     * subscription is left alone.
     */
    public void pauseAudioPlaying(UserPlayInfo playInfo) {
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "pauseAudioPlaying with null playInfo!");
            return;
        }

        if (this.isInChannel()) {
            engine.muteRemoteAudioPlaying(playInfo.userId, true);
        }
    }

    public void resumeAudioPlaying(UserPlayInfo playInfo) {
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "resumeAudioPlaying with null playInfo!");
            return;
        }
        if (this.isInChannel()) {
            engine.muteRemoteAudioPlaying(playInfo.userId, false);
        }
    }

    /**
     * Goes straight to pauseRemoteVideoStream, which checks only that an engine exists, not
     * inChannel.
     */
    public void pauseVideoPlaying(UserPlayInfo playInfo) {
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "pauseVideoPlaying with null playInfo!");
            return;
        }
        pauseRemoteVideoStream(playInfo.channelId, playInfo.userId);
    }

    /**
     * Resuming means subscribing again, which reuses the entry's existing canvas.
     */
    public void resumeVideoPlaying(UserPlayInfo playInfo) {
        if (playInfo == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "resumeVideoPlaying with null playInfo!");
            return;
        }

        subscribeRemoteStream(playInfo);
    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result.
     */
    public int setPlayoutVolume(int volume) {
        int ret = -1;
        if (engine != null) {
            ret = engine.setPlayoutVolume(volume);
        }
        AlivcLog.e("AlivcRTCEngineProxy", "setPlayoutVolume, " + volume + ", " + ret);
        return ret;
    }

    /**
     * Ignored in extern-main mode or for a path that is not an existing file. Otherwise camera
     * capture is switched off, the path string's UTF-8 bytes are passed as the external image
     * frame, and the push is reported paused.
     */
    public void addPushImage(String localImagePath) {
        AlivcLog.i("AlivcRTCEngineProxy", "addPushImage: " + localImagePath);
        if (TextUtils.isEmpty(localImagePath)) return;
        if (config != null && config.isExternMainStream()) return;

        if (!isEngineReady()) {
            AlivcLog.e("AlivcRTCEngineProxy", "addPushImage error, rtc engine null!");
            return;
        }

        File file = new File(localImagePath);
        if (!file.isFile() || !file.exists()) {
            AlivcLog.e("AlivcRTCEngineProxy", "addPushImage error, image file is not file or not exists!");
            return;
        }
        engine.enableLocalVideo(false);
        AliRtcEngine.AliRtcRawDataFrame rawDataFrame = new AliRtcEngine.AliRtcRawDataFrame(localImagePath.getBytes(StandardCharsets.UTF_8));
        engine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        engine.setExternalImageData(rawDataFrame, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        if (pusherCallback != null) pusherCallback.onPushPaused();
    }

    /**
     * Undoes addPushImage: local video comes back unless the config is audio-only, the external
     * source is switched off and the push is reported resumed. Extern-main mode is skipped for the
     * same reason as in addPushImage.
     */
    public void removePushImage() {
        AlivcLog.i("AlivcRTCEngineProxy", "removePushImage");
        if (config != null && config.isExternMainStream()) return;

        if (!isEngineReady()) {
            AlivcLog.e("AlivcRTCEngineProxy", "removePushImage error, rtc engine null!");
            return;
        }

        boolean audioOnly = config != null && config.isAudioOnly();
        engine.enableLocalVideo(!audioOnly);
        engine.setExternalVideoSource(false, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        if (pusherCallback != null) pusherCallback.onPushResumed();
    }

    /**
     * Returns -1 unless joined with a config. A null config or an empty stream list publishes only
     * this user's camera, as audio when the push is audio-only and as the original stream
     * otherwise. A non-empty list builds a mixed layout.
     */
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig liveTranscodingConfig) {
        AlivcLog.i("AlivcRTCEngineProxy", "setLiveMixTranscodingConfig: " + liveTranscodingConfig);
        if (!isInChannel()) {
            AlivcLog.e("AlivcRTCEngineProxy", "setLiveMixTranscodingConfig failed! Not in the channel now!");
            return -1;
        }
        if (config == null) {
            AlivcLog.e("AlivcRTCEngineProxy", "setLiveMixTranscodingConfig failed! Live push config is null!");
            return -1;
        }
        boolean audioOnly = config.isAudioOnly();
        final AliRtcLiveTranscodingParam liveTranscodingParam = new AliRtcLiveTranscodingParam();
        if (liveTranscodingConfig == null || liveTranscodingConfig.getMixStreams() == null || liveTranscodingConfig.getMixStreams().isEmpty()) {
            liveTranscodingParam.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;
            AliRtcLiveTranscodingSingleParam singleParam = new AliRtcLiveTranscodingSingleParam();
            singleParam.sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
            singleParam.streamType = audioOnly ?
                    AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio
                    : AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
            singleParam.userId = userId;
            liveTranscodingParam.singleParam = singleParam;

        } else {
            liveTranscodingParam.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX;
            AliRtcLiveTranscodingEncodeParam encodeParam = new AliRtcLiveTranscodingEncodeParam();
            encodeParam.audioSamplerate = RtcEnumConverter.convertAudioSampleRate(config.getAudioSampleRate());
            if (!audioOnly) {
                encodeParam.videoWidth = AlivcResolutionEnum.GetResolutionWidth(config.getResolution());
                encodeParam.videoHeight = AlivcResolutionEnum.GetResolutionHeight(config.getResolution());
                encodeParam.videoFramerate = config.getFps();
                // The target bitrate is clamped to 1 to 10000; for example 12000 becomes 10000 and
                // 0 becomes 1.
                encodeParam.videoBitrate = Math.max(Math.min(config.getTargetVideoBitrate(), 10_000), 1);
                // The GOP in seconds times the frame rate, capped at 60 frames. Example: a GOP of
                // 2 at 25 fps gives 50, and 3 at 30 fps gives 90, capped to 60.
                encodeParam.videoGop = Math.min(config.getVideoEncodeGop() * encodeParam.videoFramerate, 60);
                // The mix codec follows the engine's current encoder, H265 if that is what it
                // encodes and H264 otherwise.
                encodeParam.videoCodec = engine.getVideoCodecType(AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder) == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265 ?
                        AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H265
                        : AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H264;
            }
            // The audio bitrate is clamped to 8 to 500; for example 1000 becomes 500.
            encodeParam.audioBitrate = Math.max(Math.min(config.getAudioBitRate(), 500), 8);
            encodeParam.audioChannels = config.getAudioChannels();

            AliRtcLiveTranscodingMixParam mixParam = new AliRtcLiveTranscodingMixParam();
            mixParam.mediaProcessMode = AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode.AliRtcLiveTranscodingNormal;
            mixParam.encodeParam = encodeParam;
            mixParam.backgroundColor = liveTranscodingConfig.getBackgroundColor();
            mixParam.cropMode = RtcEnumConverter.convertCropMode(liveTranscodingConfig.getCropMode());
            // Audio-only pushes use the mixed task profile, and video pushes use the 16-input
            // 1080p profile.
            mixParam.taskProfile = audioOnly ?
                    AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed
                    : AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P;

            ArrayList<TranscodingUser> userList = new ArrayList<>();
            // Each mix stream becomes one layout entry, with its position, size, z-order and user
            // id, using the camera source.
            for (AlivcLiveMixStream mixStream : liveTranscodingConfig.getMixStreams()) {
                TranscodingUser user = new TranscodingUser();
                user.x = mixStream.getX();
                user.y = mixStream.getY();
                user.zOrder = mixStream.getZOrder();
                user.width = mixStream.getWidth();
                user.height = mixStream.getHeight();
                user.mUserId = mixStream.getUserId();
                user.sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
                userList.add(user);
            }
            mixParam.users = userList;
            liveTranscodingParam.mixParam = mixParam;
        }

        // The same task id that the event listener matches against, so this call's state changes
        // reach onLiveMixTranscodingStateChanged.
        String taskId = buildMpuTaskId();
        int ret = engine.updatePublishLiveStreamWithTaskId(taskId, liveTranscodingParam);
        AlivcLog.i("AlivcRTCEngineProxy", "updatePublishLiveStreamWithTaskId, " + ret);
        return ret;
    }

    /**
     * Changes the stored encoder config and sends it again; before setup encoderConfig is null, so
     * the call does nothing. The resolution and bitrate setters below work the same way.
     */
    public void setEncoderMirror(boolean mirror) {
        if (encoderConfig != null) {
            encoderConfig.mirrorMode = mirror ?
                    AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled
                    : AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
            if (engine != null) {
                engine.setVideoEncoderConfiguration(encoderConfig);
            }
        }
    }

    public void changeVideoResolution(AlivcResolutionEnum resolutionEnum) {
        AlivcLog.i("AlivcRTCEngineProxy", "changeVideoResolution, " + resolutionEnum);
        if (encoderConfig != null) {
            int width = AlivcResolutionEnum.GetResolutionWidth(resolutionEnum);
            int height = AlivcResolutionEnum.GetResolutionHeight(resolutionEnum);
            // Width and height come from the resolution enum.
            encoderConfig.dimensions = new AliRtcEngine.AliRtcVideoDimensions(width, height);
            if (engine != null) {
                engine.setVideoEncoderConfiguration(encoderConfig);
            }
        }
    }

    public void setTargetVideoBitrate(int bitrate) {
        AlivcLog.i("AlivcRTCEngineProxy", "setTargetVideoBitrate, " + bitrate);
        if (encoderConfig != null) {
            encoderConfig.bitrate = bitrate;
            if (engine != null) {
                engine.setVideoEncoderConfiguration(encoderConfig);
            }
        }
    }

    public void setMinVideoBitrate(int bitrate) {
        AlivcLog.i("AlivcRTCEngineProxy", "setMinVideoBitrate, " + bitrate);
        if (encoderConfig != null) {
            encoderConfig.minBitrate = bitrate;
            if (engine != null) {
                engine.setVideoEncoderConfiguration(encoderConfig);
            }
        }
    }

    /**
     * Returns -1 unless joined. The listener replaces any earlier one, and the bitmap arrives
     * later through onSnapshotComplete; the return value is the engine's result.
     */
    public int snapshot(AlivcSnapshotListener listener) {
        if (!isInChannel()) {
            return -1;
        }
        snapshotListener = listener;
        int ret = engine.snapshotVideo("", AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        AlivcLog.i("AlivcRTCEngineProxy", "snapshot return " + ret);
        return ret;
    }

}
