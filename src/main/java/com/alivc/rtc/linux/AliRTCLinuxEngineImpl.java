/*
 * Bridges a Java caller to one native RTC engine instance through AliRTCLinuxNative. The
 * constructor creates the native engine and hands it mInternalListener, so native callbacks arrive
 * as raw ints and byte arrays; the adapter converts them to enums and frame objects and forwards
 * them to the application's AliRTCLinuxEngineListener. Each public call first checks mNativeHandle
 * and, when it is 0, prints a message and returns -1, false, null or nothing; otherwise it
 * converts enum arguments with getValue() and passes them to the native method. destroy() zeroes
 * the handle so later calls stop at that guard. Media players are created from the engine handle
 * and must be destroyed through the engine, which also zeroes the player's own handle.
 */
package com.alivc.rtc.linux;

public class AliRTCLinuxEngineImpl extends AliRTCLinuxEngine {
    /**
     * Prefix for the console messages printed when a call is made with no native engine.
     */
    private static final String TAG = AliRTCLinuxEngineImpl.class.getSimpleName();

    /**
     * Application callback receiver, set only in the constructor; when it is null every callback
     * from the native layer is dropped.
     */
    private AliRTCLinuxEngineListener mListener;
    /**
     * Opaque native engine id; 0 means there is no engine, either because creation failed or
     * because destroy() has run.
     */
    private long mNativeHandle;
    /**
     * Single native-method gateway; every engine call passes mNativeHandle to it so the native
     * side knows which engine to act on.
     */
    private AliRTCLinuxNative mJni = new AliRTCLinuxNative();

    /**
     * Callback shape the native layer invokes, using raw int codes and arrays; mInternalListener
     * turns these into the public types of AliRTCLinuxEngineListener.
     */
    interface InternalListener {
        void onError(int error);
        void onWarning(int warning);
        void onJoinChannelResult(int result);
        void onLeaveChannelResult(int result);
        void onRemoteUserOnLineNotify(String uid);
        void onRemoteUserOffLineNotify(String uid);
        void onPublishChangedNotify(int code, boolean isPublished);
        void onAudioFrameReceived(int type, long timeStampMs, int channels, int sampleBits, int sampleRate, int samples, int pcmBufSize, byte[] pcmBuf);
        void onVideoFrameReceived(String uid, int track, int type, int frameMs, int frameNum, int bufSize, byte[] buf);
        void onAddVideoWatermarkResult(int source, int result);
        void onClearVideoWatermarkResult(int source, int result);
    }

    /**
     * Adapter registered with the native engine; each method checks mListener for null before
     * forwarding, and the simple events pass their codes through unchanged.
     */
    private InternalListener mInternalListener = new InternalListener() {
        @Override
        public void onError(int error) {
            if (mListener != null) {
                mListener.onError(error);
            }
        }

        @Override
        public void onWarning(int warning) {
            if (mListener != null) {
                mListener.onWarning(warning);
            }
        }

        @Override
        public void onJoinChannelResult(int result) {
            if (mListener != null) {
                mListener.onJoinChannelResult(result);
            }
        }

        @Override
        public void onLeaveChannelResult(int result) {
            if (mListener != null) {
                mListener.onLeaveChannelResult(result);
            }
        }


        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            if (mListener != null) {
                mListener.onRemoteUserOnLineNotify(uid);
            }
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            if (mListener != null) {
                mListener.onRemoteUserOffLineNotify(uid);
            }
        }

        @Override
        public void onPublishChangedNotify(int code, boolean isPublished) {
            if (mListener != null) {
                mListener.onPublishChangedNotify(code, isPublished);
            }
        }

        @Override
        public void onAudioFrameReceived(int type, long timeStampMs, int channels, int sample_bits, int sample_rate, int samples, int pcmBufSize, byte[] pcmBuf) {
            if (mListener != null) {
                // A new AudioFrame is built for each callback: the type code is mapped with
                // AudioFrameType.getByValue, timestamp, sample rate and sample count go through
                // the AudioPcmFrame constructor, and the remaining fields are set afterwards;
                // pcmBuf is stored as the same array reference, with no copy made here.
                AudioFrame frame = new AudioFrame();
                frame.type = AudioFrameType.getByValue(type);
                frame.pcm = new AudioPcmFrame(timeStampMs, sample_rate, samples);
                frame.pcm.channels = channels;
                frame.pcm.sample_bits = sample_bits;
                frame.pcm.pcmBuf = pcmBuf;
                frame.pcm.pcmBufSize = pcmBufSize;

                mListener.onAudioFrameReceived(frame);
            }
        }

        @Override
        public void onVideoFrameReceived(String uid, int track, int type, int frame_ms, int frame_num, int bufSize, byte[] buf) {
            if (mListener != null) {
                // Each callback yields a new VideoFrame whose type and track codes are mapped to
                // enums and whose payload is wrapped as a VideoH264Frame holding frame_ms,
                // frame_num, the buffer and its size; uid is passed to the listener separately.
                VideoFrame frame = new VideoFrame();
                frame.type = VideoFrameType.getByValue(type);
                frame.track =  RecordingVideoTrackType.getByValue(track);
                frame.h264 = new VideoH264Frame();
                frame.h264.frame_ms = frame_ms;
                frame.h264.frame_num = frame_num;
                frame.h264.buf = buf;
                frame.h264.bufSize = bufSize;

                mListener.onVideoFrameReceived(uid, frame);
            }
        }

        @Override
        public void onAddVideoWatermarkResult(int source, int result) {
            if (mListener != null) {
                // The int source code is mapped to a VideoSource before forwarding; the result
                // code is passed as is.
                mListener.onAddVideoWatermarkResult(VideoSource.getByValue(source), result);
            }
        }

        @Override
        public void onClearVideoWatermarkResult(int source, int result) {
            if (mListener != null) {
                mListener.onClearVideoWatermarkResult(VideoSource.getByValue(source), result);
            }
        }
    };

    /**
     * 构造函数
     */
    AliRTCLinuxEngineImpl(AliRTCLinuxEngineListener listener, int appType, int logLevel, String appName, String appVersion, boolean enableSpeaker) {
        // Stored before the native engine is created, so a callback arriving during creation
        // already finds the listener; mInternalListener exists here because field initializers run
        // before the constructor body.
        mListener = listener;

        mNativeHandle = mJni.createAliRTCEngineInstance(mInternalListener, appType, logLevel, appName, appVersion, enableSpeaker);
        // Any non-positive result is normalized to 0; for example a native return of -3 becomes 0,
        // so the single ==0 guard in each method also covers failed creation.
        if (mNativeHandle <= 0) {
            mNativeHandle = 0;
        }
    }

    @Override
    public void destroy() {
        // A second destroy() only logs and returns, because the first one already zeroed the
        // handle.
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return;
        }
        mJni.destroy(mNativeHandle);
        // Zeroing the handle makes every later call hit the guard instead of passing a released
        // handle to native code.
        mNativeHandle = 0;
    }

    @Override
    public int joinChannel(AuthInfo authInfo, JoinChannelConfig config) {
        // The handle is checked before config is read, so with no engine even a null config
        // returns -1; otherwise a null config or null enum field throws NullPointerException at
        // getValue().
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // The config enums are flattened to ints in a fixed positional order that must match the
        // native joinChannel signature.
        return mJni.joinChannel(mNativeHandle, authInfo, config.isAudioOnly, config.isVideoOnly, config.channelProfile.getValue(),
                               config.clientRole.getValue(), config.publishMode.getValue(),
                               config.recordingMode.getValue(), config.recordingVideoFormat.getValue(), config.recordingAudioFormat.getValue());
    }

    @Override
    public int leaveChannel() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        return mJni.leaveChannel(mNativeHandle);
    }

    /**
     * 设置视频画面分辨率（Profile）和帧率
     * @param profile 分辨率和帧率
     */
    @Override
    public void setVideoProfile(VideoProfile profile, VideoTrack track) {
        // With no engine this is a silent no-op apart from the log line; the profile applies to
        // the given track only.
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return;
        }
        mJni.setVideoProfile(mNativeHandle, profile.getValue(), track.getValue());
    }

    @Override
    public int getVideoProfile(VideoTrack track) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // Returns the raw int profile code rather than a VideoProfile, and -1 when there is no
        // engine.
        return mJni.getVideoProfile(mNativeHandle, track.getValue());
    }

    /**
     * 配置发布本地视频流, 包括打开或者关闭
     * @param enable true: 打开，false: 关闭
     */
    @Override
    public void configLocalCameraPublish(boolean enable) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return;
        }
        mJni.configLocalCameraPublish(mNativeHandle, enable);
    }

    /**
     * 查询本地的摄像头是否已经开启推流
     * @return true: 已经开启，false: 没有开启或关闭
     */
    @Override
    public boolean isLocalCameraPublishEnabled() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return false;
        }
        return mJni.isLocalCameraPublishEnabled(mNativeHandle);
    }

    /**
     * 配置发布本地屏幕流，包括打开或者关闭
     * @param enable true: 打开，false: 关闭
     */
    @Override
    public void configLocalScreenPublish(boolean enable) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return;
        }
        mJni.configLocalScreenPublish(mNativeHandle, enable);
    }

    /**
     * 查询本地的屏幕采集是否已经开启推流
     * @return true: 已经开启，false: 没有开启或关闭
     */
    @Override
    public boolean isLocalScreenPublishEnabled() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return false;
        }
        return mJni.isLocalScreenPublishEnabled(mNativeHandle);
    }

    /**
     * 配置发布本地音频流，包括打开或者关闭
     * @param enable true: 打开，false: 关闭
     */
    @Override
    public void configLocalAudioPublish(boolean enable) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return;
        }
        mJni.configLocalAudioPublish(mNativeHandle, enable);
    }

    /**
     * 查询本地的音频是否已经开启推流
     * @return true: 已经开启，false: 没有开启或关闭
     */
    @Override
    public boolean isLocalAudioPublishEnabled() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return false;
        }
        return mJni.isLocalAudioPublishEnabled(mNativeHandle);
    }

    /**
     * 配置本地是否开启simulcast功能。firstTrack和secondTrack二选一或者都选
     * @param enable true: 打开，false: 关闭
     */
    @Override
    public int configLocalSimulcast(boolean enable, VideoTrack track) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // Simulcast is toggled per track, so enabling both tracks needs one call for each.
        return mJni.configLocalSimulcast(mNativeHandle, enable, track.getValue());
    }

    /**
     * 查询本地是否开启simulcast
     * @return true: 打开，false: 关闭
     */
    @Override
    public boolean isLocalSimulcastEnabled() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return false;
        }
        return mJni.isLocalSimulcastEnabled(mNativeHandle);
    }

    /**
     * 设置自定义视频输入
     * @param enable true:开启自定义视频源，false:关闭自定义视频源
     * @param source: 视频源类型
     * @param renderMode: 指定远端用户显示画面填充顺序。
     */
    @Override
    public int setExternalVideoSource(boolean enable, boolean enablePreview, VideoSource source, RenderMode renderMode) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // enablePreview is passed through alongside the source and render mode codes.
        return mJni.setExternalVideoSource(mNativeHandle, enable, enablePreview, source.getValue(), renderMode.getValue());
    }

    /**
     * 推送自定义视频数据帧
     */
    @Override
    public int pushExternalVideoFrame(VideoDataSample videoDataSample, VideoSource source) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // VideoDataSample is flattened into positional arguments: the buffer type and format
        // become int codes, the byte array goes with its explicit length, and the three plane
        // strides, timestamp and rotation are passed unchanged.
        return mJni.pushExternalVideoFrame(mNativeHandle,
                            source.getValue(),
                            videoDataSample.bufferType.getValue(),
                            videoDataSample.data,
                            videoDataSample.dataLen,
                            videoDataSample.format.getValue(),
                            videoDataSample.width,
                            videoDataSample.height,
                            videoDataSample.strideY,
                            videoDataSample.strideU,
                            videoDataSample.strideV,
                            videoDataSample.timeStamp,
                            videoDataSample.rotation);
    }

    /**
     * 设置是否需要自定义音频输入，仅做音频采集
     * @param enable true:开启自定义音频源，false:关闭自定义音频源
     * @param sampleRate    送入的采样频率
     * @param channels 送入的声道数
     */
    @Override
    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // Sets the format that later pushExternalAudioFrameRawData data is expected to use, so it
        // is called first.
        return mJni.setExternalAudioSource(mNativeHandle, enable, sampleRate, channels);
    }

    /**
     * 推送自定义音频数据
     * @param externalPcmData 自定义音频输入的数据
     * @param samplesOneChannel 每次送入的每个channel中的采样点的个数
     * @param timeStamp 音频数据的时间戳
     * @return 0:success
     */
    @Override
    public int pushExternalAudioFrameRawData(byte[] externalPcmData, int samplesOneChannel, long timeStamp) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // samplesOneChannel counts samples per channel, not bytes; the byte array and timestamp go
        // to native unchanged.
        return mJni.pushExternalAudioFrameRawData(mNativeHandle, externalPcmData, samplesOneChannel, timeStamp);
    }

    /**
     * 设置自定义音频数据输入带来的音量变化
     * @param volume 音量数据
     * @return 0: success
     */
    @Override
    public int setExternalAudioPublishVolume(int volume) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.setExternalAudioPublishVolume(mNativeHandle, volume);
    }

    /**
     * 获取设置的自定义音频数据量的音量
     * @return 设置的音量值
     */
    @Override
    public int getExternalAudioPublishVolume() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // With no engine this returns -1, the same value the guard returns from the other int
        // getters.
        return mJni.getExternalAudioPublishVolume(mNativeHandle);
    }

    /**
     * 发布本地音视频流
     * @return 0:success
     */
    @Override
    public int publish() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // Returns the native result code; -1 here only means the engine handle is 0.
        return mJni.publish(mNativeHandle);
    }

    /**
     * 停止发布本地音视频流
     * @return <0:error
     */
    @Override
    public int unpublish() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.unpublish(mNativeHandle);
    }

    /**
     * 设置本地订阅的音频通道数
     * @param audioType: 订阅的音频通道数类型
     * @return 0: success
     */
    @Override
    public int setAudioChannels(ExpectedAudioType audioType) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // The ExpectedAudioType is sent as its int code.
        return mJni.setAudioChannels(mNativeHandle, audioType.getValue());
    }

    @Override
    public int startRecording() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // Recording start and stop only forward to native; the recording mode and formats were
        // fixed earlier by joinChannel's config.
        return mJni.startRecording(mNativeHandle);
    }

    @Override
    public int stopRecording() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        return mJni.stopRecording(mNativeHandle);
    }

    @Override
    public int addVideoWatermark(VideoSource source, String watermarkUrl, WaterMarkConfig waterMarkConfig) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        // URL form of the watermark call; the data overload below instead sends a byte array with
        // its width, and both pass the WaterMarkConfig object itself rather than flattened fields.
        return mJni.addVideoWatermarkWithUrl(mNativeHandle, source.getValue(), watermarkUrl, waterMarkConfig);
    }

    @Override
    public int addVideoWatermark(VideoSource source, byte[] data, int width, WaterMarkConfig waterMarkConfig) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        return mJni.addVideoWatermarkWithData(mNativeHandle, source.getValue(), data, width, waterMarkConfig);
    }

    @Override
    public int clearVideoWatermark(VideoSource source) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.clearVideoWatermark(mNativeHandle, source.getValue());
    }

    @Override
    public AliRTCLinuxMediaPlayer createMediaPlayer() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            // Returns null when there is no engine, so callers check the result before using it.
            return null;
        }
        // Wraps whatever handle native returns without checking it; if that handle is 0, each
        // player method stops at the player's own guard and returns -1.
        return new AliRTCLinuxMediaPlayer(mJni.createMediaPlayer(mNativeHandle));
    }

    @Override
    public int destroyMediaPlayer(AliRTCLinuxMediaPlayer mediaPlayer) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        // A null player only logs and returns -1; the native side is not called.
        if (mediaPlayer != null)
        {
            int ret = mJni.destroyMediaPlayer(mNativeHandle, mediaPlayer.getNativeHandle());
            // The player's handle is zeroed whatever ret is, so any later call on that Java object
            // returns -1 instead of reaching a destroyed native player.
            mediaPlayer.mNativeHandle = 0;
            return ret;
        }
        System.out.println(TAG + " - player is null");
        return -1;
    }

}
