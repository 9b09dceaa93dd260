/*
 * Defines the RTC engine's public surface: a synchronized singleton factory, static version and
 * log helpers, and abstract channel, video, camera, audio and accompaniment operations. It also
 * defines the enums, mutable data records and observer types those operations exchange.
 * getInstance runs the SDK initialiser while its flag reads false, then builds an AliRtcEngineImpl
 * only when none is cached; clearInstance empties the cache only for the engine it is given. Every
 * lookup from a native integer goes through byIndex, so an unknown integer yields a fallback
 * constant instead of an exception.
 */
package com.alivc.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.alivc.rtc.logging.Logger;
import com.aliyun.allinone.SDKInfo;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The RTC engine API. One engine exists at a time: {@link #getInstance} creates it, {@link #destroy}
 * ends it. Enum numbers sent to and from the native engine are the constants' ordinals.
 */
public abstract class AliRtcEngine {
    private static final String TAG = "AliRtcEngine";
    /**
     * Guarded by the class lock, since getInstance and clearInstance are both static synchronized
     * methods on this class.
     */
    private static AliRtcEngine sInstance;

    /** Returns the engine, creating it (and the SDK's one-time initialisation) when there is none. */
    public static synchronized AliRtcEngine getInstance(Context context, String extras) {
        // Initialisation is keyed on the RtcInitializer flag, not on sInstance, so it is checked
        // on every call and runs before any engine is constructed.
        if (!com.alivc.rtc.i.RtcInitializer.initialized) {
            com.alivc.rtc.i.RtcInitializer.init(context, extras);
        }
        // Only the first caller's context and extras build the engine; later calls with other
        // arguments get that same instance back until clearInstance runs.
        if (sInstance == null) {
            sInstance = new AliRtcEngineImpl(context, extras);
        }
        return sInstance;
    }

    /** Called by the engine's destroy, so the next getInstance builds a new one. */
    static synchronized void clearInstance(AliRtcEngine engine) {
        // Identity check, so destroying an engine that is not the cached one cannot clear the
        // cache and force a rebuild of the live engine.
        if (sInstance == engine) {
            sInstance = null;
        }
    }

    public static String getSdkVersion() {
        return SDKInfo.getVersionName();
    }

    public static void setLogLevel(AliRtcLogLevel level) {
        Logger.info(TAG, "setLogLevel: " + level);
    }

    public static void enableUploadLog(boolean enable) {
        Logger.info(TAG, "enableUploadLog: " + enable);
    }

    /** The constant with ordinal {@code index}, or {@code fallback} when out of range. */
    private static <T> T byIndex(T[] all, int index, T fallback) {
        // Guards both ends of the range. AliRtcVideoTrack has four constants, so index 2 gives
        // AliRtcVideoTrackScreen, while 4 or -1 gives the fallback the caller passed.
        return index >= 0 && index < all.length ? all[index] : fallback;
    }

    // -------------------- engine lifecycle and listeners --------------------
    public abstract void destroy();
    /**
     * Two separate listener slots: one for engine events and one for notifications.
     */
    public abstract void setRtcEngineEventListener(AliRtcEngineEventListener listener);
    public abstract void setRtcEngineNotify(AliRtcEngineNotify listener);
    public abstract int setParameter(String param);
    public abstract int setChannelProfile(AliRTCSdkChannelProfile profile);
    public abstract int setClientRole(AliRTCSdkClientRole role);
    public abstract int enableStatsReport(boolean enable);
    public abstract int enableEncryption(boolean enable);

    // -------------------- channel --------------------
    public abstract int joinChannel(AliRtcAuthInfo authInfo, String userName);
    public abstract int leaveChannel();
    public abstract boolean isInCall();
    public abstract int publishLocalAudioStream(boolean enable);
    public abstract int publishLocalVideoStream(boolean enable);
    public abstract int setDefaultSubscribeAllRemoteAudioStreams(boolean sub);
    public abstract int setDefaultSubscribeAllRemoteVideoStreams(boolean sub);
    /**
     * Selects the video track and whether to take video and audio from one remote user in the
     * current channel.
     */
    public abstract int subscribeRemoteMediaStream(String uid, AliRtcVideoTrack videoTrack, boolean subVideo, boolean subAudio);
    /**
     * Same choices as subscribeRemoteMediaStream, but also takes a channelId naming the channel
     * the remote user is in.
     */
    public abstract int subscribeRemoteDestChannelStream(String channelId, String uid, AliRtcVideoTrack videoTrack, boolean subVideo, boolean subAudio);
    public abstract int muteRemoteAudioPlaying(String uid, boolean mute);
    public abstract int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param);
    public abstract int sendMediaExtensionMsg(byte[] message, int repeatCount, int delay, boolean isKeyFrame);

    // -------------------- video --------------------
    public abstract SurfaceView createRenderSurfaceView(Context context);
    /**
     * The local view is keyed by track only, while setRemoteViewConfig also needs the remote uid.
     */
    public abstract int setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track);
    public abstract int setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track);
    public abstract int startPreview();
    public abstract int stopPreview();
    public abstract int enableLocalVideo(boolean enable);
    public abstract int muteLocalCamera(boolean mute, AliRtcVideoTrack track);
    public abstract int setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration config);
    /**
     * The answer is an AliRtcVideoFormat; besides pixel layouts and textures, that enum holds the
     * H264 and H265 constants.
     */
    public abstract AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind);
    public abstract int snapshotVideo(String userId, AliRtcVideoTrack track);
    /**
     * The external source can be byte frames or textures (useTexture), per track, with its own
     * render mode.
     */
    public abstract int setExternalVideoSource(boolean enable, boolean useTexture, AliRtcVideoTrack track, AliRtcRenderMode renderMode);
    public abstract int pushExternalVideoFrame(AliRtcRawDataFrame frame, AliRtcVideoTrack track);
    public abstract int setExternalImageData(AliRtcRawDataFrame frame, AliRtcVideoTrack track);
    public abstract void registerVideoSampleObserver(AliRtcVideoObserver observer);
    public abstract void unRegisterVideoSampleObserver();
    public abstract void registerLocalVideoTextureObserver(AliRtcTextureObserver observer);
    public abstract void unRegisterLocalVideoTextureObserver();

    // -------------------- camera --------------------
    public abstract int setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration config);
    public abstract int switchCamera();
    public abstract int setCameraZoom(float zoom);
    public abstract float GetCameraMaxZoomFactor();
    public abstract float GetCurrentZoom();
    public abstract int setCameraFlash(boolean flash);
    public abstract boolean isCameraAutoFocusFaceModeSupported();
    public abstract boolean setCameraAutoFocusFaceModeEnabled(boolean enable);
    public abstract int setCameraFocusPoint(float x, float y);
    public abstract int SetExposure(float exposure);
    public abstract float GetCurrentExposure();
    public abstract float GetMinExposure();
    public abstract float GetMaxExposure();

    // -------------------- audio --------------------
    public abstract int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario);
    public abstract int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode);
    public abstract int setPlayoutVolume(int volume);
    public abstract int setRecordingVolume(int volume);
    public abstract int enableSpeakerphone(boolean enable);
    public abstract boolean isSpeakerOn();
    public abstract int enableEarBack(boolean enable);
    public abstract int startIntelligentDenoise();
    public abstract int stopIntelligentDenoise();
    public abstract int setAudioEffectVoiceChangerMode(AliRtcAudioEffectVoiceChangerMode mode);
    public abstract int setAudioEffectReverbMode(AliRtcAudioEffectReverbMode mode);
    /**
     * Sample rate and channel count are fixed when the external source is turned on; the frames
     * pushed later carry only data, length and timestamp.
     */
    public abstract int setExternalAudioSource(boolean enable, int sampleRate, int channelsPerFrame);
    public abstract int pushExternalAudioFrameRawData(byte[] data, int length, long timestamp);
    public abstract int setMixedWithMic(boolean mixed);
    public abstract void registerAudioFrameObserver(AliRtcAudioFrameObserver observer);
    public abstract void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer);

    // -------------------- accompaniment --------------------
    public abstract int startAudioAccompany(String fileName, AliRtcAudioAccompanyConfig config);
    public abstract int stopAudioAccompany();
    public abstract int pauseAudioAccompany();
    public abstract int resumeAudioAccompany();
    public abstract int setAudioAccompanyVolume(int volume);
    public abstract int getAudioAccompanyPublishVolume();
    public abstract int getAudioAccompanyPlayoutVolume();
    public abstract int getAudioAccompanyCurrentPosition();
    public abstract int getAudioAccompanyDuration();

    // ==================== enums ====================
    public enum AliRtcLogLevel {
        AliRtcLogLevelDebug, AliRtcLogLevelInfo
    }

    public enum AliRTCSdkChannelProfile {
        AliRTCSdkCommunication, AliRTCSdkInteractiveLive
    }

    public enum AliRTCSdkClientRole {
        AliRTCSdkInteractive, AliRTCSdkLive;

        /**
         * 0 gives AliRTCSdkInteractive and 1 gives AliRTCSdkLive; any other index also reads as
         * AliRTCSdkInteractive.
         */
        public static AliRTCSdkClientRole fromNativeIndex(int index) {
            return byIndex(values(), index, AliRTCSdkInteractive);
        }
    }

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth;

        /**
         * The value equals the declaration position: No 0, Camera 1, Screen 2, Both 3. Inserting a
         * constant shifts every later value the engine sees.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * Inverse of getValue for 0 to 3; anything else reads as AliRtcVideoTrackNo.
         */
        public static AliRtcVideoTrack getAliRtcVideoTrack(int value) {
            return byIndex(values(), value, AliRtcVideoTrackNo);
        }
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo, AliRtcAudioTrackMic, AliRtcAudioTrackDual;

        /**
         * No 0, Mic 1, Dual 2; fromNativeIndex below reverses this and returns AliRtcAudioTrackNo
         * for anything out of range.
         */
        public int getValue() {
            return ordinal();
        }

        public static AliRtcAudioTrack fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcAudioTrackNo);
        }
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent, AliRtcNetworkGood, AliRtcNetworkPoor, AliRtcNetworkBad,
        AliRtcNetworkVeryBad, AliRtcNetworkDisconnected, AliRtcNetworkUnknow
    }

    public enum AliRtcPublishState {
        AliRtcStatsNoPublish, AliRtcStatsPublishIdle, AliRtcStatsPublishing, AliRtcStatsPublished;

        /**
         * NoPublish 0 up to Published 3, in declaration order.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcPublishStateChangedReason {
        AliRtcPublishStateChangedReasonNone, AliRtcPublishStateChangedReasonSetPublish,
        AliRtcPublishStateChangedReasonSetUnpublish
    }

    public enum AliRtcSubscribeState {
        AliRtcStatsNoSubscribe, AliRtcStatsSubscribing, AliRtcStatsSubscribed
    }

    public enum AliRtcVideoStreamType {
        AliRtcVideoStreamTypeNone, AliRtcVideoStreamTypeHigh, AliRtcVideoStreamTypeLow
    }

    public enum AliRtcUserOfflineReason {
        AliRtcUserOfflineQuit, AliRtcUserOfflineDropped, AliRtcUserOfflineBecomeAudience
    }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusInit, AliRtcConnectionStatusDisconnected, AliRtcConnectionStatusConnecting,
        AliRtcConnectionStatusConnected, AliRtcConnectionStatusReconnecting, AliRtcConnectionStatusFailed;

        /**
         * Out-of-range numbers read as Init, not Failed, so an unknown native status does not look
         * like a failure.
         */
        public static AliRtcConnectionStatus getAliRtcConnectionStatus(int value) {
            return byIndex(values(), value, AliRtcConnectionStatusInit);
        }
    }

    public enum AliRtcConnectionStatusChangeReason {
        AliRtcConnectionChangedDummyReason, AliRtcConnectionMediaPathChanged,
        AliRtcConnectionSignalingHeartbeatTimeout, AliRtcConnectionSignalingJoinRoomFailure,
        AliRtcConnectionSignalingJoinRoomSuccess, AliRtcConnectionChangedNetworkInterrupted;

        /**
         * Unknown reason numbers read as the dummy reason, the first constant.
         */
        public static AliRtcConnectionStatusChangeReason getConnectionStatusChangeReason(int value) {
            return byIndex(values(), value, AliRtcConnectionChangedDummyReason);
        }
    }

    public enum AliRtcEngineLocalDeviceType {
        AliEngineLocalDeviceTypeUnknown, AliEngineLocalDeviceTypeMic, AliEngineLocalDeviceTypeSpeaker,
        AliEngineLocalDeviceTypeCamera;

        /**
         * Unknown device numbers read as AliEngineLocalDeviceTypeUnknown, the first constant.
         */
        public static AliRtcEngineLocalDeviceType getAliRtcEngineLocalDeviceType(int value) {
            return byIndex(values(), value, AliEngineLocalDeviceTypeUnknown);
        }
    }

    public enum AliRtcEngineLocalDeviceExceptionType {
        AliEngineLocalDeviceExceptionTypeUnknown, AliEngineLocalDeviceExceptionTypeMicOpenFail,
        AliEngineLocalDeviceExceptionTypeSpeakerOpenFail, AliEngineLocalDeviceExceptionTypeCameraOpenFail;

        /**
         * Unknown exception numbers read as the Unknown exception type, the first constant.
         */
        public static AliRtcEngineLocalDeviceExceptionType getAliRtcEngineLocalDeviceExceptionType(int value) {
            return byIndex(values(), value, AliEngineLocalDeviceExceptionTypeUnknown);
        }
    }

    public enum AliRtcVideoState {
        AliRtcVideoStateStopped, AliRtcVideoStateStarting, AliRtcVideoStateDecoding, AliRtcVideoStateFrozen;

        /**
         * Unknown state numbers read as Stopped, the first constant.
         */
        public static AliRtcVideoState getAliRtcVideoState(int value) {
            return byIndex(values(), value, AliRtcVideoStateStopped);
        }
    }

    public enum AliRtcVideoReason {
        AliRtcVideoReasonInternal, AliRtcVideoReasonNetworkCongestion, AliRtcVideoReasonNetworkRecovery,
        AliRtcVideoReasonLocalMuted, AliRtcVideoReasonRemoteMuted;

        /**
         * Unknown reason numbers read as Internal, the first constant.
         */
        public static AliRtcVideoReason getAliRtcVideoReason(int value) {
            return byIndex(values(), value, AliRtcVideoReasonInternal);
        }
    }

    public enum AliRtcVideoEncodedFrameType {
        AliRtcVideoEncodedFrameTypeNone, AliRtcVideoEncodedFrameTypeI, AliRtcVideoEncodedFrameTypeP;

        public static AliRtcVideoEncodedFrameType fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcVideoEncodedFrameTypeNone);
        }
    }

    public enum AliRtcDataMsgType {
        AliRtcDataMsgCustom, AliRtcDataMsgLiveStreaming;

        /**
         * 0 is Custom and 1 is LiveStreaming; any other number falls back to Custom.
         */
        public static AliRtcDataMsgType fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcDataMsgCustom);
        }
    }

    /** The parameter of AliRtcEngineNotify.onAudioRouteChanged; nothing here raises a route change. */
    public enum AliRtcAudioRouteType {
    }

    public enum AliRtcAudioAccompanyStateCode {
        AliRtcAudioAccompanyStarted, AliRtcAudioAccompanyStopped, AliRtcAudioAccompanyPaused,
        AliRtcAudioAccompanyResumed, AliRtcAudioAccompanyEnded, AliRtcAudioAccompanyFailed;

        /**
         * Unlike every other lookup in this class, the fallback is the last constant: 6 or -1
         * reads as Failed rather than as Started.
         */
        public static AliRtcAudioAccompanyStateCode fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcAudioAccompanyFailed);
        }
    }

    public enum AliRtcAudioAccompanyErrorCode {
        AliRtcAudioAccompanyNoError, AliRtcAudioAccompanyOpenFailed, AliRtcAudioAccompanyDecodeFailed;

        /**
         * Only 1 and 2 give an error constant; 0 and any out-of-range number read as NoError.
         */
        public static AliRtcAudioAccompanyErrorCode fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcAudioAccompanyNoError);
        }
    }

    public enum AliRtcLiveTranscodingState {
        AliRtcLiveTranscodingStateIdle, AliRtcLiveTranscodingStateConnecting, AliRtcLiveTranscodingStateRunning,
        AliRtcLiveTranscodingStateRecovering, AliRtcLiveTranscodingStateFailure;

        /**
         * Idle 0 through Failure 4; fromNativeIndex(getValue()) returns the same constant.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * Unknown numbers read as Idle, the first constant.
         */
        public static AliRtcLiveTranscodingState fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcLiveTranscodingStateIdle);
        }
    }

    public enum AliEngineLiveTranscodingErrorCode {
        AliEngineLiveTranscodingErrorCodeNone, AliEngineLiveTranscodingErrorCodeInvalidParam,
        AliEngineLiveTranscodingErrorCodeStreamNotFound, AliEngineLiveTranscodingErrorCodeServerError;

        /**
         * None 0 through ServerError 3, the same ordinal rule as the other enums.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * Unknown numbers read as None, the first constant.
         */
        public static AliEngineLiveTranscodingErrorCode fromNativeIndex(int index) {
            return byIndex(values(), index, AliEngineLiveTranscodingErrorCodeNone);
        }
    }

    public enum AliRtcTrascodingPublishTaskStatus {
        AliRtcTrascodingPublishTaskStatusStart, AliRtcTrascodingPublishTaskStatusUpdate,
        AliRtcTrascodingPublishTaskStatusStop;

        /**
         * Unknown numbers read as Start, the first constant, not as Stop.
         */
        public static AliRtcTrascodingPublishTaskStatus fromNativeIndex(int index) {
            return byIndex(values(), index, AliRtcTrascodingPublishTaskStatusStart);
        }
    }

    public enum AliRtcLiveTranscodingMixMode {
        AliRtcLiveTranscodingSINGLE, AliRtcLiveTranscodingMIX
    }

    public enum AliRtcLiveTranscodingSourceType {
        AliRtcLiveTranscodingCamera
    }

    public enum AliRtcLiveTranscodingStreamType {
        AliRtcLiveTranscodingOrigin, AliRtcLiveTranscodingAudio
    }

    public enum AliRtcLiveTranscodingVideoCodec {
        AliRtcLiveTranscodingVideoCodec_H264, AliRtcLiveTranscodingVideoCodec_H265
    }

    public enum AliRtcLiveTranscodingMediaProcessMode {
        AliRtcLiveTranscodingNormal
    }

    public enum AliRtcLiveTranscodingTaskProfile {
        AliRtcLiveTranscoding_Profile_1IN_1080P, AliRtcLiveTranscoding_Profile_4IN_1080P,
        AliRtcLiveTranscoding_Profile_16IN_1080P, AliRtcLiveTranscoding_Profile_Mixed
    }

    /**
     * Ordinals run 8000 as 0 to 48000 as 4; RtcEnumConverter.convertAudioSampleRate returns 4 for
     * anything it does not match.
     */
    public enum AliRtcLiveTranscodingAudioSampleRate {
        AliRtcLiveTranscoding_HZ_8000, AliRtcLiveTranscoding_HZ_16000, AliRtcLiveTranscoding_HZ_32000,
        AliRtcLiveTranscoding_HZ_44100, AliRtcLiveTranscoding_HZ_48000
    }

    public enum AliRtcLiveTranscodingCropMode {
        AliRtcLiveTranscodingCrop, AliRtcLiveTranscodingFill
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeCrop
    }

    public enum AliRtcRenderMirrorMode {
        /**
         * OnlyFront is the canvas default below, though RtcEnumConverter.toMirrorMode returns only
         * the other two.
         */
        AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllEnabled, AliRtcRenderMirrorModeAllDisabled
    }

    public enum AliRtcRotationMode {
        AliRtcRotationMode_0, AliRtcRotationMode_90, AliRtcRotationMode_180, AliRtcRotationMode_270
    }

    public enum AliRtcVideoEncoderMirrorMode {
        AliRtcVideoEncoderMirrorModeDisabled, AliRtcVideoEncoderMirrorModeEnabled
    }

    public enum AliRtcVideoEncoderOrientationMode {
        AliRtcVideoEncoderOrientationModeAdaptive, AliRtcVideoEncoderOrientationModeFixedLandscape,
        AliRtcVideoEncoderOrientationModeFixedPortrait
    }

    public enum AliRtcVideoCodecKindType {
        AliRtcVideoCodecKind_Encoder
    }

    public enum AliRtcVideoFormat {
        /**
         * Unknown is ordinal 0 and is the default in AliRtcRawDataFrame.
         */
        AliRtcVideoFormatUnknown, AliRtcVideoFormatBGRA, AliRtcVideoFormatI420, AliRtcVideoFormatNV21,
        AliRtcVideoFormatNV12, AliRtcVideoFormatRGBA, AliRtcVideoFormatTextureOES, AliRtcVideoFormatTexture2D,
        AliRtcVideoFormatH264, AliRtcVideoFormatH265
    }

    public enum AliRtcVideoSourceType {
        AliRtcSdkStreamTypeCapture
    }

    public enum AliRtcCaptureOutputPreference {
        ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO, ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,
        ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW
    }

    /** Rear is 0 and front is 1, as the pusher's camera ids. */
    public enum AliRtcCameraDirection {
        CAMERA_REAR, CAMERA_FRONT
    }

    public enum AliRtcAudioProfile {
        AliRtcEngineLowQualityMode, AliRtcEngineBasicQualityMode, AliRtcEngineHighQualityMode
    }

    public enum AliRtcAudioScenario {
        AliRtcSceneDefaultMode, AliRtcSceneMediaMode, AliRtcSceneMusicMode
    }

    public enum AliRtcMuteLocalAudioMode {
        AliRtcMuteAudioModeDefault
    }

    public enum AliRtcAudioEffectVoiceChangerMode {
        AliRtcAudioEffectVoiceChangerOff, AliRtcAudioEffectVoiceChangerOldMan,
        AliRtcAudioEffectVoiceChangerBabyBoy, AliRtcAudioEffectVoiceChangerBabyGirl,
        AliRtcAudioEffectVoiceChangerRobot, AliRtcAudioEffectVoiceChangerDaimo,
        AliRtcAudioEffectVoiceChangerKTV, AliRtcAudioEffectVoiceChangerEcho
    }

    public enum AliRtcAudioEffectReverbMode {
        AliRtcAudioEffectReverbOff, AliRtcAudioEffectReverbVocal_I, AliRtcAudioEffectReverbVocal_II,
        AliRtcAudioEffectReverbBathroom, AliRtcAudioEffectReverbSmallRoomBright,
        AliRtcAudioEffectReverbSmallRoomDark, AliRtcAudioEffectReverbMediumRoom,
        AliRtcAudioEffectReverbLargeRoom, AliRtcAudioEffectReverbChurchHall
    }

    // ==================== data classes ====================
    public static class AliRtcStats {
        /**
         * Every field starts at zero and none is derived from another here; sentLossRate, for
         * instance, is not computed from sentLossPkts and sentExpectedPkts.
         */
        public long availableSendKbitrate;
        public long sentKbitrate;
        public long rcvdKbitrate;
        public long sentBytes;
        public long rcvdBytes;
        public float cpuUsage;
        public float systemCpuUsage;
        public long videoRcvdKbitrate;
        public long videoSentKbitrate;
        public long callDuration;
        public float sentLossRate;
        public long sentLossPkts;
        public long sentExpectedPkts;
        public float rcvdLossRate;
        public long rcvdLossPkts;
        public long rcvdExpectedPkts;
        public long lastmileDelay;
    }

    public static class AliRtcLocalAudioStats {
        /**
         * The track starts null, unlike the numeric fields, which start at zero.
         */
        public AliRtcAudioTrack track;
        public int sentSamplerate;
        public int numChannel;
        public int sentBitrate;
        public int sentLoss;
        public int rtt;
        public long sendBytes;
    }

    public static class AliRtcLocalVideoStats {
        public AliRtcVideoTrack track;
        public int captureWidth;
        public int captureHeight;
        public int encodeWidth;
        public int encodeHeight;
        public int targetEncodeBitrate;
        public int actualEncodeBitrate;
        public int sentBitrate;
        public int captureFps;
        public int sentFps;
        public int encodeFps;
        public int avgQp;
        public int rtt;
        public long videoSendBytes;
        public int renderFps;
    }

    public static class AliRtcRemoteAudioStats {
        public String userId;
        public AliRtcAudioTrack audioTrack;
        public int sampleRate;
        public int channels;
        public int quality;
        public int audioLossRate;
        public int rcvdBitrate;
        public int totalFrozenTimes;
        public int audioTotalFrozenTime;
        public int audioTotalFrozenRate;
        public int network_transport_delay;
        public int jitter_buffer_delay;
        public int rtt;
        public int packetLossRate;
        public int e2eDelay;
        public long recvBytes;
    }

    public static class AliRtcRemoteVideoStats {
        public String userId;
        public AliRtcVideoTrack track;
        public int width;
        public int height;
        public int decodeFps;
        public int renderFps;
        public int frozenTimes;
        public int videoTotalFrozenTime;
        public int videoTotalFrozenRate;
        public int rtt;
        public int e2eDelay;
        public int packetLossRate;
        public int rtpLoss;
        public int rtpCount;
        public int recvBitrate;
        public long recvBytes;
    }

    public static class AlirtcNetworkQualityProbeResult {
        public int rtt;
        public int uplinkPacketLossRate;
        public int upLinkAvailableBandwidth;
        public int upLinkJitter;
        public int downLinkPacketLossRate;
        public int downLinkAvailableBandwidth;
        public int downLinkJitter;
    }

    public static class AliRtcAudioFileInfo {
        public String filePath;
        public long durationMs;

        @Override
        public String toString() {
            // Only the path and duration are printed.
            return "{filePath=" + filePath + ", durationMs=" + durationMs + "}";
        }
    }

    public static class AliRtcDataChannelMsg {
        /**
         * type and data start null until filled.
         */
        public AliRtcDataMsgType type;
        public long networkTime;
        public int progress;
        public byte[] data;
    }

    public static class AliRtcVideoDimensions {
        public int width;
        public int height;

        /**
         * Stores width and height as given, with no check for zero or negative sizes.
         */
        public AliRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        /**
         * Defaults to 640x480 at 15 fps, with bitrate, minimum bitrate and key frame interval at
         * 0. Each configuration builds its own dimensions object, so resizing one does not change
         * another.
         */
        public AliRtcVideoDimensions dimensions = new AliRtcVideoDimensions(640, 480);
        public int frameRate = 15;
        public int bitrate = 0;
        public int minBitrate = 0;
        /** Key frame interval in ms. */
        public int keyFrameInterval = 0;
        public AliRtcVideoEncoderMirrorMode mirrorMode = AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
        public AliRtcVideoEncoderOrientationMode orientationMode = AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeAdaptive;
    }

    public static class AliRtcVideoCanvas {
        public View view;
        public int backgroundColor;
        /**
         * The view starts null and backgroundColor starts at 0, with Auto render, OnlyFront
         * mirroring and no rotation.
         */
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
        public AliRtcRenderMirrorMode mirrorMode = AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        public AliRtcRotationMode rotationMode = AliRtcRotationMode.AliRtcRotationMode_0;
    }

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCaptureOutputPreference preference = AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO;
        /**
         * Defaults to the front camera with the automatic output preference.
         */
        public AliRtcCameraDirection cameraDirection = AliRtcCameraDirection.CAMERA_FRONT;
    }

    /** A raw video frame handed to the engine. */
    public static class AliRtcRawDataFrame {
        public AliRtcVideoFormat format = AliRtcVideoFormat.AliRtcVideoFormatUnknown;
        public byte[] frame;
        public int width;
        public int height;
        public int rotation;
        public int videoFrameLength;
        public long timestamp;

        /**
         * Leaves frame null, videoFrameLength 0 and format Unknown for the caller to fill in.
         */
        public AliRtcRawDataFrame() {
        }

        public AliRtcRawDataFrame(byte[] frame) {
            this.frame = frame;
            // The length is taken from the array once. A 640x480 I420 buffer of 460800 bytes gives
            // 460800, and a null frame gives 0. Assigning a new frame later does not update it.
            this.videoFrameLength = frame == null ? 0 : frame.length;
        }
    }

    public static class AliRtcAudioAccompanyConfig {
        /** Times to play; -1 loops forever. */
        public int loopCycles = 1;
        /**
         * Both volumes start at 50, and playback starts at position 0 ms.
         */
        public int publishVolume = 50;
        public int playoutVolume = 50;
        public int startPosMs = 0;
    }

    /** A video frame handed to the observers. */
    public static class AliRtcVideoSample {
        /**
         * Defaults to I420, the same format the video observer below prefers by default; data
         * starts null.
         */
        public AliRtcVideoFormat format = AliRtcVideoFormat.AliRtcVideoFormatI420;
        public ByteBuffer data;
        public int width;
        public int height;
        public int rotate;
        public float[] matrix;
    }

    /** What the audio observers receive; the stand-in engine raises no audio frames or volumes. */
    public static class AliRtcAudioFrame {
    }

    public static class AliRtcAudioVolume {
    }

    // ==================== observers ====================
    /** Sees the local video texture before it is encoded. */
    public interface AliRtcTextureObserver {
        /**
         * Three steps per texture context: creation, then one update per frame, then destroy.
         */
        void onTextureCreate(long context);

        /** Returns the texture to use from here on. */
        int onTextureUpdate(int texture, int width, int height, AliRtcVideoSample sample);

        void onTextureDestroy();
    }

    /** Sees raw video samples; the defaults keep the frames unchanged. */
    public static class AliRtcVideoObserver {
        public boolean onLocalVideoSample(AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) {
            return false;
        }

        public boolean onRemoteVideoSample(String userId, AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) {
            return false;
        }

        public boolean onPreEncodeVideoSample(AliRtcVideoSourceType sourceType, AliRtcVideoSample sample) {
            return false;
        }

        public boolean onGetIfUserFetchObserverData() {
            return false;
        }

        /**
         * I420 by default, matching AliRtcVideoSample's default format.
         */
        public AliRtcVideoFormat onGetVideoFormatPreference() {
            return AliRtcVideoFormat.AliRtcVideoFormatI420;
        }

        /**
         * 0 is the default alignment; an override can ask for another.
         */
        public int onGetVideoAlignment() {
            return 0;
        }

        /** Bit set of the observed positions: 1 captured, 2 pre-encode, 4 pre-render. */
        public int onGetObservedFramePosition() {
            // 1 | 4 is 5: captured and pre-render positions are set, and the pre-encode bit 2 is
            // clear. An override returning 1 | 2 | 4, which is 7, selects all three.
            return 1 | 4;
        }

        public boolean onGetObserverDataMirrorApplied() {
            return false;
        }

        public boolean onGetSmoothRenderingEnabled() {
            return false;
        }
    }

    public interface AliRtcAudioFrameObserver {
        /**
         * An interface, unlike the video observer: an implementer must supply all six hooks and
         * their boolean results.
         */
        boolean onCapturedAudioFrame(AliRtcAudioFrame frame);

        boolean onProcessCapturedAudioFrame(AliRtcAudioFrame frame);

        boolean onPublishAudioFrame(AliRtcAudioFrame frame);

        boolean onPlaybackAudioFrame(AliRtcAudioFrame frame);

        boolean onMixedAllAudioFrame(AliRtcAudioFrame frame);

        boolean onRemoteUserAudioFrame(String userId, AliRtcAudioFrame frame);
    }

    public static class AliRtcAudioVolumeObserver {
        /**
         * Both hooks do nothing by default, so a subclass overrides only the ones it needs.
         */
        public void onAudioVolume(List<AliRtcAudioVolume> speakers, int totalVolume) {
        }

        public void onActiveSpeaker(String uid) {
        }
    }
}
