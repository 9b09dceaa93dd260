/*
 * Declares the public interface of a Linux real-time audio/video engine, together with the value
 * types passed through it. Most enums tie each constant to a fixed int through getValue, and
 * several add getByValue, which scans values() and returns null when no constant matches. The
 * static classes are plain holders with public fields for authentication, join settings, video and
 * audio samples, recorded frames and watermarks. createInstance is the only factory and builds
 * AliRTCLinuxEngineImpl. The abstract methods come largely in opposing pairs: join and leave,
 * publish and unpublish, start and stop recording, create and destroy a media player.
 */
package com.alivc.rtc.linux;

public abstract class AliRTCLinuxEngine {
    public enum ERROR_CODE {
        /**
         * ERR_OK is the only zero code, and every code in this enum is distinct. Declaration order
         * does not follow numeric order: ERR_JOIN_BAD_CHANNEL holds 0x02010204, while
         * ERR_JOIN_INVALID_CHANNEL, declared after it, holds 0x02010203. ERROR_CODE has no
         * getByValue, so turning a raw int back into a constant means scanning values() and
         * comparing getValue().
         */
        ERR_OK(0),
        //跟实际业务相关的错误
        ERR_JOIN_BAD_APPID(0x02010201),    //Authinfo.appid错误
        ERR_JOIN_INVALID_APPID(0x02010202),    //Authinfo.appid无效
        ERR_JOIN_BAD_CHANNEL(0x02010204),  //Authinfo.channel错误
        ERR_JOIN_INVALID_CHANNEL(0x02010203),  //Authinfo.channel无效
        ERR_JOIN_BAD_TOKEN(0x02010205),    //Authinfo.token错误
        ERR_JOIN_TIMEOUT(0x01020204),    //鉴权过程超时
        ERR_JOIN_BAD_PARAM(0x01030101),    //参数不合法
        // 音视频数据错误
        ERR_AUDIO_DATA_ERROR(0x03010201),  //音频数据错误
        ERR_VIDEO_DATA_ERROR(0x03010202),  //视频数据错误
        //网络错误
        ERR_NETWORK_CONNECT_FAIL(0x01050201),  //连接
        ERR_NETWORK_RECONNECT_FAIL(0x01050202),    //重连
        ERR_NETWORK_DISCONNECT(0x01050203),    //断连
        ERR_NETWORK_TIMEOUT(0x0102020C),//网络超时
        // 内部错误
        ERR_SDK_INVALID_STATE(0x01060101),  //当前SDK内部状态错误
        ERR_SESSION_REMOVED(0x01060102),   //性能原因丢弃某个Session
        ERR_INNER(0x01060103),  //内部原因引起的错误
        ERR_VIDEO_TRANSFER(0x01060104), //视频转换出错
        ERR_AUDIO_TRANSFER(0x01060105), //音频转换出错
        ERR_AUDIO_BUFFER_FULL(0x01060106), // 音频播放缓存满
        // 未知错误
        ERR_FATAL(-1);

        /**
         * Assigned only in the constructor, and no setter exists, so each constant's code stays
         * fixed even though the field is not final.
         */
        private int value;

        ERROR_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Has only WARN_DEFAULT and no reverse lookup, so any incoming warning int can only be
     * compared against WARN_DEFAULT.getValue().
     */
    public enum WARNNING_CODE {
        // 默认警告
        WARN_DEFAULT(-1);

        private int value;

        WARNNING_CODE(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }
    }

    public enum ChannelProfile {
        ChannelProfileCommunication(0),
        ChannelProfileInteractiveLive(1);

        private int value;

        ChannelProfile(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }

        /**
         * Linear scan over both constants. getByValue(1) returns ChannelProfileInteractiveLive,
         * while getByValue(2) returns null. A switch on that null result would throw
         * NullPointerException, so callers must check for null first.
         */
        public static ChannelProfile getByValue(int value) {
            for (ChannelProfile item : ChannelProfile.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum ClientRole {
        ClientRoleInteractive(0),
        ClientRoleLive(1);

        private int value;

        ClientRole(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }

        /**
         * Same scan-and-null contract as ChannelProfile.getByValue. Any int other than 0 or 1
         * yields null.
         */
        public static ClientRole getByValue(int value) {
            for (ClientRole item : ClientRole.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Has no getByValue, so only the enum-to-int direction is supported.
     */
    public enum PublishMode {
        PublishAutomatically(0),
        PublishManually(1);

        private int value;

        PublishMode(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    /**
     * Camera is 1 and Screen is 2, and 1 | 2 equals 3, which is the value of VideoTrackBoth.
     * VideoTrackEnd is -1, so it is reachable through getByValue like any other constant.
     */
    public enum VideoTrack {
        VideoTrackNo(0),
        VideoTrackCamera(1),
        VideoTrackScreen(2),
        VideoTrackBoth(3),
        VideoTrackEnd(-1);

        private int value;

        VideoTrack(int value) { this.value = value; }

        public int getValue() { return this.value; }

        /**
         * getByValue(-1) returns VideoTrackEnd rather than null. Only ints outside {-1, 0, 1, 2,
         * 3} give null.
         */
        public static VideoTrack getByValue(int value) {
            for (VideoTrack item : VideoTrack.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Has no getByValue, unlike VideoTrack.
     */
    public enum AudioTrack {
        AudioTrackNo(0),
        AudioTrackMic(1),
        AudioTrackEnd(-1);

        private int value;

        AudioTrack(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    /**
     * The eighteen constants carry values 0 through 17 in declaration order, so each value equals
     * its ordinal. Adding a constant anywhere but the end would break that equality.
     */
    public enum VideoProfile {
        VideoProfile_Default(0),
        VideoProfile_180_240P_15(1),
        VideoProfile_180_320P_15(2),
        VideoProfile_180_320P_30(3),
        VideoProfile_240_320P_15(4),
        VideoProfile_360_480P_15(5),
        VideoProfile_360_480P_30(6),
        VideoProfile_360_640P_15(7),
        VideoProfile_360_640P_30(8),
        VideoProfile_480_640P_15(9),
        VideoProfile_480_640P_30(10),
        VideoProfile_720_960P_15(11),
        VideoProfile_720_960P_30(12),
        VideoProfile_720_1280P_15(13),
        VideoProfile_720_1280P_30(14),
        VideoProfile_1080_1920P_15(15),
        VideoProfile_1080_1920P_30(16),
        VideoProfile_480_640P_15_1500Kb(17);

        private int value;

        VideoProfile(int value) { this.value = value; }

        public int getValue() { return this.value; }

        /**
         * Used to turn the int returned by getVideoProfile back into a constant. For example, 14
         * yields VideoProfile_720_1280P_30, while 18 or any negative int yields null.
         */
        public static VideoProfile getByValue(int value) {
            for (VideoProfile item : VideoProfile.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * VideosourceTypeMax holds -1 even though it is declared last, so its value does not match its
     * ordinal of 2.
     */
    public enum VideoSource {
        VideoSourceCamera(0),
        VideoSourceScreenShare(1),
        VideosourceTypeMax(-1);

        private int value;

        VideoSource(int value) { this.value = value; }

        public int getValue() { return this.value; }

        public static VideoSource getByValue(int value) {
            for (VideoSource item : VideoSource.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Values 0 to 3 follow declaration order. getByValue returns null for anything else.
     */
    public enum RenderMode {
        RenderModeAuto(0),
        RenderModeStretch(1),
        RenderModeFill(2),
        RenderModeCrop(3);

        private int value;

        RenderMode(int value) { this.value = value; }

        public int getValue() { return this.value; }

        public static RenderMode getByValue(int value) {
            for (RenderMode item : RenderMode.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * VideoDataFormatUnknow is declared first with -1, so every constant's ordinal is one more
     * than its value: BGRA has ordinal 1 but value 0. Native codes must therefore come from
     * getValue, never ordinal().
     */
    public enum VideoDataFormat {
        VideoDataFormatUnknow(-1),
        VideoDataFormatBGRA(0),
        VideoDataFormatI420(1),
        VideoDataFormatNV21(2),
        VideoDataFormatNV12(3);

        private int value;

        VideoDataFormat(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    public enum VideoBufferType {
        VideoBufferTypeRawData(0),
        VideoBufferTypeCVPixelBuffer(1),
        VideoBufferTypeTexture(2);

        private int value;

        VideoBufferType(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    /**
     * Input holder for pushExternalVideoFrame. It has no constructor logic, so the ints default to
     * 0 and data, format and bufferType default to null until the caller sets them. dataLen is
     * kept apart from data.length and nothing here keeps the two in step.
     */
    public static class VideoDataSample {
        public byte[] data;
        public int dataLen;
        public int strideY;
        public int strideU;
        public int strideV;
        public int width;
        public int height;
        public int rotation;
        public long timeStamp;
        public VideoDataFormat format;
        public VideoBufferType bufferType;
    }

    /**
     * gslb and agent are arrays that each have a separate count field. Nothing in this class ties
     * gslb_count or agent_count to the array lengths, so the caller must set both consistently.
     */
    public static class AuthInfo {
        public String gslb[];
        public String userid;
        public String appid;
        public String channel;
        public String nonce;
        public String username;
        public String token;
        public long timestamp;
        public int  gslb_count;
        public String agent[];
        public int agent_count;

    }

    /**
     * Only alpha (1.0f) and normalized (false) have explicit defaults. Position and size start at
     * 0.0f.
     */
    public static class WaterMarkConfig {
        public float x;
        public float y;
        public float width;
        public float height;
        public float alpha = 1.0f;
        public boolean normalized = false;
    }

    public enum RecordingMode {
        RecordingAutomatically(0),
        RecordingManually(1);

        private int value;
        RecordingMode(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    /**
     * Values 0 to 3 follow declaration order. VideoFrame.track holds one of these constants.
     */
    public enum RecordingVideoTrackType {
        RecordingVideoTrackCameraLarge(0),
        RecordingVideoTrackCameraSmall(1),
        RecordingVideoTrackCameraSuper(2),
        RecordingVideoTrackScreenshare(3);

        private int value;
        RecordingVideoTrackType(int value) { this.value = value; }

        public int getValue() { return this.value; }

        public static RecordingVideoTrackType getByValue(int value) {
            for (RecordingVideoTrackType item : RecordingVideoTrackType.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum VideoFormat {
        VideoFormatH264(0);

        private int value;
        VideoFormat(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    public enum AudioFormat {
        AudioFormatMixedPcm(0);

        private int value;
        AudioFormat(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }

    public enum VideoFrameType {
        VideoFrameH264(0);

        private int value;
        VideoFrameType(int value) { this.value = value; }

        public int getValue() { return this.value; }

        public static VideoFrameType getByValue(int value) {
            for (VideoFrameType item : VideoFrameType.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum AudioFrameType {
        AudioFrameRawPcm(0);
        private int value;
        AudioFrameType(int value) { this.value = value; }

        public int getValue() { return this.value; }

        public static AudioFrameType getByValue(int value) {
            for (AudioFrameType item : AudioFrameType.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Payload of a recorded H.264 frame. bufSize is stored beside buf rather than taken from
     * buf.length.
     */
    public static class VideoH264Frame {
        public int frame_num;
        public long frame_ms;
        public byte[] buf;
        public int bufSize;
    }

    /**
     * Pairs the frame type with its H.264 payload and the recording track. VideoFrameType has only
     * VideoFrameH264, so the h264 field is the only payload slot.
     */
    public static class VideoFrame {
        public VideoFrameType type;
        public VideoH264Frame h264;
        public RecordingVideoTrackType track;
    }

    /**
     * Recorded PCM audio. Because a constructor is declared, there is no no-argument constructor.
     */
    public static class AudioPcmFrame {
        public long frame_ms;
        public int sample_bits;
        public int sample_rates;
        public int samples;
        public int channels;
        public byte[] pcmBuf;
        public int pcmBufSize;

        /**
         * Package-private, so code outside com.alivc.rtc.linux cannot construct this class. It
         * sets only frame_ms, sample_rates and samples; sample_bits, channels and pcmBufSize stay
         * 0 and pcmBuf stays null until assigned.
         */
        AudioPcmFrame(long frame_ms, int sample_rates, int samples) {
            this.frame_ms = frame_ms;
            this.sample_rates = sample_rates;
            this.samples = samples;
        }
    }

    /**
     * AudioFrameType has only AudioFrameRawPcm, so pcm is the only payload slot.
     */
    public static class AudioFrame {
        public AudioFrameType type;
        public AudioPcmFrame pcm;
    }

    /**
     * A freshly built config selects communication profile, interactive role, automatic publishing
     * and automatic recording in H.264 with mixed PCM. Both only-flags default to false, and
     * nothing here stops both from being set to true.
     */
    public static class JoinChannelConfig {
        public ChannelProfile channelProfile = ChannelProfile.ChannelProfileCommunication;
        public ClientRole clientRole = ClientRole.ClientRoleInteractive;
        public PublishMode publishMode = PublishMode.PublishAutomatically;
        public RecordingMode recordingMode = RecordingMode.RecordingAutomatically;
        public VideoFormat recordingVideoFormat = VideoFormat.VideoFormatH264;
        public AudioFormat recordingAudioFormat = AudioFormat.AudioFormatMixedPcm;
        public boolean isAudioOnly;
        public boolean isVideoOnly;
    }

    public enum ExpectedAudioType {
        kAuto(0),
        kMono(1),
        kStereo(2);

        private int value;
        /**
         * The explicit private modifier matches what Java already applies to enum constructors.
         */
        private ExpectedAudioType(int value) { this.value = value; }
        public int getValue() { return value; }

        /**
         * Maps 0, 1 and 2 to kAuto, kMono and kStereo. Any other int yields null.
         */
        public static ExpectedAudioType getByValue(int value) {
            for (ExpectedAudioType e : ExpectedAudioType.values()) {
                if (e.value == value)
                    return e;
            }
            return null;
        }
    }

    /**
     *  初始化
     * @param app_type  应用类型
     * @param app_name  应用名
     * @param app_version 应用版本
     */
    public static AliRTCLinuxEngine createInstance(AliRTCLinuxEngineListener listener,
                                          int app_type,
                                          int log_dir_level,
                                          String app_name,
                                          String app_version,
                                          boolean enable)
    {
        // Every call constructs a new AliRTCLinuxEngineImpl and forwards all six arguments in
        // order. The listener and log_dir_level are passed through even though the Javadoc above
        // does not document them.
        return new AliRTCLinuxEngineImpl(listener, app_type, log_dir_level, app_name, app_version, enable);
    }

    /**
     * 释放底层资源
     */
    public abstract void destroy();
    /**
     * 加入频道
     * @param authInfo 认证信息
     */
    public abstract int joinChannel(AuthInfo authInfo, final JoinChannelConfig channelConfig);

    /**
     * 离开频道
     */
    public abstract int leaveChannel();

    public abstract void setVideoProfile(VideoProfile profile,VideoTrack track);

    /**
     * Returns a raw int rather than a VideoProfile. Convert it with VideoProfile.getByValue and
     * handle the null case.
     */
    public abstract int getVideoProfile(VideoTrack track);

    public abstract void configLocalCameraPublish(boolean enable);
    public abstract boolean isLocalCameraPublishEnabled();
    public abstract void configLocalScreenPublish(boolean enable);
    public abstract boolean isLocalScreenPublishEnabled();
    public abstract void configLocalAudioPublish(boolean enable);
    public abstract boolean isLocalAudioPublishEnabled();
    /**
     * Unlike the other config methods, this one takes a track and returns an int status.
     */
    public abstract int configLocalSimulcast(boolean enable, VideoTrack track);
    public abstract boolean isLocalSimulcastEnabled();


    /**
     * Selects the source and render mode that later pushExternalVideoFrame calls use for the same
     * VideoSource.
     */
    public abstract int setExternalVideoSource(boolean enable,
                                     boolean useTexture,
                                     VideoSource videoSource,
                                     RenderMode renderMode);
    public abstract int pushExternalVideoFrame(VideoDataSample frame, VideoSource videoSource);

    /**
     * Sample rate and channel count set here describe the raw bytes later given to
     * pushExternalAudioFrameRawData.
     */
    public abstract int setExternalAudioSource(boolean enable, int sampleRate, int channels);
    /**
     * samplesOneChannel is passed separately from data. It is the count of samples per channel to
     * use, not something derived from the array.
     */
    public abstract int pushExternalAudioFrameRawData(/*RawData*/byte[] data, int samplesOneChannel, long timeStamp);

    public abstract int setExternalAudioPublishVolume(int volume);
    public abstract int getExternalAudioPublishVolume();

    public abstract int publish();
    public abstract int unpublish();

    /**
     * Takes an ExpectedAudioType constant; its int form comes from getValue.
     */
    public abstract int setAudioChannels(ExpectedAudioType type);

    public abstract int startRecording();
    public abstract int stopRecording();

    /**
     * This overload identifies the watermark with a String.
     */
    public abstract int addVideoWatermark(VideoSource videoSource, String water, WaterMarkConfig config);
    /**
     * This overload takes raw RGBA bytes plus a width. No height parameter exists, so any height
     * can only come from the byte count and width.
     */
    public abstract int addVideoWatermark(VideoSource videoSource, /*RawData*/byte[] waterRgba, int width, WaterMarkConfig config);
    public abstract int clearVideoWatermark(VideoSource videoSource);

    public abstract AliRTCLinuxMediaPlayer createMediaPlayer();
    /**
     * Takes a player returned by createMediaPlayer and returns an int status.
     */
    public abstract int destroyMediaPlayer(AliRTCLinuxMediaPlayer mediaPlayer);
}
