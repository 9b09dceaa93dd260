/*
 * Implements the live-pusher interface on top of an RTC engine obtained from RtcEngineProxy, and
 * also receives that proxy's engine events as its RtcPusherCallback. init must run first: it
 * checks the license, keeps the config, sets up crash and event reporting, registers this object
 * with the proxy and sets up the engine. Most API methods fetch the engine from the proxy and
 * return quietly, or return -1, when it is absent, then report a LiveEventReporter event after
 * acting. Engine callbacks are passed on to the app's listeners, mostly through MainThread.post,
 * and are also reported. destroy stops everything and clears the shared state.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomAudioFilter;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.LiveStreamType;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveCrashManager;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushInstance;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.live.pusher.ILivePusher;
import com.alivc.live.pusher.event.SendDataTimeoutEvent;
import com.alivc.live.pusher.event.BGMEarsBackEvent;
import com.alivc.live.pusher.event.BGMPlayEvent;
import com.alivc.live.pusher.event.BGMLoopEvent;
import com.alivc.live.pusher.event.FlashEvent;
import com.alivc.live.pusher.event.PreviewStartEvent;
import com.alivc.live.pusher.event.StartPushEvent;
import com.alivc.live.pusher.event.LiveMixTranscodingEvent;
import com.alivc.live.pusher.event.ConnectFailEvent;
import com.alivc.live.pusher.event.LicenseEvent;
import com.alivc.live.pusher.event.PushStartedEvent;
import com.alivc.live.pusher.event.UnmuteEvent;
import com.alivc.live.pusher.event.PreviewStopEvent;
import com.alivc.live.pusher.event.MuteEvent;
import com.alivc.live.pusher.event.StopPushEvent;
import com.alivc.live.pusher.event.NetworkMobilityEvent;
import com.alivc.live.pusher.event.PushStoppedEvent;
import com.alivc.live.pusher.event.NetworkPoorEvent;
import com.alivc.live.pusher.event.CameraSwitchEvent;
import com.alivc.live.pusher.event.NetworkRecoveredEvent;
import com.alivc.live.pusher.event.PushPausedEvent;
import com.alivc.live.pusher.event.report.LiveEventReporter;
import com.alivc.live.pusher.event.PushRestartEvent;
import com.alivc.live.pusher.event.PushResumedEvent;
import com.alivc.live.pusher.event.PauseEvent;
import com.alivc.live.pusher.event.ReconnectPushEvent;
import com.alivc.live.pusher.event.ReconnectFailEvent;
import com.alivc.live.pusher.event.ReconnectStartEvent;
import com.alivc.live.pusher.event.ReconnectSucceedEvent;
import com.alivc.live.pusher.event.RestartPushEvent;
import com.alivc.live.pusher.event.ResumeEvent;
import com.alivc.live.pusher.event.ErrorEvent;
import com.alivc.live.pusher.event.ConnectionLostEvent;
import com.alivc.live.pusher.common.NativeLibraryChecker;
import com.alivc.live.pusher.common.LicenseManager;
import com.alivc.live.utils.NativeMemoryUtils;
import com.alivc.rtc.AliRtcEngine;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.webrtc.ali.MainThread;
import org.webrtc.utils.AlivcLog;

/**
 * 推流器实现类，封装了AliRtcEngine的功能
 */
@CalledByNative
class AlivcRTCLivePusherImpl implements ILivePusher, RtcPusherCallback {
    public static final String TAG = "AlivcRTCLivePusherImpl";
    private android.content.Context mContext = null;
    /**
     * Every engine operation goes through this proxy. It hands out the engine and answers
     * isPushing and getPushUrl, so the push state and the publish URL are read from it rather than
     * kept in this class.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    /**
     * Set by init and cleared by destroy. isPushHasAudio, isPushHasVideo and isExternStreamPush
     * all read it, so while it is null they return false and most audio and video methods do
     * nothing.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    /**
     * Weak, so this object does not keep the app's pusher alive. Listener callbacks pass its
     * referent, which may be null once that pusher has been collected.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;
    private AlivcLiveCrashManager mCrashManager = null;

    /**
     * Listeners set by the app. Each posted callback reads its listener when it runs, and destroy
     * clears all four.
     */
    private AlivcLivePushInfoListener mPushInfoListener = null;
    private AlivcLivePushErrorListener mPushErrorListener = null;
    private AlivcLivePushNetworkListener mPushNetworkListener = null;
    private AlivcLivePushBGMListener mPushBGMListener = null;

    /**
     * Custom processing hooks set by the app. The detect and filter hooks are driven by
     * mAliRtcTextureObserver and mAliRtcVideoObserver, and the texture observer nulls both when
     * its texture is destroyed.
     */
    private AlivcLivePushCustomDetect mCustomDetect = null;
    private AlivcLivePushCustomFilter mCustomFilter = null;
    private AlivcLivePushCustomAudioFilter mCustomAudioFilter = null;

    /**
     * Canvas created by startPreview. setPreviewMirror and setPreviewMode change its fields and
     * re-apply it. Both log and return while it is null, so they only take effect after a preview
     * has been set up.
     */
    private AliRtcEngine.AliRtcVideoCanvas mVideoCanvas = null;
    /**
     * Tracks which way the camera faces without asking the engine. It starts from the config's
     * camera type, and switchCamera flips it on each call. The mirror mode is derived from it
     * together with the preview-mirror flag.
     */
    private boolean mIsCameraFront = false;

    /**
     * Accompaniment settings and path of the background music last started. setBGMLoop reuses both
     * to restart playback, and stopBGMAsync clears the path, which turns that restart off.
     */
    private AliRtcEngine.AliRtcAudioAccompanyConfig mAudioAccompanyConfig = null;
    private String mCurrentBGMPathUrl = null;

    /**
     * Local copies of the bitrate bounds, used to cross-check new values: a new target may not
     * drop below the current minimum, and a new minimum may not exceed the current target. Both
     * start from the config in setDefaultValues.
     */
    private int mCurrentTargetBitrate = 0;
    private int mCurrentMinBitrate = 0;

    /**
     * Flags used by checkFirstFrameSent. The audio and video flags are set by the first-packet
     * callbacks while pushing, and the event flag makes onFirstFramePushed fire once per push.
     * stopPush clears all three so the next push can report again.
     */
    private boolean isPushSentFirstFrameEvent = false;
    private boolean isPushSentAudioPacket = false;
    private boolean isPushSentVideoPacket = false;
    /**
     * Becomes true the first time external audio is fed, after the engine has been switched to an
     * external audio source; only destroy resets it. Volatile, so a write from the feeding thread
     * is seen by other threads.
     */
    private volatile boolean mExternMainStream = false;
    /**
     * Latest snapshot built by onPushStatistics. getLivePushStatsInfo returns it as is, so it is
     * null before the first statistics callback and after destroy.
     */
    private AlivcLivePushStatsInfo mCurrentPushStatsInfo = null;

    /**
     * Created in init. Every method that reports an event skips reporting while it is null, which
     * is the case before init and after destroy.
     */
    private LiveEventReporter mLiveEventReporter = null;

    /**
     * 设置默认值
     */
    private void setDefaultValues() {
        // Without a config nothing can be derived, so the fields keep their current values.
        if (mAlivcLivePushConfig == null) {
            return;
        }

        // Front-facing when the config's camera id equals the front camera's id; any other id
        // counts as back.
        mIsCameraFront = (mAlivcLivePushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId());
        mCurrentTargetBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
        mCurrentMinBitrate = mAlivcLivePushConfig.getMinVideoBitrate();
        // The encode type in the config is overwritten with H.264 whatever the app set, so
        // onPushStatistics later reports this type's ordinal.
        mAlivcLivePushConfig.setVideoEncodeType(AlivcEncodeType.Encode_TYPE_H264);
    }

    /**
     * 开始推流
     * @param pushUrl 推流地址
     */
    private void startPushInternal(final String pushUrl) throws IllegalArgumentException, IllegalStateException {
        // An empty or null URL, or one without the RTC prefix, throws. A missing engine returns
        // quietly. Publish exceptions are printed and passed on, so the callers report no start
        // event.
        if (TextUtils.isEmpty(pushUrl)) {
            throw new IllegalArgumentException("push url is null or empty!");
        }

        //验证正确前缀
        if (!pushUrl.startsWith(LiveStreamType.AlivcLiveStreamRtc.getPrefix()))
            throw new IllegalArgumentException("push url with error prefix! Use prefix as: " +
                    LiveStreamType.AlivcLiveStreamRtc.getPrefix());

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        // Returning here means no publish happens, yet the calling startPush or startPushAsync
        // still goes on to report a start event.
        if (aliRtcEngine == null) {
            return;
        }

        // publish
        try {
            rtcEngineProxy.publishToRTCRoom(pushUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // The catch only adds a stack trace to the log. Rethrowing the same exception keeps
            // the declared IllegalArgumentException and IllegalStateException reaching the caller
            // unchanged.
            throw e;
        }
    }

    /**
     * 重启推流
     */
    private void restartPushInternal() throws IllegalStateException {
        // leave channel
        rtcEngineProxy.leaveRTCRoom();

        // publish
        rtcEngineProxy.publishToRTCRoom(getPushUrl());
    }

    /**
     * 设置音频降噪
     * @param enabled 是否开启
     * @return 结果值
     */
    private int setAudioDenoiseInternal(boolean enabled) {
        // Starts at 0, and disabling does not capture an engine result, so a successful disable
        // with an engine present returns 0.
        int ret = 0;

        // Checked first: without the native denoise library the call fails with -1 before the push
        // mode or the engine is looked at.
        if (!NativeLibraryChecker.isAvailable(mContext)) {
            AlivcLog.e(TAG, "Intelligent denoise feature not worked due to the lack of native library file! You can try to read the API doc to find the solution!");
            return -1;
        }

        // Also returns -1 when no config is set, because isPushHasAudio is false then.
        if (!isPushHasAudio()) {
            AlivcLog.e(TAG, "Audio denoise can not be used on the video only mode!");
            return -1;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            AlivcLog.e(TAG, "Illegal State, you should init first");
            return -1;
        }

        // Only starting returns the engine's code. For example, setAudioDenoiseInternal(false)
        // with an engine present returns 0.
        if (enabled) {
            ret = aliRtcEngine.startIntelligentDenoise();
        } else {
            aliRtcEngine.stopIntelligentDenoise();
        }
        AlivcLog.i(TAG, "setAudioDenoiseInternal " + enabled + ", return " + ret);

        return ret;
    }

    /**
     * 是否有音频
     * @return 是否有音频
     */
    private boolean isPushHasAudio() {
        // False when no config is set; otherwise true unless the push is video-only.
        return mAlivcLivePushConfig != null && !mAlivcLivePushConfig.isVideoOnly();
    }

    /**
     * 是否有视频
     * @return 是否有视频
     */
    private boolean isPushHasVideo() {
        // False when no config is set; otherwise true unless the push is audio-only.
        return mAlivcLivePushConfig != null && !mAlivcLivePushConfig.isAudioOnly();
    }

    /**
     * 是否是外部流推流
     * @return 是否是外部流推流
     */
    private boolean isExternStreamPush() {
        // True only when a config is set and it asks for an external main stream that the app
        // feeds itself.
        return mAlivcLivePushConfig != null && mAlivcLivePushConfig.isExternMainStream();
    }

    /**
     * 获取引擎实例
     * @return 引擎实例
     */
    private AliRtcEngine getAliRtcEngineInstance() {
        // Shared null check used by nearly every method. It logs on each miss, so callers only
        // decide what to return.
        AliRtcEngine instance = rtcEngineProxy.getEngine();
        if (instance == null) {
            AlivcLog.e(TAG, "Illegal State, you should init first");
        }
        return instance;
    }

    /**
     * 检查首帧是否发送
     */
    private void checkFirstFrameSent() {
        // No first-frame event is raised while no push is in progress.
        if (!isPushing()) {
            return;
        }

        // Guards against a second onFirstFramePushed during the same push.
        if (isPushSentFirstFrameEvent) {
            return;
        }

        // Without an info listener or a config, the event flag stays false and nothing is posted.
        if (mPushInfoListener != null && mAlivcLivePushConfig != null) {
            // Worked cases: a normal push fires only after both the first audio packet and the
            // first video packet; an audio-only push fires on the first audio packet; a video-only
            // push fires on the first video packet.
            if ((isPushSentAudioPacket && isPushSentVideoPacket) ||
                    (mAlivcLivePushConfig.isAudioOnly() && isPushSentAudioPacket) ||
                    (mAlivcLivePushConfig.isVideoOnly() && isPushSentVideoPacket)) {
                // Set before posting, so a second packet callback that arrives before the posted
                // Runnable runs cannot post again.
                isPushSentFirstFrameEvent = true;
                AlivcLog.i(TAG, "[Callback-PushInfo] onFirstFramePushed");
                // Delivered on the main thread. The listener is read again inside the Runnable
                // because it may be replaced or cleared in the meantime.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPushInfoListener != null) {
                            mPushInfoListener.onFirstFramePushed(mWeakAlivcLivePusher.get());
                        }
                    }
                });
            }
        }
    }

    /**
     * 上报开始推流事件
     * @param isRestart 是否是重启推流
     * @param isSync 是否是同步
     */
    private void reportStartPushEvent(boolean isRestart, boolean isSync) {
        // No event without a reporter or a config, for example after destroy.
        if (mLiveEventReporter != null && mAlivcLivePushConfig != null) {
            // Most parameters are copied from the config at the time of the call. success carries
            // the synchronous flag, not whether publishing worked. resolution keeps the enum's
            // string from index 11 onward. The total retry time is count times interval divided by
            // 1000, so 5 retries 2000 apart give 10.
            StartPushEvent.StartPushEventParams params = new StartPushEvent.StartPushEventParams();
            ///< Whether the push was started synchronously
            params.success = isSync;
            ///< The resolution of the video
            params.resolution = mAlivcLivePushConfig.getResolution().toString().substring(11);
            ///< The number of audio channels
            params.audioChannels = (mAlivcLivePushConfig.getAudioChannels() == 1 ? "single" : "dual");
            ///< Is it an audio-only-push
            params.audioOnly = mAlivcLivePushConfig.isAudioOnly();
            ///< Is it a video-only-push
            params.videoOnly = mAlivcLivePushConfig.isVideoOnly();
            ///< Is it to use hardware-encoding
            params.hardEncode = mAlivcLivePushConfig.getVideoEncodeMode().equals(AlivcEncodeModeEnum.Encode_MODE_HARD);
            ///< Is it to mirror the push stream
            params.pushMirror = mAlivcLivePushConfig.isPushMirror();
            ///< Video frame rate
            params.fps = mAlivcLivePushConfig.getFps();
            ///< The initial bit rate of the video
            params.initialVideoBitrate = mAlivcLivePushConfig.getInitialVideoBitrate();
            ///< The target bit rate of the video
            params.targetVideoBitrate = mAlivcLivePushConfig.getTargetVideoBitrate();
            ///< The lowest bit rate of the video
            params.minVideoBitrate = mAlivcLivePushConfig.getMinVideoBitrate();
            ///< Audio sampling rate
            params.audioSampleRate = mAlivcLivePushConfig.getAudioSampleRate().getAudioSampleRate();
            ///< The initial direction of the video
            params.previewOrientation = mAlivcLivePushConfig.getPreviewOrientation();
            ///< Initial facing camera
            params.cameraType = mAlivcLivePushConfig.getCameraType();
            ///< Whether the flash is on or not
            params.flash = mAlivcLivePushConfig.isFlash();
            ///< The number of reconnection's retries when push url is disconnect
            params.connectRetryCount = mAlivcLivePushConfig.getConnectRetryCount();
            ///< Reconnection's time interval when push url is disconnect
            params.connectRetryInterval = mAlivcLivePushConfig.getConnectRetryInterval();
            ///< Whether to mirror the preview stream
            params.previewMirror = mAlivcLivePushConfig.isPreviewMirror();
            ///< The key frame interval
            params.videoEncodeGop = mAlivcLivePushConfig.getVideoEncodeGop();
            ///< The total time to wait for reconnection
            params.connectRetryTotalTime = mAlivcLivePushConfig.getConnectRetryCount() *
                    mAlivcLivePushConfig.getConnectRetryInterval() / 1000;

            //report restart event
            if (isRestart) {
                // The same parameter set is reported under the restart event type when the call
                // comes from restartPush or restartPushAsync.
                mLiveEventReporter.report(RestartPushEvent.EVENT_TYPE, RestartPushEvent.EVENT_NAME, RestartPushEvent.toMap(params));
            } else {
                mLiveEventReporter.report(StartPushEvent.EVENT_TYPE,StartPushEvent.EVENT_NAME, StartPushEvent.toMap(params));
            }
        }
    }

    /**
     * 上报恢复事件
     * @param isSync 是否是同步
     */
    private void reportResumeEvent(boolean isSync) {
        // Only reports. The shared pause start time is also reset only here, so without a reporter
        // it keeps whatever pause left in it.
        if (mLiveEventReporter != null) {
            ResumeEvent.ResumeEventParams params = new ResumeEvent.ResumeEventParams();
            params.success = isSync;
            // PauseEvent.pauseStartTime is a static value set by pause, and 0 means no pause was
            // recorded, which makes the duration 0. For example, a pause at 1000 ms and a resume
            // at 4500 ms report 3500 ms.
            params.pauseDuration = (PauseEvent.pauseStartTime == 0 ? 0 : System.currentTimeMillis() - PauseEvent.pauseStartTime);

            mLiveEventReporter.report(ResumeEvent.EVENT_TYPE, ResumeEvent.EVENT_NAME, ResumeEvent.toMap(params));
            // Cleared after reporting, so a second resume with no pause in between reports a
            // duration of 0.
            PauseEvent.pauseStartTime = 0;
        }
    }

    @Override
    public void init(android.content.Context context, AlivcLivePushConfig alivcLivePushConfig) throws IllegalArgumentException,
            IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] init");
        AlivcLog.i(TAG, AlivcLivePushInstance.getSdkBuildInfo());

        // Stored before the license checks, so these fields stay set even when init throws below.
        mContext = context;
        mAlivcLivePushConfig = alivcLivePushConfig;
        // The reporter is created before the license checks so the license event below can still
        // be sent when verification then fails.
        mLiveEventReporter = new LiveEventReporter(context, this, mAlivcLivePushConfig);

        // check license
        if (!LicenseManager.isRegistered()) {
            // An unregistered license stops init with an IllegalStateException before any engine
            // setup or crash registration.
            AlivcLog.e(TAG, "License not registered! Get HELP from https://help.example/document_detail/431730.htm");
            throw new IllegalStateException("License not registered! Get HELP from https://help.example/document_detail/431730.htm");
        }

        // The verification result is read first, but the exception for an unverified license is
        // thrown only after the license details have been reported.
        boolean isVerified = LicenseManager.isVerified();
        LicenseManager.LicenseInfo licenseInfo = LicenseManager.getLicenseInfo();
        // No license event is reported when no license details are available.
        if (licenseInfo != null) {
            LicenseEvent.LicenseEventParams params = new LicenseEvent.LicenseEventParams();
            params.licenseId = licenseInfo.licenseId;
            params.licenseType = licenseInfo.licenseType;
            params.expireTime = licenseInfo.expireTime;
            mLiveEventReporter.report(LicenseEvent.EVENT_TYPE, "license", LicenseEvent.toMap(params));
        }
        if (!isVerified) {
            AlivcLog.e(TAG, "License not verified! Get HELP from https://help.example/document_detail/431730.htm");
            throw new IllegalStateException("License not verified! Get HELP from https://help.example/document_detail/431730.htm");
        }

        //崩溃收集器
        if (mCrashManager == null) {
            // At most one crash manager per instance, and none when the config is null or its
            // monitor level is NONE. Crashes are passed on as events through the reporter while it
            // exists.
            if (alivcLivePushConfig != null && alivcLivePushConfig.getMonitorLevel() != AlivcLivePushMonitorLevel.NONE) {
                mCrashManager = new AlivcLiveCrashManager();
                mCrashManager.register(AlivcLiveMode.AlivcLiveInteractiveMode.getName(), new AlivcLiveCrashManager.CrashListener() {
                    @Override
                    public void onCrash(AlivcLivePushConstants.EventType type, String methodName, HashMap<String, String> params) {
                        if (mLiveEventReporter != null) {
                            mLiveEventReporter.report(type, methodName, params);
                        }
                    }
                });
            }
        }

        // Derives the camera side and the bitrate bounds from the config and forces H.264 before
        // the engine is set up with the same config object.
        setDefaultValues();
        // The callback is registered before setupEngine, so engine events raised during or right
        // after setup already reach this object.
        rtcEngineProxy.setPusherCallback(this);
        rtcEngineProxy.setupEngine(context, alivcLivePushConfig);
    }

    @Override
    public void setLivePusherReference(AlivcLivePusher alivcLivePusher) {
        // A new weak reference on each call; callbacks read it when they run.
        mWeakAlivcLivePusher = new WeakReference<>(alivcLivePusher);
    }

    @Override
    public void destroy() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] destroy");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        // The observers are unregistered only when an engine exists; without one this step is
        // skipped.
        if (aliRtcEngine != null) {
            aliRtcEngine.unRegisterLocalVideoTextureObserver();
            aliRtcEngine.unRegisterVideoSampleObserver();
        }

        //其他控制
        stopBGMAsync();
        // Music, push and preview are stopped while the config is still set. These methods check
        // isPushHasAudio and isPushHasVideo, which read the config, and would skip their work if
        // it were already null.
        stopPush();
        stopPreview();

        // The callback is detached before release, so events raised while the engine shuts down no
        // longer reach this object.
        rtcEngineProxy.setPusherCallback(null);
        rtcEngineProxy.release();

        // From here on every field returns to its initial value, so init must be called again
        // before the object is used.
        mContext = null;
        mAlivcLivePushConfig = null;

        if (mCrashManager != null) {
            mCrashManager.release();
            mCrashManager = null;
        }
        if (mWeakAlivcLivePusher != null) {
            mWeakAlivcLivePusher.clear();
            mWeakAlivcLivePusher = null;
        }

        //callback
        mPushInfoListener = null;
        mPushErrorListener = null;
        mPushNetworkListener = null;
        mPushBGMListener = null;

        mCustomDetect = null;
        mCustomFilter = null;
        mCustomAudioFilter = null;

        mVideoCanvas = null;
        mIsCameraFront = false;
        mAudioAccompanyConfig = null;
        mCurrentBGMPathUrl = null;

        mCurrentTargetBitrate = 0;
        mCurrentMinBitrate = 0;

        isPushSentFirstFrameEvent = false;
        isPushSentAudioPacket = false;
        isPushSentVideoPacket = false;

        mCurrentPushStatsInfo = null;

        // Resetting this lets a later external audio feed configure the engine's external source
        // again.
        mExternMainStream = false;
        mLiveEventReporter = null;
    }

    @Override
    public void startPreview(android.view.SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        // Interactive mode draws into a FrameLayout that the SDK fills itself, so both SurfaceView
        // overloads always throw IllegalStateException.
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! " +
                "SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPreviewAsync(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        // Same as the synchronous overload: it always throws.
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! " +
                "SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPreview(final android.content.Context context, final FrameLayout frameLayout, final boolean isMirror) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPreview: " + isMirror);

        // The argument checks run on the calling thread and throw there; the canvas and preview
        // work runs later on the main thread.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        if (frameLayout == null) {
            throw new IllegalArgumentException("frameLayout is null!");
        }

        // An audio-only push, or a missing config, returns quietly and reports no preview event.
        if (!isPushHasVideo()) {
            return;
        }

        //start preview
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                //check engine instance
                AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
                if (aliRtcEngine == null) {
                    return;
                }

                try {
                    // A failed canvas creation is only printed, and mVideoCanvas then keeps
                    // whatever value it held before.
                    mVideoCanvas = rtcEngineProxy.createCanvas(context, frameLayout, isMirror, null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (mVideoCanvas == null) {
                    AlivcLog.e(TAG, "video canvas is null");
                    return;
                }
                // Render and mirror mode come from the config. The mirror mode also depends on
                // mIsCameraFront, so the preview mirrors relative to the current camera.
                if (mAlivcLivePushConfig != null) {
                    mVideoCanvas.renderMode = RtcEnumConverter.toRenderMode(mAlivcLivePushConfig.getPreviewDisplayMode());
                    mVideoCanvas.mirrorMode = RtcEnumConverter.toMirrorMode(mIsCameraFront, mAlivcLivePushConfig.isPreviewMirror());
                }

                // set preview config to RTC
                aliRtcEngine.setLocalViewConfig(mVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);

                // start preview
                aliRtcEngine.startPreview();
            }
        });

        // Reported right after the Runnable is handed to MainThread.post, whether or not the
        // preview actually starts.
        if (mLiveEventReporter != null) {
            PreviewStartEvent.PreviewStartEventParams params = new PreviewStartEvent.PreviewStartEventParams();
            params.enabled = true;
            mLiveEventReporter.report(PreviewStartEvent.EVENT_TYPE, PreviewStartEvent.EVENT_NAME, PreviewStartEvent.toMap(params));
        }
    }

    @Override
    public void stopPreview() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopPreview");

        // Returns without callback or event for an audio-only push, or when no config is set.
        if (!isPushHasVideo()) {
            return;
        }

        // stop preview
        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        // The stopped callback and the event below still fire when no engine exists.
        if (aliRtcEngine != null) {
            aliRtcEngine.stopPreview();
        }

        AlivcLog.i(TAG, "[Callback-PushInfo] onPreviewStopped");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    // The weak reference is null-checked here, which matters when destroy calls
                    // stopPreview and clears that reference before the posted Runnable runs.
                    mPushInfoListener.onPreviewStopped(mWeakAlivcLivePusher != null ? mWeakAlivcLivePusher.get() : null);
                }
            }
        });

        if (mLiveEventReporter != null) {
            PreviewStopEvent.PreviewStopEventParams params = new PreviewStopEvent.PreviewStopEventParams();
            mLiveEventReporter.report(PreviewStopEvent.EVENT_TYPE, PreviewStopEvent.EVENT_NAME, PreviewStopEvent.toMap(params));
        }
    }

    @Override
    public void startPush(final String pushURL) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPush: " + pushURL);

        // Throws before any event is reported if the URL is empty or lacks the RTC prefix.
        startPushInternal(pushURL);

        // true marks the synchronous start and the async variant passes false; apart from that
        // flag the two calls are identical.
        reportStartPushEvent(false, true);
    }

    @Override
    public void startPushAsync(final String pushURL) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startPushAsync: " + pushURL);

        startPushInternal(pushURL);

        reportStartPushEvent(false, false);
    }

    @Override
    public void restartPush() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] restartPush");

        // Leaves the room and publishes again to the URL the proxy reports; no URL check is made
        // on this path.
        restartPushInternal();

        reportStartPushEvent(true, true);
    }

    @Override
    public void restartPushAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] restartPushAsync");

        restartPushInternal();

        reportStartPushEvent(true, false);
    }

    /**
     * 重连推流，这里是直接进行重连
     * @param url 推流地址
     */
    @Override
    public void reconnectPushAsync(String url) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] reconnectPushAsync");

        // The url argument is not used. Reconnecting repeats restartPushInternal with the proxy's
        // current URL.
        restartPushInternal();

        if (mLiveEventReporter != null) {
            ReconnectPushEvent.ReconnectPushEventParams params = new ReconnectPushEvent.ReconnectPushEventParams();
            mLiveEventReporter.report(ReconnectPushEvent.EVENT_TYPE, ReconnectPushEvent.EVENT_NAME, ReconnectPushEvent.toMap(params));
        }
    }

    @Override
    public void stopPush() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopPush");

        // leave channel
        rtcEngineProxy.leaveRTCRoom();

        // Resetting the packet flags lets the next push report onFirstFramePushed again.
        isPushSentFirstFrameEvent = false;
        isPushSentAudioPacket = false;
        isPushSentVideoPacket = false;

        if (mLiveEventReporter != null) {
            StopPushEvent.StopPushEventParams params = new StopPushEvent.StopPushEventParams();
            mLiveEventReporter.report(StopPushEvent.EVENT_TYPE, StopPushEvent.EVENT_NAME, StopPushEvent.toMap(params));
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pause");

        //发送暂停图像
        if (mAlivcLivePushConfig != null && mAlivcLivePushConfig.getPausePushImage() != null) {
            // With an external main stream no pause image is added, and only the event is
            // reported.
            if (!mAlivcLivePushConfig.isExternMainStream()) {
                rtcEngineProxy.addPushImage(mAlivcLivePushConfig.getPausePushImage());
            }
        }

        if (mLiveEventReporter != null) {
            // Recorded only when a reporter exists; reportResumeEvent uses it to compute the pause
            // duration.
            PauseEvent.pauseStartTime = System.currentTimeMillis();

            PauseEvent.PauseEventParams params = new PauseEvent.PauseEventParams();
            mLiveEventReporter.report(PauseEvent.EVENT_TYPE, PauseEvent.EVENT_NAME, PauseEvent.toMap(params));
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resume");

        // Removal is requested even when pause added no image, for example for an external stream.
        rtcEngineProxy.removePushImage();

        reportResumeEvent(true);
    }

    @Override
    public void resumeAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeAsync");

        rtcEngineProxy.removePushImage();

        reportResumeEvent(false);
    }

    @Override
    public void switchCamera() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] switchCamera");

        // Skipped for an audio-only push, for an external main stream, and when the config or the
        // engine is missing.
        if (!isPushHasVideo()) {
            return;
        }

        // externCamera
        if (isExternStreamPush()) {
            return;
        }

        if (mAlivcLivePushConfig == null) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int ret = aliRtcEngine.switchCamera();
        // The facing flag is toggled regardless of ret, and the config's camera type is updated to
        // match it.
        mIsCameraFront = !mIsCameraFront;
        AlivcLivePushCameraTypeEnum cameraTypeEnum = (mIsCameraFront ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        mAlivcLivePushConfig.setCameraType(cameraTypeEnum);

        boolean isPreviewMirror = mAlivcLivePushConfig.isPreviewMirror();
        AlivcLog.i(TAG, "switchCamera to " + cameraTypeEnum + " return " + ret);
        // Re-applying the same preview-mirror flag recomputes the canvas mirror mode for the new
        // facing. It only logs when no preview canvas exists.
        setPreviewMirror(isPreviewMirror);

        if (mLiveEventReporter != null) {
            CameraSwitchEvent.CameraSwitchEventParams params = new CameraSwitchEvent.CameraSwitchEventParams();
            // Reads the camera type back from the config just updated, so front matches
            // mIsCameraFront.
            params.front = mAlivcLivePushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
            mLiveEventReporter.report(CameraSwitchEvent.EVENT_TYPE, CameraSwitchEvent.EVENT_NAME, CameraSwitchEvent.toMap(params));
        }
    }

    @Override
    public void setAutoFocus(boolean bAuto) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setAutoFocus: " + bAuto);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        aliRtcEngine.setCameraAutoFocusFaceModeEnabled(bAuto);
    }

    @Override
    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] focusCameraAtAdjustedPoint: " + x + ", " + y + ", " + autoFocus);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // Only the point is passed to the engine; the autoFocus argument is not used.
        aliRtcEngine.setCameraFocusPoint(x, y);
    }

    @Override
    public void setZoom(int nZoom) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setZoom: " + nZoom);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // Capped at the engine's maximum with no lower bound. For example, with a maximum of 4,
        // setZoom(10) sets 4. getMaxZoom also logs as an API call.
        nZoom = Math.min(nZoom,  getMaxZoom());
        aliRtcEngine.setCameraZoom(nZoom);
    }

    @Override
    public int getMaxZoom() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] getMaxZoom");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            // Returns 1 when the engine is absent. Otherwise the engine's factor is cast to int,
            // which drops any fraction, so 4.5 becomes 4.
            return 1;
        }
        return (int)aliRtcEngine.GetCameraMaxZoomFactor();
    }

    @Override
    public int getCurrentZoom() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentZoom");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            // Same fallback of 1 and the same truncation as getMaxZoom.
            return 1;
        }
        return (int)aliRtcEngine.GetCurrentZoom();
    }

    @Override
    public void setMute(boolean mute) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setMute: " + mute);

        // Skipped for a video-only push or when no config is set.
        if (!isPushHasAudio()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        aliRtcEngine.muteLocalMic(mute, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);

        if (mLiveEventReporter != null) {
            // Mute and unmute are reported as separate events without parameters.
            if (mute) {
                mLiveEventReporter.report(MuteEvent.EVENT_TYPE, MuteEvent.EVENT_NAME, null);
            } else {
                mLiveEventReporter.report(UnmuteEvent.EVENT_TYPE, UnmuteEvent.EVENT_NAME, null);
            }
        }
    }

    @Override
    public void setFlash(boolean isFlash) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setFlash: " + isFlash);

        // Skipped for an audio-only push. The flash event is reported with the requested state
        // whatever ret holds.
        if (!isPushHasVideo()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        int ret = aliRtcEngine.setCameraFlash(isFlash);
        AlivcLog.i(TAG, "setFlash, " + ret);

        if (mLiveEventReporter != null) {
            FlashEvent.FlashEventParams params = new FlashEvent.FlashEventParams();
            params.enabled = isFlash;
            mLiveEventReporter.report(FlashEvent.EVENT_TYPE, FlashEvent.EVENT_NAME, FlashEvent.toMap(params));
        }
    }

    @Override
    public void setPushMirror(boolean isMirror) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPushMirror: " + isMirror);

        // Nothing is changed for an audio-only push or when no config is set.
        if (!isPushHasVideo()) {
            return;
        }

        //set encoder mirror
        rtcEngineProxy.setEncoderMirror(isMirror);
    }

    @Override
    public void setPreviewMirror(boolean isMirror) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPreviewMirror: " + isMirror);

        if (!isPushHasVideo()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        if (mVideoCanvas == null) {
            AlivcLog.e(TAG, "setPreviewMirror video canvas null! please check whether preview is work or not");
            return;
        }

        // The mirror mode is derived from the current facing and the requested flag, and then the
        // whole canvas is applied again.
        mVideoCanvas.mirrorMode = RtcEnumConverter.toMirrorMode(mIsCameraFront, isMirror);
        int ret = aliRtcEngine.setLocalViewConfig(mVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        // The config is updated whatever ret holds; switchCamera reads this flag back to re-apply
        // the mirror.
        mAlivcLivePushConfig.setPreviewMirror(isMirror);
        AlivcLog.i(TAG, "setPreviewMirror " + isMirror + ", " + ret);
    }

    @Override
    public void setTargetVideoBitrate(int bitrate) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setTargetVideoBitrate: " + bitrate);

        // The accepted range is 100 to 5000 inclusive and at least the current minimum. For
        // example, with a minimum of 600, 500 is rejected and 800 is accepted. A rejection only
        // logs; nothing is thrown.
        if (bitrate < 100 || bitrate > 5000) {
            AlivcLog.e(TAG, "setTargetVideoBitrate error, value illegality!");
            return;
        }
        if (bitrate < mCurrentMinBitrate) {
            AlivcLog.e(TAG, "setTargetVideoBitrate error, targetVideoBitrate < minVideoBitrate");
            return;
        }
        rtcEngineProxy.setTargetVideoBitrate(bitrate);
        AlivcLog.i(TAG, "setTargetVideoBitrate success, " + mCurrentTargetBitrate + "->" + bitrate);
        // Stored after the proxy call, so later setMinVideoBitrate checks compare against it.
        mCurrentTargetBitrate = bitrate;
    }

    @Override
    public void setMinVideoBitrate(int bitrate) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setMinVideoBitrate: " + bitrate);

        // Same 100 to 5000 range, and the minimum may not exceed the current target. For example,
        // a target of 1200 rejects 1500.
        if (bitrate < 100 || bitrate > 5000) {
            AlivcLog.e(TAG, "setMinVideoBitrate error, value illegality!");
            return;
        }
        if (bitrate > mCurrentTargetBitrate) {
            AlivcLog.e(TAG, "setMinVideoBitrate error, minVideoBitrate > targetVideoBitrate");
            return;
        }
        // With a config present, only the custom quality mode accepts a new minimum; without a
        // config this check is skipped.
        if (mAlivcLivePushConfig != null) {
            AlivcQualityModeEnum qualityModeEnum = mAlivcLivePushConfig.getQualityMode();
            if (qualityModeEnum != AlivcQualityModeEnum.QM_CUSTOM) {
                AlivcLog.e(TAG, "setMinVideoBitrate error, Current Quality Mode Nonsupport Change Bitrate, " + qualityModeEnum);
                return;
            }
        }
        rtcEngineProxy.setMinVideoBitrate(bitrate);
        AlivcLog.i(TAG, "setMinVideoBitrate success, " + mCurrentMinBitrate + "->" + bitrate);
        mCurrentMinBitrate = bitrate;
    }

    @Override
    public boolean isCameraSupportAutoFocus() {
        // false when no engine exists.
        boolean bRet = false;

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine != null) {
            bRet = aliRtcEngine.isCameraAutoFocusFaceModeSupported();
        }

        AlivcLog.i(TAG, "[API-Pusher] isCameraSupportAutoFocus, " + bRet);
        return bRet;
    }

    @Override
    public boolean isCameraSupportFlash() {
        AlivcLog.i(TAG, "[API-Pusher] isCameraSupportFlash");
        // Always true; the camera is not queried.
        return true;
    }

    @Override
    public boolean isPushing() throws IllegalStateException {
        // check is publish
        return rtcEngineProxy.isPushing();
    }

    @Override
    public boolean isNetworkPushing() throws IllegalStateException {
        // Reads the same proxy state as isPushing; no separate network check is made.
        return rtcEngineProxy.isPushing();
    }

    @Override
    public void setCustomDetect(AlivcLivePushCustomDetect alivcLivePushCustomDetect) {
        AlivcLog.i(TAG, "[API-Pusher] setCustomDetect: " + alivcLivePushCustomDetect);

        // Stored even when no engine exists, but then no observer is registered and the hook is
        // not called until a later call registers them.
        mCustomDetect = alivcLivePushCustomDetect;

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // The texture observer drives creation and destruction, and the video observer passes each
        // local sample to customDetectProcess.
        if (mCustomDetect != null) {
            aliRtcEngine.registerLocalVideoTextureObserver(mAliRtcTextureObserver);
            aliRtcEngine.registerVideoSampleObserver(mAliRtcVideoObserver);
        }
    }

    @Override
    public void setCustomFilter(AlivcLivePushCustomFilter alivcLivePushCustomFilter) {
        AlivcLog.i(TAG, "[API-Pusher] setCustomFilter: " + alivcLivePushCustomFilter);

        // A null filter clears the field without unregistering anything; the observers then skip
        // the filter because they null-check it.
        mCustomFilter = alivcLivePushCustomFilter;
        if (mCustomFilter != null) {
            //check engine instance
            AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
            if (aliRtcEngine == null) {
                return;
            }
            aliRtcEngine.registerLocalVideoTextureObserver(mAliRtcTextureObserver);
            aliRtcEngine.registerVideoSampleObserver(mAliRtcVideoObserver);
        }
    }

    @Override
    public void setCustomAudioFilter(AlivcLivePushCustomAudioFilter customAudioFilter) {
        AlivcLog.i(TAG, "[API-Pusher] setCustomAudioFilter: " + customAudioFilter);

        // The audio observers registered here return false or defer to the base class; neither
        // calls mCustomAudioFilter.
        mCustomAudioFilter = customAudioFilter;
        if (mCustomAudioFilter != null) {
            //check engine instance
            AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
            if (aliRtcEngine == null) {
                return;
            }
            aliRtcEngine.registerAudioFrameObserver(mAudioFrameObserver);
            aliRtcEngine.registerAudioVolumeObserver(mAudioVolumeObserver);
        }
    }

    @Override
    public AlivcLivePushStats getCurrentStatus() {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentStatus");

        // Always null in this mode; statistics are available through getLivePushStatsInfo.
        return null;
    }

    @Override
    public void setLivePushErrorListener(AlivcLivePushErrorListener alivcLivePushErrorListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushErrorListener: " + alivcLivePushErrorListener);
        mPushErrorListener = alivcLivePushErrorListener;
    }

    @Override
    public void setLivePushInfoListener(AlivcLivePushInfoListener alivcLivePushInfoListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushInfoListener: " + alivcLivePushInfoListener);
        mPushInfoListener = alivcLivePushInfoListener;
    }

    @Override
    public void setLivePushNetworkListener(AlivcLivePushNetworkListener alivcLivePushNetworkListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushNetworkListener: " + alivcLivePushNetworkListener);
        mPushNetworkListener = alivcLivePushNetworkListener;
    }

    @Override
    public void setLivePushBGMListener(AlivcLivePushBGMListener alivcLivePushBGMListener) {
        AlivcLog.i(TAG, "[API-Pusher] setLivePushBGMListener: " + alivcLivePushBGMListener);
        mPushBGMListener = alivcLivePushBGMListener;
    }

    /**
     * Render context callbacks are not supported here, so the listener is discarded.
     */
    @Override
    public void setLivePushRenderContextListener(com.alivc.live.pusher.RenderContextListener listener) {

    }

    @Override
    public AlivcLivePushStatsInfo getLivePushStatsInfo() throws IllegalStateException {
        return mCurrentPushStatsInfo;
    }

    @Override
    public String getPushUrl() {
        // Read from the proxy; this class keeps no URL of its own.
        return rtcEngineProxy.getPublishUrl();
    }

    @Override
    public void setPreviewOrientation(AlivcPreviewOrientationEnum alivcPreviewOrientationEnum) {
        //暂不支持
        AlivcLog.i(TAG, "[API-Pusher] setPreviewOrientation: " + alivcPreviewOrientationEnum);
    }

    @Override
    public int setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectVoiceChangeMode: " + mode);

        // A video-only push or a missing config gives -1 before the engine is consulted.
        if (!isPushHasAudio()) {
            AlivcLog.e(TAG, "Sound effect can not be used on the video only mode!");
            return -1;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
        // The mode is translated by RtcEnumConverter, and the engine's code is returned as is.
        return aliRtcEngine.setAudioEffectVoiceChangerMode(RtcEnumConverter.toVoiceChangerMode(mode));
    }

    @Override
    public int setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioEffectReverbMode: " + mode);

        if (!isPushHasAudio()) {
            AlivcLog.e(TAG, "Sound effect can not be used on the video only mode!");
            return -1;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }
        // Same checks and return path as the voice changer above.
        return aliRtcEngine.setAudioEffectReverbMode(RtcEnumConverter.toReverbMode(mode));
    }

    @Override
    public void startBGMAsync(String path) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startBGMAsync: " + path);

        if (!isPushHasAudio()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // A fresh config for each start: a single play-through from position 0 that keeps the
        // engine's current publish and playout volumes.
        mAudioAccompanyConfig = new AliRtcEngine.AliRtcAudioAccompanyConfig();
        mAudioAccompanyConfig.loopCycles = 1;
        mAudioAccompanyConfig.startPosMs = 0;
        mAudioAccompanyConfig.publishVolume = aliRtcEngine.getAudioAccompanyPublishVolume();
        mAudioAccompanyConfig.playoutVolume = aliRtcEngine.getAudioAccompanyPlayoutVolume();
        // The path is remembered for setBGMLoop. It is set before the engine call, so it is kept
        // whatever ret holds.
        mCurrentBGMPathUrl = path;
        int ret = aliRtcEngine.startAudioAccompany(path, mAudioAccompanyConfig);
        AlivcLog.i(TAG, "startBGMAsync, " + ret);

        if (mLiveEventReporter != null) {
            BGMPlayEvent.BGMPlayEventParams params = new BGMPlayEvent.BGMPlayEventParams();
            // Reported as started whatever ret holds.
            params.started = true;
            mLiveEventReporter.report(BGMPlayEvent.EVENT_TYPE, BGMPlayEvent.EVENT_NAME, BGMPlayEvent.toMap(params));
        }
    }


    @Override
    public void stopBGMAsync() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] stopBGMAsync");
        // Cleared before any check, so setBGMLoop cannot restart the music even when the stop
        // below is skipped.
        mCurrentBGMPathUrl = null;

        if (!isPushHasAudio()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        int ret = aliRtcEngine.stopAudioAccompany();
        AlivcLog.i(TAG, "stopBGMAsync, " + ret);

        if (mLiveEventReporter != null) {
            BGMPlayEvent.BGMPlayEventParams params = new BGMPlayEvent.BGMPlayEventParams();
            params.started = false;
            mLiveEventReporter.report(BGMPlayEvent.EVENT_TYPE, BGMPlayEvent.EVENT_NAME, BGMPlayEvent.toMap(params));
        }
    }

    @Override
    public void pauseBGM() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pauseBGM");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // Unlike start and stop, pausing and resuming report no event; the engine's code is only
        // logged.
        int ret = aliRtcEngine.pauseAudioAccompany();
        AlivcLog.i(TAG, "pauseBGM, " + ret);
    }

    @Override
    public void resumeBGM() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeBGM");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        int ret = aliRtcEngine.resumeAudioAccompany();
        AlivcLog.i(TAG, "resumeBGM, " + ret);
    }

    @Override
    public void setBGMLoop(boolean loop) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMLoop: " + loop);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // A loop change restarts the accompaniment at its current position, with loopCycles set to
        // -1 when looping and 1 otherwise. Without a started track only the event is reported.
        if (mAudioAccompanyConfig != null && !TextUtils.isEmpty(mCurrentBGMPathUrl)) {
            // Starting from the current position keeps the change from jumping back to the
            // beginning of the track.
            mAudioAccompanyConfig.startPosMs = aliRtcEngine.getAudioAccompanyCurrentPosition();
            mAudioAccompanyConfig.loopCycles = (loop ? -1 : 1);
            int ret = aliRtcEngine.startAudioAccompany(mCurrentBGMPathUrl, mAudioAccompanyConfig);
            AlivcLog.i(TAG, "setBGMLoop, " + ret);
        }

        if (mLiveEventReporter != null) {
            BGMLoopEvent.BGMLoopEventParams params = new BGMLoopEvent.BGMLoopEventParams();
            params.loop = loop;
            mLiveEventReporter.report(BGMLoopEvent.EVENT_TYPE, BGMLoopEvent.EVENT_NAME, BGMLoopEvent.toMap(params));
        }
    }

    @Override
    public void setBGMEarsBack(boolean enabled) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMEarsBack: " + enabled);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // Ear-back is toggled in the engine whether or not music is playing, and the event is
        // reported whatever ret holds.
        int ret = aliRtcEngine.enableEarBack(enabled);
        AlivcLog.i(TAG, "setBGMEarsBack, " + ret);

        if (mLiveEventReporter != null) {
            BGMEarsBackEvent.BGMEarsBackEventParams params = new BGMEarsBackEvent.BGMEarsBackEventParams();
            params.enabled = enabled;
            mLiveEventReporter.report(BGMEarsBackEvent.EVENT_TYPE, BGMEarsBackEvent.EVENT_NAME, BGMEarsBackEvent.toMap(params));
        }
    }

    @Override
    public void setBGMVolume(int volume) throws IllegalStateException, IllegalArgumentException {
        AlivcLog.i(TAG, "[API-Pusher] setBGMVolume: " + volume);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        volume = Math.max(0, Math.min(volume, 100));
        int ret = aliRtcEngine.setAudioAccompanyVolume(volume);
        AlivcLog.i(TAG, "setBGMVolume " + volume + ", " + ret);
    }

    @Override
    public void setCaptureVolume(int volume) throws IllegalStateException, IllegalArgumentException {
        AlivcLog.i(TAG, "[API-Pusher] setCaptureVolume: " + volume);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // Clamped to 0..100 and then multiplied by 4, so the engine receives 0..400. For example,
        // 50 becomes 200 and 150 becomes 400. The log shows the scaled value.
        volume = Math.max(0, Math.min(volume, 100));
        volume = volume * 4;
        int ret = aliRtcEngine.setRecordingVolume(volume);
        AlivcLog.i(TAG, "setCaptureVolume " + volume + ", " + ret);
    }

    @Override
    public void setAudioDenoise(boolean enabled) {
        AlivcLog.i(TAG, "[API-Pusher] setAudioDenoise: " + enabled);
        // The result is discarded here; startIntelligentDenoise and stopIntelligentDenoise return
        // it.
        setAudioDenoiseInternal(enabled);
    }

    @Override
    public int startIntelligentDenoise() {
        AlivcLog.i(TAG, "[API-Pusher] startIntelligentDenoise");
        return setAudioDenoiseInternal(true);
    }

    @Override
    public int stopIntelligentDenoise() {
        AlivcLog.i(TAG, "[API-Pusher] stopIntelligentDenoise");
        return setAudioDenoiseInternal(false);
    }

    @Override
    public void setQualityMode(AlivcQualityModeEnum alivcQualityModeEnum) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setQualityMode: " + alivcQualityModeEnum);
        //不支持
    }

    @Override
    public void setPreviewMode(AlivcPreviewDisplayMode alivcPreviewDisplayMode) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] setPreviewMode: " + alivcPreviewDisplayMode);

        if (!isPushHasVideo()) {
            return;
        }

        // No engine work when the mode is unchanged. isPushHasVideo above guarantees that the
        // config is not null here.
        if (mAlivcLivePushConfig.getPreviewDisplayMode() == alivcPreviewDisplayMode) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        if (mVideoCanvas == null) {
            AlivcLog.e(TAG, "setPreviewMode video canvas null! please check whether preview is work or not");
            return;
        }

        mVideoCanvas.renderMode = RtcEnumConverter.toRenderMode(alivcPreviewDisplayMode);
        int ret = aliRtcEngine.setLocalViewConfig(mVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        // The config is updated after the engine call, so the no-change check above compares
        // against the mode last applied.
        mAlivcLivePushConfig.setPreviewDisplayMode(alivcPreviewDisplayMode);
        AlivcLog.i(TAG, "setPreviewMode " + alivcPreviewDisplayMode + ", " + ret);
    }

    @Override
    public void pauseScreenCapture() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] pauseScreenCapture");
        //不支持
    }

    @Override
    public void resumeScreenCapture() throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] resumeScreenCapture");
        //不支持
    }

    @Override
    public AlivcLivePushError getLastError() {
        AlivcLog.i(TAG, "[API-Pusher] getLastError");

        // Always success; errors reach the app only through the error listener.
        return AlivcLivePushError.ALIVC_COMMON_RETURN_SUCCESS;
    }

    @Override
    public void changeResolution(AlivcResolutionEnum alivcResolutionEnum) {
        AlivcLog.i(TAG, "[API-Pusher] changeResolution: " + alivcResolutionEnum);

        //change resolution and Bitrate
        rtcEngineProxy.changeVideoResolution(alivcResolutionEnum);
    }

    @Override
    public void addWaterMark(String waterMarkLocalPath, float x, float y, float width) {
        AlivcLog.i(TAG, "[API-Pusher] addWaterMark: " + waterMarkLocalPath + ", " + x + ", " + y + ", " + width);
        //不支持
    }

    @Override
    public void setWatermarkVisible(boolean visible) {
        AlivcLog.i(TAG, "[API-Pusher] setWatermarkVisible: " + visible);
        //不支持
    }

    @Override
    public int startCamera(SurfaceView surfaceView) throws IllegalStateException {
        AlivcLog.i(TAG, "[API-Pusher] startCamera: " + surfaceView);

        // Returns 0 for an audio-only push and -1 without an engine. The surfaceView argument is
        // not used.
        if (!isPushHasVideo()) {
            return 0;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        // start preview
        aliRtcEngine.startPreview();
        return 0;
    }

    @Override
    public void stopCamera() {
        // Only logs; nothing is stopped here.
        AlivcLog.i(TAG, "[API-Pusher] stopCamera");
    }

    @Override
    public void setScreenOrientation(int orientation) {
        AlivcLog.i(TAG, "[API-Pusher] setScreenOrientation: " + orientation);
        //不支持
    }

    @Override
    public int startCameraMix(float x, float y, float width, float height) {
        AlivcLog.i(TAG, "[API-Pusher] startCameraMix: " + x + ", " + y + ", " + width + ", " + height);
        //不支持
        return 0;
    }

    @Override
    public void stopCameraMix() {
        AlivcLog.i(TAG, "[API-Pusher] stopCameraMix");
        //不支持
    }

    @Override
    public void snapshot(int rotation, int flip, AlivcSnapshotListener listener) {
        AlivcLog.i(TAG, "[API-Pusher] snapshot: " + rotation + ", " + flip + ", " + listener);

        // No snapshot is taken for an audio-only push, and in that case the listener is never
        // called.
        if (!isPushHasVideo()) {
            return;
        }

        RtcEngineProxy.getInstance().snapshot(listener);
    }

    @Override
    public void inputStreamVideoPtr(long ptr, int width, int height, int stride, int size, long pts, int rotation) {
        // Reads size bytes at ptr into an array and then takes the byte-array path, so the same
        // checks apply.
        byte[] data = NativeMemoryUtils.toBytes(ptr, size);
        inputStreamVideoData(data, width, height, stride, size, pts, rotation);
    }

    @Override
    public void inputStreamVideoData(byte[] data, int width, int height, int stride, int size, long pts, int rotation) {
        // Frames are accepted only for an external main stream that has video and an image format
        // RtcEnumConverter can map; in every other case they are dropped without a log.
        if (!isExternStreamPush()) {
            return;
        }

        if (!isPushHasVideo()) {
            return;
        }

        if (mAlivcLivePushConfig == null) {
            return;
        }

        AliRtcEngine.AliRtcVideoFormat videoFormat = RtcEnumConverter.toVideoFormat(mAlivcLivePushConfig.getAlivcExternMainImageFormat());
        if (videoFormat == null) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // A new frame for each call. size is passed as the frame length and pts as the timestamp,
        // both unchanged.
        AliRtcEngine.AliRtcRawDataFrame videoFrame = new AliRtcEngine.AliRtcRawDataFrame();
        videoFrame.format = videoFormat;
        videoFrame.width = width;
        videoFrame.height = height;
        videoFrame.rotation = rotation;
        videoFrame.videoFrameLength = size;
        videoFrame.frame = data;
        videoFrame.timestamp = pts;
        aliRtcEngine.pushExternalVideoFrame(videoFrame, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    @Override
    public void inputStreamAudioPtr(long ptr, int size, int sampleRate, int channel, long pts) {
        // Reads size bytes at ptr into an array and then takes the byte-array path below.
        byte[] data = NativeMemoryUtils.toBytes(ptr, size);
        inputStreamAudioData(data, size, sampleRate, channel, pts);
    }

    /**
     * 输入外部音频数据
     * @param data 音频数据
     * @param size 数据长度
     * @param sampleRate 采样率
     * @param channel 通道个数
     * @param pts 音频数据的pts
     */
    @Override
    public void inputStreamAudioData(byte[] data, int size, int sampleRate, int channel, long pts) {
        if (!isExternStreamPush()) {
            return;
        }

        if (!isPushHasAudio()) {
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        // The first frame switches the engine to external audio with that frame's sample rate and
        // channel count. Later frames reuse this setting even if their rate or channels differ,
        // until destroy clears the flag.
        if (!mExternMainStream) {
            int ret = aliRtcEngine.setExternalAudioSource(true, sampleRate, channel);
            AlivcLog.i(TAG, "inputStreamAudioData#setExternalAudioSource: " + ret
                    + ", size=" + size + ", sampleRate=" + sampleRate + ", channels=" + channel);
            mExternMainStream = true;
        }
        // Data, size and pts are passed to the engine unchanged.
        aliRtcEngine.pushExternalAudioFrameRawData(data, size, pts);
    }

    @Override
    public int addDynamicsAddons(String templateName, float x, float y, float width, float height) {
        // Not supported in this mode; always returns 0.
        return 0;
    }

    @Override
    public void removeDynamicsAddons(int index) {
        //RTC不支持
    }

    @Override
    public void setExposure(int exposure) {
        AlivcLog.i(TAG, "[API-Pusher] setExposure: " + exposure);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }
        // The value is passed to the engine unchecked; getSupportedMinExposure and
        // getSupportedMaxExposure give the bounds.
        aliRtcEngine.SetExposure(exposure);
    }

    @Override
    public int getCurrentExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getCurrentExposure");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return 0;
        }
        // Returns 0 without an engine; otherwise the engine's value is cast to int.
        return (int)aliRtcEngine.GetCurrentExposure();
    }

    @Override
    public int getSupportedMinExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getSupportedMinExposure");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return 0;
        }
        return (int) aliRtcEngine.GetMinExposure();
    }

    @Override
    public int getSupportedMaxExposure() {
        AlivcLog.i(TAG, "[API-Pusher] getSupportedMaxExposure");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return 0;
        }
        return (int) aliRtcEngine.GetMaxExposure();
    }

    @Override
    public void sendMessage(String message, int repeatCount, int delayTime, boolean isForce) {
        AlivcLog.i(TAG, "[API-Pusher] sendMessage: " + message + ", repeat:" + repeatCount
                + ", delay:" + delayTime + ", isKeyFrame:" + isForce);
        // A message must be 1 to 4000 characters. length counts UTF-16 units, while the engine
        // receives UTF-8 bytes, which can be more: 4000 Chinese characters become 12000 bytes.
        if (TextUtils.isEmpty(message)) {
            AlivcLog.e(TAG, "sendMessage error! Info is empty, " + message);
            return;
        }
        if (message.length() > 4000) {
            AlivcLog.e(TAG, "sendMessage error! Info is oversize, the range is (0, 4000).");
            return;
        }

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return;
        }

        int ret = aliRtcEngine.sendMediaExtensionMsg(message.getBytes(StandardCharsets.UTF_8), repeatCount, delayTime, isForce);
        AlivcLog.i(TAG, "sendMessage result " + ret);
    }

    @Override
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig transcoding) {
        AlivcLog.i(TAG, "[API-Pusher] setLiveMixTranscodingConfig: " + transcoding);
        // The proxy applies the config and its code is returned as is.
        return rtcEngineProxy.setLiveMixTranscodingConfig(transcoding);
    }

    @Override
    public int muteLocalCamera(boolean muted) {
        AlivcLog.i(TAG, "[API-Pusher] muteLocalCamera: " + muted);

        if (!isPushHasVideo()) {
            return -1;
        }

        int ret = -1;
        // With a pause image configured, camera mute is carried out as pause and resume, which add
        // or remove the image and report events, and 0 is returned. Otherwise the engine mutes the
        // camera track and returns its code, or the result stays -1 without an engine.
        boolean hasImage = (mAlivcLivePushConfig != null && mAlivcLivePushConfig.getPausePushImage() != null);
        if (hasImage) {
            if (muted) {
                pause();
            } else {
                resume();
            }
            ret = 0;
        } else {
            //check engine instance
            AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
            if (aliRtcEngine != null) {
                //open or close camera
                ret = aliRtcEngine.muteLocalCamera(muted, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            }
        }
        AlivcLog.i(TAG, "muteLocalCamera " + muted + ", hasPauseImage: " + hasImage + ", return " + ret);
        return ret;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        AlivcLog.i(TAG, "[API-Pusher] enableSpeakerphone: " + enabled);

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            return -1;
        }

        // Returns -1 without an engine, otherwise the engine's code.
        return aliRtcEngine.enableSpeakerphone(enabled);
    }

    @Override
    public boolean isSpeakerphoneOn() {
        AlivcLog.i(TAG, "[API-Pusher] isSpeakerphoneOn");

        //check engine instance
        AliRtcEngine aliRtcEngine = getAliRtcEngineInstance();
        if (aliRtcEngine == null) {
            // false without an engine.
            return false;
        }
        return aliRtcEngine.isSpeakerOn();
    }

    @Override
    public String getLiveTraceId() {
        // Always empty in this mode.
        return "";
    }

    // -------------------- AliRtcEngine.AliRtcTextureObserver --------------------
    private final AliRtcEngine.AliRtcTextureObserver mAliRtcTextureObserver = new AliRtcEngine.AliRtcTextureObserver() {

        @Override
        public void onTextureCreate(long context) {
            AlivcLog.i(TAG, "onTextureCreate");
            // Called when the engine creates its texture context. Both hooks are created here, and
            // the filter receives the context handle.
            if (mCustomDetect != null) {
                mCustomDetect.customDetectCreate();
            }
            if (mCustomFilter != null) {
                mCustomFilter.customFilterCreate(context);
            }
        }

        @Override
        public int onTextureUpdate(int texture, int width, int height, AliRtcEngine.AliRtcVideoSample sample) {
            // Returns the texture the filter produced, which replaces the input; without a filter
            // or a sample the input texture passes through. isOES tells the filter whether the
            // input is an external OES texture.
            if (mCustomFilter != null && sample != null) {
                boolean isOES = (sample.format == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTextureOES);
                long extra = 0;
                return mCustomFilter.customFilterProcess(texture, width , height, sample.matrix, isOES, extra);
            }
            return texture;
        }

        @Override
        public void onTextureDestroy() {
            AlivcLog.i(TAG, "onTextureDestroy");
            // The hooks are destroyed and cleared, so after a texture teardown the app must set
            // them again before processing resumes.
            if (mCustomDetect != null) {
                mCustomDetect.customDetectDestroy();
                mCustomDetect = null;
            }
            if (mCustomFilter != null) {
                mCustomFilter.customFilterDestroy();
                mCustomFilter = null;
            }
        }
    };

    // -------------------- AliRtcEngine.AliRtcVideoObserver --------------------
    private final AliRtcEngine.AliRtcVideoObserver mAliRtcVideoObserver = new AliRtcEngine.AliRtcVideoObserver() {
        @Override
        public boolean onLocalVideoSample(AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample sample) {
            // Each local sample's buffer address goes to the detector together with its width,
            // height and rotation; the other two arguments are fixed zeros.
            if (mCustomDetect != null && sample != null) {
                long ptr = NativeMemoryUtils.getBufferAddress(sample.data);
                long extra = 0;
                mCustomDetect.customDetectProcess(ptr, sample.width, sample.height, sample.rotate, 0, extra);
            }
            // The base-class return value is kept, so detection does not change what the engine
            // receives from this observer.
            return super.onLocalVideoSample(sourceType, sample);
        }

        @Override
        public boolean onRemoteVideoSample(String userId, AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample sample) {
            // All other video observer methods keep the base-class behaviour.
            return super.onRemoteVideoSample(userId, sourceType, sample);
        }

        @Override
        public boolean onPreEncodeVideoSample(AliRtcEngine.AliRtcVideoSourceType sourceType, AliRtcEngine.AliRtcVideoSample sample) {
            return super.onPreEncodeVideoSample(sourceType, sample);
        }

        @Override
        public boolean onGetIfUserFetchObserverData() {
            return super.onGetIfUserFetchObserverData();
        }

        @Override
        public AliRtcEngine.AliRtcVideoFormat onGetVideoFormatPreference() {
            return super.onGetVideoFormatPreference();
        }

        @Override
        public int onGetVideoAlignment() {
            return super.onGetVideoAlignment();
        }

        @Override
        public int onGetObservedFramePosition() {
            return super.onGetObservedFramePosition();
        }

        @Override
        public boolean onGetObserverDataMirrorApplied() {
            return super.onGetObserverDataMirrorApplied();
        }

        @Override
        public boolean onGetSmoothRenderingEnabled() {
            return super.onGetSmoothRenderingEnabled();
        }
    };

    // -------------------- AliRtcEngine.AliRtcAudioFrameObserver --------------------
    private final AliRtcEngine.AliRtcAudioFrameObserver mAudioFrameObserver = new AliRtcEngine.AliRtcAudioFrameObserver() {
        @Override
        public boolean onCapturedAudioFrame(AliRtcEngine.AliRtcAudioFrame frame) {
            // Every audio frame method returns false and leaves the frame untouched.
            return false;
        }

        @Override
        public boolean onProcessCapturedAudioFrame(AliRtcEngine.AliRtcAudioFrame frame) {
            return false;
        }

        @Override
        public boolean onPublishAudioFrame(AliRtcEngine.AliRtcAudioFrame frame) {
            return false;
        }

        @Override
        public boolean onPlaybackAudioFrame(AliRtcEngine.AliRtcAudioFrame frame) {
            return false;
        }

        @Override
        public boolean onMixedAllAudioFrame(AliRtcEngine.AliRtcAudioFrame frame) {
            return false;
        }

        @Override
        public boolean onRemoteUserAudioFrame(String userId, AliRtcEngine.AliRtcAudioFrame frame) {
            return false;
        }
    };

    // -------------------- AliRtcEngine.AliRtcAudioVolumeObserver --------------------
    private final AliRtcEngine.AliRtcAudioVolumeObserver mAudioVolumeObserver = new AliRtcEngine.AliRtcAudioVolumeObserver() {
        /**
         * 语音音量提示
         * @param speakers 各用户的音量
         * @param totalVolume 总音量
         */
        @Override
        public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> speakers, int totalVolume) {
            // Both volume callbacks only defer to the base class.
            super.onAudioVolume(speakers, totalVolume);
        }

        /**
         * 说话人变化回调
         * @param uid 说话人
         */
        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);
        }
    };

    @Override
    public void onPreviewStarted() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPreviewStarted");
        // Listener callbacks are posted to the main thread and read the listener when they run, so
        // a listener cleared in the meantime is skipped.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPreviewStarted(mWeakAlivcLivePusher.get());
                }
            }
        });
    }

    @Override
    public void onFirstFramePreviewed() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onFirstFramePreviewed");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onFirstFramePreviewed(mWeakAlivcLivePusher.get());
                }
            }
        });
    }

    @Override
    public void onPushStarted() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPushStarted");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPushStarted(mWeakAlivcLivePusher.get());
                }
            }
        });

        // The started event is reported at once on the calling thread, while the listener call
        // waits for the main thread.
        if (mLiveEventReporter != null) {
            PushStartedEvent.PushStartedEventParams params = new PushStartedEvent.PushStartedEventParams();
            mLiveEventReporter.report(PushStartedEvent.EVENT_TYPE, PushStartedEvent.EVENT_NAME, PushStartedEvent.toMap(params));
        }
    }

    @Override
    public void onPushPaused() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPushPaused");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPushPaused(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            PushPausedEvent.PushPausedEventParams params = new PushPausedEvent.PushPausedEventParams();
            mLiveEventReporter.report(PushPausedEvent.EVENT_TYPE, PushPausedEvent.EVENT_NAME, PushPausedEvent.toMap(params));
        }
    }

    @Override
    public void onPushResumed() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPushResumed");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPushResumed(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            PushResumedEvent.PushResumedEventParams params = new PushResumedEvent.PushResumedEventParams();
            mLiveEventReporter.report(PushResumedEvent.EVENT_TYPE, PushResumedEvent.EVENT_NAME, PushResumedEvent.toMap(params));
        }
    }

    /**
     * Passes a restart to onPushRestarted and reports PushRestartEvent, in the same way
     * onPushStarted does for a start.
     */
    public void onPushRestart() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPushRestarted");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPushRestarted(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            PushRestartEvent.PushRestartEventParams params = new PushRestartEvent.PushRestartEventParams();
            mLiveEventReporter.report(PushRestartEvent.EVENT_TYPE, PushRestartEvent.EVENT_NAME, PushRestartEvent.toMap(params));
        }
    }

    @Override
    public void onPushStopped() {
        AlivcLog.i(TAG, "[Callback-PushInfo] onPushStopped");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onPushStopped(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            PushStoppedEvent.PushStoppedEventParams params = new PushStoppedEvent.PushStoppedEventParams();
            // The stopped event carries the URL the proxy reports at this moment.
            params.url = getPushUrl();
            mLiveEventReporter.report(PushStoppedEvent.EVENT_TYPE, PushStoppedEvent.EVENT_NAME, PushStoppedEvent.toMap(params));
        }
    }

    @Override
    public void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats audioStats, AliRtcEngine.AliRtcLocalVideoStats videoStats) {
        // A new snapshot on each call, filled from whichever of the three stats objects are
        // present; missing ones leave their fields at the snapshot's defaults.
        AlivcLivePushStatsInfo statsInfo = new AlivcLivePushStatsInfo();
        statsInfo.setAlivcLivePushPublishType(LiveStreamType.AlivcLiveStreamRtc.getPublishType());
        statsInfo.setMemory(NativeMemoryUtils.getMemory(mContext));
        if (audioStats != null) {
            statsInfo.setAudioUploadBitrate(audioStats.sentBitrate);
            statsInfo.setAudioCapturingSampleRate(audioStats.sentSamplerate);
        }
        if (videoStats != null) {
            statsInfo.setVideoCaptureFps(videoStats.captureFps);
            statsInfo.setVideoEncodeFps(videoStats.encodeFps);
            // Video bitrates are divided by 1000, so 1500000 becomes 1500, while the audio sent
            // bitrate above is copied unscaled.
            statsInfo.setVideoEncodeBitrate(videoStats.actualEncodeBitrate / 1000);
            statsInfo.setVideoUploadBitrate(videoStats.sentBitrate / 1000);
            statsInfo.setVideoUploadeFps(videoStats.sentFps);
            // The audio upload fps is filled from the video stats' sentFps.
            statsInfo.setAudioUploadFps(videoStats.sentFps);
        }
        if (stats != null) {
            statsInfo.setTotalSizeOfUploadedPackets(stats.sentBytes);
            // callDuration is multiplied by 1000, so 12 becomes 12000.
            statsInfo.setTotalTimeOfUploading(stats.callDuration * 1000L);
            statsInfo.setCurrentUploadPacketSize((int)stats.sentExpectedPkts);
            statsInfo.setRtt((int)stats.lastmileDelay);
            // Both loss rates come from the same rcvdLossRate, cast to int.
            statsInfo.setVideoLostRate((int)stats.rcvdLossRate);
            statsInfo.setAudioLostRate((int)stats.rcvdLossRate);
            statsInfo.setCpu(stats.cpuUsage);
        }
        if (mAlivcLivePushConfig != null) {
            statsInfo.setVideoEncodeMode(mAlivcLivePushConfig.getVideoEncodeMode());
            // The encode parameter is the ordinal of the config's encode type, which
            // setDefaultValues set to H.264.
            statsInfo.setVideoEncodeParam(mAlivcLivePushConfig.getVideoEncodeType().ordinal());
            statsInfo.setVideoEncodingWidth(mAlivcLivePushConfig.getWidth());
            statsInfo.setVideoEncodingHeight(mAlivcLivePushConfig.getHeight());
            statsInfo.setVideoEncodingGopSize(mAlivcLivePushConfig.getVideoEncodeGop());
        }
        // Stored before the listener call, so getLivePushStatsInfo already returns this snapshot
        // inside the callback.
        mCurrentPushStatsInfo = statsInfo;

        // Called on the thread that delivers the statistics, not wrapped in a Runnable for
        // MainThread.post like the other callbacks.
        if (mPushInfoListener != null) {
            mPushInfoListener.onPushStatistics(mWeakAlivcLivePusher.get(), statsInfo);
        }
    }

    @Override
    public void onLiveMixTranscodingStateChanged(String taskId, int state, int code) {
        if (mLiveEventReporter != null) {
            LiveMixTranscodingEvent.LiveMixTranscodingEventParams params = new LiveMixTranscodingEvent.LiveMixTranscodingEventParams();
            params.taskId = taskId;
            params.state = state;
            params.errorCode = code;
            // Only reported, under a literal event name; no listener is told about the state
            // change.
            mLiveEventReporter.report(LiveMixTranscodingEvent.EVENT_TYPE, "interactiveMPU", LiveMixTranscodingEvent.toMap(params));

        }
    }

    @Override
    public void onUpdateLiveMixTranscodingConfig(boolean success, String errMsg) {
        AlivcLog.i(TAG, "[Callback-PushInfo] onSetLiveMixTranscodingConfig, " + success + ", " + errMsg);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushInfoListener != null) {
                    mPushInfoListener.onSetLiveMixTranscodingConfig(mWeakAlivcLivePusher.get(), success, errMsg);
                }
            }
        });
    }

    @Override
    public void onError(int errorCode, String message) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // The error object is looked up and filled only when an error listener exists; the
                // event below is reported in any case.
                if (mPushErrorListener != null) {
                    // The object from getErrorByCode is then given the exact code and message that
                    // came from the engine.
                    AlivcLivePushError alivcLivePushError = AlivcLivePushError.getErrorByCode(errorCode);
                    alivcLivePushError.setCode(errorCode);
                    alivcLivePushError.setMsg(message);

                    AlivcLog.e(TAG, "[Callback-PushError] onSDKError, " + alivcLivePushError);
                    mPushErrorListener.onSDKError(mWeakAlivcLivePusher.get(), alivcLivePushError);
                }
            }
        });

        if (mLiveEventReporter != null) {
            ErrorEvent.ErrorEventParams params = new ErrorEvent.ErrorEventParams();
            params.code = errorCode;
            params.message = message;
            mLiveEventReporter.report(ErrorEvent.EVENT_TYPE, ErrorEvent.EVENT_NAME, ErrorEvent.toMap(params));
        }
    }

    @Override
    public void onNetworkPoor() {
        AlivcLog.w(TAG, "[Callback-PushNetwork] onNetworkPoor");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onNetworkPoor(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            NetworkPoorEvent.NetworkPoorEventParams params = new NetworkPoorEvent.NetworkPoorEventParams();
            mLiveEventReporter.report(NetworkPoorEvent.EVENT_TYPE, NetworkPoorEvent.EVENT_NAME, NetworkPoorEvent.toMap(params));
        }
    }

    @Override
    public void onNetworkMobility() {
        //只停止推流
        rtcEngineProxy.leaveRTCRoom();
        // Leaves the room without telling the network listener; only a log line and an event under
        // the literal name networkMobility mark it.
        AlivcLog.e(TAG, "onNetworkMobility");

        if (mLiveEventReporter != null) {
            NetworkMobilityEvent.NetworkMobilityEventParams params = new NetworkMobilityEvent.NetworkMobilityEventParams();
            mLiveEventReporter.report(NetworkMobilityEvent.EVENT_TYPE, "networkMobility", NetworkMobilityEvent.toMap(params));
        }
    }

    @Override
    public void onConnectFail(final int code, final String reason) {
        AlivcLog.e(TAG, "[Callback-PushNetwork] onConnectFail");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    // The code and reason go only into the event; the listener receives just the
                    // pusher.
                    mPushNetworkListener.onConnectFail(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            ConnectFailEvent.ConnectFailEventParams params = new ConnectFailEvent.ConnectFailEventParams();
            params.code = code;
            params.message = reason;
            mLiveEventReporter.report(ConnectFailEvent.EVENT_TYPE, ConnectFailEvent.EVENT_NAME, ConnectFailEvent.toMap(params));
        }
    }

    @Override
    public void onConnectRecovery() {
        AlivcLog.i(TAG, "[Callback-PushNetwork] onNetworkRecovery");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onNetworkRecovery(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            NetworkRecoveredEvent.NetworkRecoveredEventParams params = new NetworkRecoveredEvent.NetworkRecoveredEventParams();
            mLiveEventReporter.report(NetworkRecoveredEvent.EVENT_TYPE, NetworkRecoveredEvent.EVENT_NAME, NetworkRecoveredEvent.toMap(params));
        }
    }

    @Override
    public void onReconnectStart() {
        AlivcLog.i(TAG, "[Callback-PushNetwork] onReconnectStart");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onReconnectStart(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            ReconnectStartEvent.ReconnectStartEventParams params = new ReconnectStartEvent.ReconnectStartEventParams();
            mLiveEventReporter.report(ReconnectStartEvent.EVENT_TYPE, ReconnectStartEvent.EVENT_NAME, ReconnectStartEvent.toMap(params));
        }
    }

    @Override
    public void onReconnectSuccess() {
        AlivcLog.i(TAG, "[Callback-PushNetwork] onReconnectSucceed");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onReconnectSucceed(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            ReconnectSucceedEvent.ReconnectSucceedEventParams params = new ReconnectSucceedEvent.ReconnectSucceedEventParams();
            mLiveEventReporter.report(ReconnectSucceedEvent.EVENT_TYPE, ReconnectSucceedEvent.EVENT_NAME, ReconnectSucceedEvent.toMap(params));
        }
    }

    @Override
    public void onConnectionLost() {
        AlivcLog.e(TAG, "[Callback-PushNetwork] onConnectionLost");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onConnectionLost(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            ConnectionLostEvent.ConnectionLostEventParams params = new ConnectionLostEvent.ConnectionLostEventParams();
            mLiveEventReporter.report(ConnectionLostEvent.EVENT_TYPE, ConnectionLostEvent.EVENT_NAME, ConnectionLostEvent.toMap(params));
        }
    }

    /**
     * Passes a reconnect failure to onReconnectFail on the main thread and reports
     * ReconnectFailEvent.
     */
    public void onReconnectError() {
        AlivcLog.e(TAG, "[Callback-PushNetwork] onReconnectFail");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushNetworkListener != null) {
                    mPushNetworkListener.onReconnectFail(mWeakAlivcLivePusher.get());
                }
            }
        });

        if (mLiveEventReporter != null) {
            ReconnectFailEvent.ReconnectFailEventParams params = new ReconnectFailEvent.ReconnectFailEventParams();
            mLiveEventReporter.report(ReconnectFailEvent.EVENT_TYPE, ReconnectFailEvent.EVENT_NAME, ReconnectFailEvent.toMap(params));
        }
    }

    public void onSendDataTimeout() {
        // Only reported, with no params and no listener call.
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(SendDataTimeoutEvent.EVENT_TYPE, SendDataTimeoutEvent.EVENT_NAME, SendDataTimeoutEvent.toMap(null));
        }
    }

    /**
     * Always null; this mode offers no URL renewal.
     */
    public String onPushURLAuthenticationOverdue() {
        //不支持
        return null;
    }

    @Override
    public void onFirstAudioPacketSent(int timeCost) {
        // Ignored unless a push is in progress; checkFirstFrameSent then decides whether all
        // packets needed for the push mode have arrived.
        if (isPushing()) {
            isPushSentAudioPacket = true;
            checkFirstFrameSent();
        }
    }

    @Override
    public void onFirstVideoPacketSent(int timeCost) {
        // Same rule as the audio packet: the flag is set only during a push.
        if (isPushing()) {
            isPushSentVideoPacket = true;
            checkFirstFrameSent();
        }
    }

    @Override
    public void onBGMStarted() {
        AlivcLog.i(TAG, "[Callback-PushBGM] onBGMStarted");
        // BGM listener calls are posted to the main thread, except onBGMProgress below.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onStarted();
                }
            }
        });
    }

    @Override
    public void onBGMStopped() {
        AlivcLog.i(TAG, "[Callback-PushBGM] onStoped");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onStopped();
                }
            }
        });
    }

    @Override
    public void onBGMPaused() {
        AlivcLog.i(TAG, "[Callback-PushBGM] onPaused");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onPaused();
                }
            }
        });
    }

    @Override
    public void onBGMResumed() {
        AlivcLog.i(TAG, "[Callback-PushBGM] onResumed");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onResumed();
                }
            }
        });
    }

    @Override
    public void onBGMProgress(long current, long total) {
        // Progress is delivered directly on the calling thread without MainThread.post, so the
        // listener runs on whatever thread the engine uses.
        if (mPushBGMListener != null) {
            mPushBGMListener.onProgress(current, total);
        }
    }

    @Override
    public void onBGMCompleted() {
        AlivcLog.i(TAG, "[Callback-PushBGM] onCompleted");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onCompleted();
                }
            }
        });
    }

    @Override
    public void onBGMOpenFailed() {
        AlivcLog.e(TAG, "[Callback-PushBGM] onOpenFailed");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onOpenFailed();
                }
            }
        });
    }

    /**
     * Passes a download timeout to onDownloadTimeout on the main thread; no event is reported.
     */
    public void onBGMDownloadTimeout() {
        AlivcLog.e(TAG, "[Callback-PushBGM] onDownloadTimeout");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mPushBGMListener != null) {
                    mPushBGMListener.onDownloadTimeout();
                }
            }
        });
    }

}
