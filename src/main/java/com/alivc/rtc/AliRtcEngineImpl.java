/*
 * Implements the engine by forwarding calls to a native object identified by mNativeHandle, which
 * is created in the constructor and released in destroy. Most settings are stored as named double
 * values through set and read back through get, with booleans as 1/0 and enums as their ordinals;
 * operations with real behaviour use dedicated natives. mCallback is handed to nativeCreate, and
 * listener changes happen under the static mListenerLock. Whether that lock is held is passed to
 * nativeDestroy and nativeLeaveChannel as their inCallback flag. Pushed local frames come back
 * through onLocalVideoFrame and fan out to the video sample and texture observers, which are
 * guarded by this instance's monitor.
 */
package com.alivc.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.alivc.rtc.logging.Logger;
import com.aliyun.aio.keep.CalledByNative;

import java.nio.ByteBuffer;

/**
 * The engine over the native library. Events come back through an {@link AliRtcEngineNativeCallback};
 * plain settings go through one key/value pair of natives, everything with behaviour has its own.
 */
class AliRtcEngineImpl extends AliRtcEngine {
    /**
     * Log tag used for every Logger call in this class.
     */
    private static final String TAG = "AliRtcEngineImpl";
    /** Held while any listener runs; see AliRtcEngineNativeCallback. */
    static final Object mListenerLock = new Object();

    /**
     * This is built before nativeCreate so the native object receives a ready callback. It is kept
     * final because listeners are later set on it, not replaced.
     */
    private final AliRtcEngineNativeCallback mCallback;
    /**
     * Passed as the first argument to every native. It is set to 0 by destroy, so any call made
     * afterwards hands 0 to the native side.
     */
    private long mNativeHandle;
    /**
     * A local copy of the listener given to mCallback, used so snapshotVideo can report directly.
     * It is read and written only under mListenerLock.
     */
    private AliRtcEngineEventListener mEventListener;
    /**
     * mVideoObserver, mTextureObserver and mTextureCreated are guarded by this instance's monitor,
     * not by mListenerLock.
     */
    private AliRtcVideoObserver mVideoObserver;
    private AliRtcTextureObserver mTextureObserver;
    /**
     * This is true after onTextureCreate has been called for the current texture observer and
     * before the matching onTextureDestroy. It keeps create and destroy paired one to one.
     */
    private boolean mTextureCreated;

    /**
     * The order matters: mCallback must exist before nativeCreate, and the handle must exist
     * before set writes "encoderCodec". The codec is H265 only when extras contains that exact
     * substring, so null or empty extras give H264.
     */
    AliRtcEngineImpl(Context context, String extras) {
        mCallback = new AliRtcEngineNativeCallback(this);
        mNativeHandle = nativeCreate(mCallback);
        boolean h265 = extras != null && extras.contains("CODEC_TYPE_VIDEO_ENCODER_H265");
        set("encoderCodec", (h265 ? AliRtcVideoFormat.AliRtcVideoFormatH265 : AliRtcVideoFormat.AliRtcVideoFormatH264).ordinal());
        Logger.info(TAG, "create, extras: " + extras);
    }

    /** Called by the native callback when an event buffer cannot be parsed. */
    void internalReportFeedback(String uid, String channel, String message) {
        Logger.info(TAG, "feedback, uid: " + uid + ", channel: " + channel + ", " + message);
    }

    /**
     * Every key/value setting funnels through here as a double. The native status code is returned
     * unchanged, so callers that chain several sets keep only the last status.
     */
    private int set(String key, double value) {
        return nativeSetValue(mNativeHandle, key, value);
    }

    /**
     * Booleans are stored as 1 or 0, which is why the boolean getters test get(...) != 0.
     */
    private int set(String key, boolean value) {
        return set(key, value ? 1 : 0);
    }

    private double get(String key) {
        return nativeGetValue(mNativeHandle, key);
    }

    /**
     * The texture observer is unregistered first because that path calls set, which needs a live
     * handle, and it also fires onTextureDestroy. After nativeDestroy the handle is zeroed and the
     * singleton slot is cleared.
     */
    @Override
    public void destroy() {
        unRegisterLocalVideoTextureObserver();
        nativeDestroy(mNativeHandle, Thread.holdsLock(mListenerLock));
        mNativeHandle = 0;
        clearInstance(this);
    }

    /**
     * Both fields change together under the lock. Since the lock is held while a listener runs, a
     * swap waits for any listener call in progress to return.
     */
    @Override
    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        synchronized (mListenerLock) {
            mEventListener = listener;
            mCallback.setEventListener(listener);
        }
    }

    @Override
    public void setRtcEngineNotify(AliRtcEngineNotify listener) {
        synchronized (mListenerLock) {
            mCallback.setNotifyListener(listener);
        }
    }

    /** The stand-in has no tunable parameters; the text is only logged. */
    @Override
    public int setParameter(String param) {
        Logger.info(TAG, "setParameter: " + param);
        return 0;
    }

    @Override
    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        // Enums are stored by ordinal here and throughout. Reordering enum constants changes the
        // values the native side sees, and a null enum argument throws when ordinal() is called.
        return set("channelProfile", profile.ordinal());
    }

    @Override
    public int setClientRole(AliRTCSdkClientRole role) {
        return set("clientRole", role.ordinal());
    }

    @Override
    public int enableStatsReport(boolean enable) {
        return set("statsReport", enable);
    }

    @Override
    public int enableEncryption(boolean enable) {
        return set("encryption", enable);
    }

    /**
     * A null authInfo fails with -1 before reaching native code. channelId and userId come from
     * authInfo, and userName is passed as given.
     */
    @Override
    public int joinChannel(AliRtcAuthInfo authInfo, String userName) {
        if (authInfo == null) {
            return -1;
        }
        return nativeJoinChannel(mNativeHandle, authInfo.channelId, authInfo.userId, userName);
    }

    /**
     * The inCallback flag is true when leaveChannel is called from inside a listener, because
     * listeners run under mListenerLock.
     */
    @Override
    public int leaveChannel() {
        return nativeLeaveChannel(mNativeHandle, Thread.holdsLock(mListenerLock));
    }

    @Override
    public boolean isInCall() {
        return nativeIsInCall(mNativeHandle);
    }

    /**
     * Audio and video share one native, which is selected by its video flag: false here, true for
     * publishLocalVideoStream.
     */
    @Override
    public int publishLocalAudioStream(boolean enable) {
        return nativePublish(mNativeHandle, false, enable);
    }

    @Override
    public int publishLocalVideoStream(boolean enable) {
        return nativePublish(mNativeHandle, true, enable);
    }

    @Override
    public int setDefaultSubscribeAllRemoteAudioStreams(boolean sub) {
        return set("defaultSubAudio", sub);
    }

    @Override
    public int setDefaultSubscribeAllRemoteVideoStreams(boolean sub) {
        return set("defaultSubVideo", sub);
    }

    /**
     * A null channelId targets the current channel, while subscribeRemoteDestChannelStream passes
     * an explicit one. videoTrack must not be null because its ordinal is taken.
     */
    @Override
    public int subscribeRemoteMediaStream(String uid, AliRtcVideoTrack videoTrack, boolean subVideo, boolean subAudio) {
        return nativeSubscribe(mNativeHandle, null, uid, videoTrack.ordinal(), subVideo, subAudio);
    }

    @Override
    public int subscribeRemoteDestChannelStream(String channelId, String uid, AliRtcVideoTrack videoTrack, boolean subVideo, boolean subAudio) {
        return nativeSubscribe(mNativeHandle, channelId, uid, videoTrack.ordinal(), subVideo, subAudio);
    }

    /** The stand-in plays no remote audio, so there is nothing to mute. */
    @Override
    public int muteRemoteAudioPlaying(String uid, boolean mute) {
        return uid == null ? -1 : 0;
    }

    /**
     * Both arguments must be non-null, but only taskId is passed on to the native update.
     */
    @Override
    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        if (taskId == null || param == null) {
            return -1;
        }
        return nativeUpdateLiveStream(mNativeHandle, taskId);
    }

    /** Media extension messages need a call; the stand-in has nobody to deliver them to. */
    @Override
    public int sendMediaExtensionMsg(byte[] message, int repeatCount, int delay, boolean isKeyFrame) {
        return message != null && nativeIsInCall(mNativeHandle) ? 0 : -1;
    }

    @Override
    public SurfaceView createRenderSurfaceView(Context context) {
        return context == null ? null : new SurfaceView(context);
    }

    /**
     * The setting records only whether a canvas was given (1 or 0).
     */
    @Override
    public int setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
        return set("localView", canvas != null);
    }

    /** The stand-in draws no remote video. */
    @Override
    public int setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        return uid == null ? -1 : 0;
    }

    @Override
    public int startPreview() {
        return nativeStartPreview(mNativeHandle);
    }

    /**
     * Stopping writes preview = 0 as a plain setting, while starting goes through its own native.
     */
    @Override
    public int stopPreview() {
        return set("preview", false);
    }

    @Override
    public int enableLocalVideo(boolean enable) {
        return set("localVideo", enable);
    }

    @Override
    public int muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        return set("cameraMuted", mute);
    }

    /**
     * If the config or its dimensions are null, the method fails before any key is written.
     * Otherwise it writes five keys in order and returns only the bitrate status. A null
     * mirrorMode throws after width, height and fps are already stored.
     */
    @Override
    public int setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration config) {
        if (config == null || config.dimensions == null) {
            return -1;
        }
        set("encWidth", config.dimensions.width);
        set("encHeight", config.dimensions.height);
        set("fps", config.frameRate);
        set("encMirror", config.mirrorMode.ordinal());
        return set("bitrate", config.bitrate);
    }

    /**
     * kind is not consulted; the stored ordinal from the constructor is mapped back through
     * values(). For example, extras containing the H265 marker yield AliRtcVideoFormatH265 here.
     */
    @Override
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        return AliRtcVideoFormat.values()[(int) get("encoderCodec")];
    }

    /** The stand-in's snapshot is a blank frame of the encoder size, reported to the event listener. */
    @Override
    public int snapshotVideo(String userId, AliRtcVideoTrack track) {
        int width = (int) get("encWidth");
        int height = (int) get("encHeight");
        int[] pixels = nativeSnapshot(mNativeHandle);
        if (pixels == null || pixels.length != width * height) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The listener is called synchronously under mListenerLock. The method returns 0 even when
        // no listener is set, in which case the bitmap is dropped.
        synchronized (mListenerLock) {
            if (mEventListener != null) {
                mEventListener.onSnapshotComplete(userId, track, bitmap, true);
            }
        }
        return 0;
    }

    @Override
    public int setExternalVideoSource(boolean enable, boolean useTexture, AliRtcVideoTrack track, AliRtcRenderMode renderMode) {
        return set("externalVideo", enable);
    }

    /**
     * A null frame or null frame data fails early with -1. frame.format must be non-null for its
     * ordinal, and the native status is returned as is.
     */
    @Override
    public int pushExternalVideoFrame(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        if (frame == null || frame.frame == null) {
            return -1;
        }
        return nativePushVideoFrame(mNativeHandle, frame.frame, frame.format.ordinal(), frame.width, frame.height,
                frame.rotation);
    }

    @Override
    public int setExternalImageData(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        return set("externalImage", frame != null && frame.frame != null);
    }

    /**
     * The shared "videoObserver" flag stays 1 while either observer is registered. For example,
     * removing the sample observer while a texture observer remains still leaves it at 1.
     */
    @Override
    public synchronized void registerVideoSampleObserver(AliRtcVideoObserver observer) {
        mVideoObserver = observer;
        set("videoObserver", observer != null || mTextureObserver != null);
    }

    @Override
    public void unRegisterVideoSampleObserver() {
        registerVideoSampleObserver(null);
    }

    /**
     * When a different observer replaces one that already received onTextureCreate, the old one
     * gets onTextureDestroy first, under this monitor. Re-registering the same observer leaves it
     * created.
     */
    @Override
    public synchronized void registerLocalVideoTextureObserver(AliRtcTextureObserver observer) {
        if (observer != mTextureObserver && mTextureCreated) {
            mTextureObserver.onTextureDestroy();
            mTextureCreated = false;
        }
        mTextureObserver = observer;
        set("videoObserver", observer != null || mVideoObserver != null);
    }

    @Override
    public void unRegisterLocalVideoTextureObserver() {
        registerLocalVideoTextureObserver(null);
    }

    /** The stand-in hands each pushed external frame to the registered observers through here. */
    @CalledByNative
    private void onLocalVideoFrame(byte[] data, int format, int width, int height, int rotation) {
        AliRtcVideoSample sample = new AliRtcVideoSample();
        sample.format = AliRtcVideoFormat.values()[format];
        sample.data = ByteBuffer.allocateDirect(data.length);
        sample.data.put(data).flip();
        sample.width = width;
        sample.height = height;
        sample.rotate = rotation;
        AliRtcVideoObserver videoObserver;
        AliRtcTextureObserver textureObserver;
        // The observers are captured under the monitor but called outside it, so a slow observer
        // does not block registration. onTextureCreate fires once, on the first frame after
        // registration, inside the lock.
        synchronized (this) {
            videoObserver = mVideoObserver;
            textureObserver = mTextureObserver;
            if (textureObserver != null && !mTextureCreated) {
                mTextureCreated = true;
                textureObserver.onTextureCreate(0);
            }
        }
        // Texture id 0 is used for both create and update, and both observers receive the same
        // sample object.
        if (videoObserver != null) {
            videoObserver.onLocalVideoSample(AliRtcVideoSourceType.AliRtcSdkStreamTypeCapture, sample);
        }
        if (textureObserver != null) {
            textureObserver.onTextureUpdate(0, width, height, sample);
        }
    }

    /**
     * A null config returns -1. The preference is written before the direction, and only the
     * direction's status is returned.
     */
    @Override
    public int setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration config) {
        if (config == null) {
            return -1;
        }
        set("capturePreference", config.preference.ordinal());
        return set("cameraDirection", config.cameraDirection.ordinal());
    }

    /**
     * This toggles between ordinals 0 and 1, since 1 - 0 = 1 and 1 - 1 = 0. A stored value outside
     * 0 or 1 does not toggle; for example, 2 becomes -1.
     */
    @Override
    public int switchCamera() {
        return set("cameraDirection", 1 - get("cameraDirection"));
    }

    @Override
    public int setCameraZoom(float zoom) {
        return set("zoom", zoom);
    }

    @Override
    public float GetCameraMaxZoomFactor() {
        // Stored values are doubles and are narrowed to float for these getters.
        return (float) get("maxZoom");
    }

    @Override
    public float GetCurrentZoom() {
        return (float) get("zoom");
    }

    @Override
    public int setCameraFlash(boolean flash) {
        return set("flash", flash);
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return get("faceFocusSupported") != 0;
    }

    /**
     * The success of the call is reported as true when the native status is 0.
     */
    @Override
    public boolean setCameraAutoFocusFaceModeEnabled(boolean enable) {
        return set("faceFocus", enable) == 0;
    }

    /**
     * x is written before y, and only y's status is returned.
     */
    @Override
    public int setCameraFocusPoint(float x, float y) {
        set("focusX", x);
        return set("focusY", y);
    }

    @Override
    public int SetExposure(float exposure) {
        return set("exposure", exposure);
    }

    @Override
    public float GetCurrentExposure() {
        return (float) get("exposure");
    }

    @Override
    public float GetMinExposure() {
        return (float) get("minExposure");
    }

    @Override
    public float GetMaxExposure() {
        return (float) get("maxExposure");
    }

    @Override
    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        set("audioProfile", profile.ordinal());
        return set("audioScenario", scenario.ordinal());
    }

    @Override
    public int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        set("micMuteMode", mode.ordinal());
        return set("micMuted", mute);
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return set("playoutVolume", volume);
    }

    @Override
    public int setRecordingVolume(int volume) {
        return set("recordingVolume", volume);
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        return set("speaker", enable);
    }

    @Override
    public boolean isSpeakerOn() {
        return get("speaker") != 0;
    }

    @Override
    public int enableEarBack(boolean enable) {
        return set("earBack", enable);
    }

    @Override
    public int startIntelligentDenoise() {
        return set("denoise", true);
    }

    @Override
    public int stopIntelligentDenoise() {
        return set("denoise", false);
    }

    @Override
    public int setAudioEffectVoiceChangerMode(AliRtcAudioEffectVoiceChangerMode mode) {
        return set("voiceChanger", mode.ordinal());
    }

    @Override
    public int setAudioEffectReverbMode(AliRtcAudioEffectReverbMode mode) {
        return set("reverb", mode.ordinal());
    }

    @Override
    public int setExternalAudioSource(boolean enable, int sampleRate, int channelsPerFrame) {
        set("externalAudioRate", sampleRate);
        set("externalAudioChannels", channelsPerFrame);
        return set("externalAudio", enable);
    }

    @Override
    public int pushExternalAudioFrameRawData(byte[] data, int length, long timestamp) {
        // length must lie between 0 and data.length. For example, a 1920-byte array with length
        // 3840 returns -1.
        if (data == null || length < 0 || length > data.length) {
            return -1;
        }
        // After validation, the result depends only on whether the externalAudio flag is set (0)
        // or not (-1).
        return get("externalAudio") != 0 ? 0 : -1;
    }

    @Override
    public int setMixedWithMic(boolean mixed) {
        return set("mixedWithMic", mixed);
    }

    /** The stand-in produces no audio frames or volumes, so these observers are never called. */
    @Override
    public void registerAudioFrameObserver(AliRtcAudioFrameObserver observer) {
    }

    @Override
    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
    }

    @Override
    public int startAudioAccompany(String fileName, AliRtcAudioAccompanyConfig config) {
        // The volumes are stored before the native start, so the volume getters reflect them even
        // when starting fails.
        if (fileName == null || config == null) {
            return -1;
        }
        set("accompanyPublishVolume", config.publishVolume);
        set("accompanyPlayoutVolume", config.playoutVolume);
        return nativeStartAccompany(mNativeHandle, fileName, config.startPosMs);
    }

    @Override
    public int stopAudioAccompany() {
        // Stop, pause, resume and the position query all share nativeAccompany and differ only by
        // the action code.
        return nativeAccompany(mNativeHandle, ACCOMPANY_STOP);
    }

    @Override
    public int pauseAudioAccompany() {
        return nativeAccompany(mNativeHandle, ACCOMPANY_PAUSE);
    }

    @Override
    public int resumeAudioAccompany() {
        return nativeAccompany(mNativeHandle, ACCOMPANY_RESUME);
    }

    /**
     * Publish and playout volume are set to the same value, and only the playout status is
     * returned.
     */
    @Override
    public int setAudioAccompanyVolume(int volume) {
        set("accompanyPublishVolume", volume);
        return set("accompanyPlayoutVolume", volume);
    }

    @Override
    public int getAudioAccompanyPublishVolume() {
        return (int) get("accompanyPublishVolume");
    }

    @Override
    public int getAudioAccompanyPlayoutVolume() {
        return (int) get("accompanyPlayoutVolume");
    }

    @Override
    public int getAudioAccompanyCurrentPosition() {
        // The position comes back directly as the native int return value of the query action.
        return nativeAccompany(mNativeHandle, ACCOMPANY_POSITION);
    }

    /** The stand-in decodes nothing, so the length of a track is unknown (0). */
    @Override
    public int getAudioAccompanyDuration() {
        return (int) get("accompanyDuration");
    }

    /**
     * Action codes for nativeAccompany; their values must match what the native side expects for
     * each action.
     */
    private static final int ACCOMPANY_STOP = 0;
    private static final int ACCOMPANY_PAUSE = 1;
    private static final int ACCOMPANY_RESUME = 2;
    private static final int ACCOMPANY_POSITION = 3;

    private native long nativeCreate(AliRtcEngineNativeCallback callback);
    /**
     * inCallback tells the native side whether the call was made from inside a listener, that is,
     * with mListenerLock held.
     */
    private native void nativeDestroy(long handle, boolean inCallback);
    private native int nativeSetValue(long handle, String key, double value);
    private native double nativeGetValue(long handle, String key);
    private native int nativeJoinChannel(long handle, String channelId, String userId, String userName);
    private native int nativeLeaveChannel(long handle, boolean inCallback);
    private native boolean nativeIsInCall(long handle);
    private native int nativePublish(long handle, boolean video, boolean enable);
    private native int nativeSubscribe(long handle, String channelId, String uid, int videoTrack, boolean subVideo, boolean subAudio);
    private native int nativeUpdateLiveStream(long handle, String taskId);
    private native int nativeStartPreview(long handle);
    /**
     * Returns ARGB ints that snapshotVideo checks against the stored encoder width and height, or
     * null.
     */
    private native int[] nativeSnapshot(long handle);
    private native int nativePushVideoFrame(long handle, byte[] data, int format, int width, int height, int rotation);
    private native int nativeStartAccompany(long handle, String path, int startPosMs);
    private native int nativeAccompany(long handle, int action);
}
