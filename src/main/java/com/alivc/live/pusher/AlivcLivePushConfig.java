/*
 * Mutable set of push settings with a default on every field and plain accessors, none of which
 * validates. getWidth and getHeight are not stored but recomputed from the current resolution on
 * each call, so they always follow setResolution. Camera type and preview orientation are set as
 * enums but stored and returned as ints, so no getter gives the enum back. toString prints only a
 * subset of the fields.
 */
package com.alivc.live.pusher;

/**
 * Push settings. Width and height follow the resolution; camera type and preview orientation are
 * kept as their ids.
 */
public class AlivcLivePushConfig {
    /**
     * Width and height are never stored; they are derived from this value on demand.
     */
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    /** Frames per second. */
    private int fps = 20;
    /** Key frame interval in seconds. */
    private int videoEncodeGop = 2;
    /** Video bitrates in kbps. */
    private int initialVideoBitrate = 800;
    /**
     * No setter relates the three bitrates; with defaults they read min/initial/target =
     * 200/800/800.
     */
    private int targetVideoBitrate = 800;
    private int minVideoBitrate = 200;
    /** Audio bitrate in kbps. */
    private int audioBitRate = 64;
    /**
     * Mono by default, stored as a plain count with no range check.
     */
    private int audioChannels = 1;
    /**
     * Kept as the enum; getAudioSampleRate on it gives 48000 Hz for this default.
     */
    private AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    private AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;
    /**
     * Hardware encoding of H.264 by default.
     */
    private AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    private AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    private AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
    private AlivcPreviewDisplayMode previewDisplayMode = AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT;
    private AlivcLivePushMonitorLevel monitorLevel = AlivcLivePushMonitorLevel.ALL;
    /**
     * With defaults, 5 tries 1000 ms apart.
     */
    private int connectRetryCount = 5;
    /** Milliseconds between reconnect tries. */
    private int connectRetryInterval = 1000;
    /** Image file pushed while paused. */
    private String pausePushImage = null;
    /** Pixel format of external video frames. */
    private AlivcImageFormat alivcExternMainImageFormat = AlivcImageFormat.IMAGE_FORMAT_YUV420P;
    /**
     * Two independent flags, both false by default; setting one does not clear the other.
     */
    private boolean audioOnly = false;
    private boolean videoOnly = false;
    /** Audio and video come from the app (inputStream...) instead of mic and camera. */
    private boolean externMainStream = false;
    /**
     * Push and preview mirroring are stored separately and can differ.
     */
    private boolean pushMirror = false;
    private boolean previewMirror = false;
    private boolean flash = false;
    /**
     * Bitrate control is on and auto resolution off by default.
     */
    private boolean enableBitrateControl = true;
    private boolean enableAutoResolution = false;
    /**
     * Holds the id 1 from CAMERA_TYPE_FRONT.getCameraId(), not the enum.
     */
    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    /**
     * Holds the int from the portrait constant's getOrientation(), not the enum.
     */
    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Stored as given; zero or negative values are not rejected.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getVideoEncodeGop() {
        return videoEncodeGop;
    }

    /**
     * Stored in seconds as given, with no range check.
     */
    public void setVideoEncodeGop(int videoEncodeGop) {
        this.videoEncodeGop = videoEncodeGop;
    }

    public int getInitialVideoBitrate() {
        return initialVideoBitrate;
    }

    public void setInitialVideoBitrate(int initialVideoBitrate) {
        this.initialVideoBitrate = initialVideoBitrate;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }

    public void setTargetVideoBitrate(int targetVideoBitrate) {
        this.targetVideoBitrate = targetVideoBitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public AlivcAudioSampleRateEnum getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(AlivcAudioSampleRateEnum audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public AlivcAudioSceneModeEnum getAudioSceneMode() {
        return audioSceneMode;
    }

    public void setAudioSceneMode(AlivcAudioSceneModeEnum audioSceneMode) {
        this.audioSceneMode = audioSceneMode;
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public AlivcEncodeType getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(AlivcEncodeType videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    public AlivcQualityModeEnum getQualityMode() {
        return qualityMode;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public AlivcPreviewDisplayMode getPreviewDisplayMode() {
        return previewDisplayMode;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode previewDisplayMode) {
        this.previewDisplayMode = previewDisplayMode;
    }

    public AlivcLivePushMonitorLevel getMonitorLevel() {
        return monitorLevel;
    }

    public void setMonitorLevel(AlivcLivePushMonitorLevel monitorLevel) {
        this.monitorLevel = monitorLevel;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public void setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    /**
     * Taken as milliseconds, stored as given.
     */
    public void setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
    }

    public String getPausePushImage() {
        return pausePushImage;
    }

    /**
     * Only the path is stored; the file is not opened or checked here.
     */
    public void setPausePushImage(String pausePushImage) {
        this.pausePushImage = pausePushImage;
    }

    public AlivcImageFormat getAlivcExternMainImageFormat() {
        return alivcExternMainImageFormat;
    }

    public void setAlivcExternMainImageFormat(AlivcImageFormat alivcExternMainImageFormat) {
        this.alivcExternMainImageFormat = alivcExternMainImageFormat;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public boolean isExternMainStream() {
        return externMainStream;
    }

    /**
     * Only the flag; the external frame layout comes from the image format setting.
     */
    public void setExternMainStream(boolean externMainStream) {
        this.externMainStream = externMainStream;
    }

    public boolean isPushMirror() {
        return pushMirror;
    }

    public void setPushMirror(boolean pushMirror) {
        this.pushMirror = pushMirror;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public void setPreviewMirror(boolean previewMirror) {
        this.previewMirror = previewMirror;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public boolean isEnableBitrateControl() {
        return enableBitrateControl;
    }

    public void setEnableBitrateControl(boolean enableBitrateControl) {
        this.enableBitrateControl = enableBitrateControl;
    }

    public boolean isEnableAutoResolution() {
        return enableAutoResolution;
    }

    public void setEnableAutoResolution(boolean enableAutoResolution) {
        this.enableAutoResolution = enableAutoResolution;
    }

    /**
     * Recomputed from resolution on every call, so it changes as soon as setResolution does.
     */
    public int getWidth() {
        return AlivcResolutionEnum.GetResolutionWidth(resolution);
    }

    public int getHeight() {
        return AlivcResolutionEnum.GetResolutionHeight(resolution);
    }

    /**
     * Returns the stored id, 1 for the default front camera, not the enum.
     */
    public int getCameraType() {
        return cameraType;
    }

    /**
     * Stores only the id; a null argument throws NullPointerException before the field changes.
     */
    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType.getCameraId();
    }

    public int getPreviewOrientation() {
        return previewOrientation;
    }

    /**
     * Stores only the int; a null argument throws NullPointerException and the field keeps its old
     * value.
     */
    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.previewOrientation = orientation.getOrientation();
    }

    @Override
    public String toString() {
        // With defaults the bitrates print as 200/800/800 (min/initial/target) and audio as
        // AUDIO_SAMPLE_RATE_48000/1/64 (rate/channels/kbps). Encoder, quality, retry, mirror and
        // flash fields are left out.
        return "AlivcLivePushConfig{resolution=" + resolution + ", fps=" + fps + ", gop=" + videoEncodeGop
                + ", bitrate=" + minVideoBitrate + "/" + initialVideoBitrate + "/" + targetVideoBitrate
                + ", audio=" + audioSampleRate + "/" + audioChannels + "/" + audioBitRate
                + ", audioOnly=" + audioOnly + ", videoOnly=" + videoOnly + ", externMainStream=" + externMainStream
                + ", cameraType=" + cameraType + ", previewOrientation=" + previewOrientation + '}';
    }
}
