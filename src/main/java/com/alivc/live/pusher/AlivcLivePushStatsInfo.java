/*
 * A bare data carrier: every field has a matching getter and setter that store and return the
 * value unchanged, with no range checks and no derived values, so a snapshot holds exactly what
 * its producer set. Unset numeric fields read as 0 or 0.0f, and videoEncodeMode reads as null.
 * Instances are mutable and unsynchronized, so a snapshot handed to a listener can still be
 * changed by anyone else holding the same object.
 */
package com.alivc.live.pusher;

/** One statistics snapshot of the push (bitrates in kbps, memory in kB, time in ms). */
public class AlivcLivePushStatsInfo {
    /**
     * The publish type is kept as a raw int, and this class defines no mapping from the number to
     * a mode.
     */
    private int alivcLivePushPublishType;
    private int memory;
    private int audioUploadBitrate;
    /**
     * A sample rate rather than a bitrate, so the kbps unit in the class comment does not apply to
     * it.
     */
    private int audioCapturingSampleRate;
    private int audioUploadFps;
    /**
     * Stored as an int, so any fractional loss the producer computes must already be scaled or
     * rounded before it is set; videoLostRate follows the same rule.
     */
    private int audioLostRate;
    private int videoCaptureFps;
    private int videoEncodeFps;
    private int videoEncodeBitrate;
    private int videoUploadBitrate;
    /**
     * The getter and setter use this same spelling, so renaming the field also means renaming both
     * public accessors.
     */
    private int videoUploadeFps;
    private int videoLostRate;
    /**
     * Kept as a long, unlike most fields here, so a total beyond Integer.MAX_VALUE still fits;
     * totalTimeOfUploading is also a long, in ms.
     */
    private long totalSizeOfUploadedPackets;
    private long totalTimeOfUploading;
    private int currentUploadPacketSize;
    private int rtt;
    /**
     * The only float field; it holds whatever CPU figure the producer supplies, with no clamping
     * to a range.
     */
    private float cpu;
    /**
     * The only reference field: it is null until set, so a reader must check it before use.
     */
    private AlivcEncodeModeEnum videoEncodeMode;
    /**
     * A plain int whose meaning this class does not define; it is set separately from
     * videoEncodeMode and is not tied to it.
     */
    private int videoEncodeParam;
    /**
     * Width and height are set by separate calls and nothing keeps them consistent as a pair, so a
     * reader between the two sets sees one old value and one new value.
     */
    private int videoEncodingWidth;
    private int videoEncodingHeight;
    private int videoEncodingGopSize;

    public int getAlivcLivePushPublishType() {
        return alivcLivePushPublishType;
    }

    public void setAlivcLivePushPublishType(int alivcLivePushPublishType) {
        this.alivcLivePushPublishType = alivcLivePushPublishType;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public int getAudioUploadBitrate() {
        return audioUploadBitrate;
    }

    public void setAudioUploadBitrate(int audioUploadBitrate) {
        this.audioUploadBitrate = audioUploadBitrate;
    }

    public int getAudioCapturingSampleRate() {
        return audioCapturingSampleRate;
    }

    public void setAudioCapturingSampleRate(int audioCapturingSampleRate) {
        this.audioCapturingSampleRate = audioCapturingSampleRate;
    }

    public int getAudioUploadFps() {
        return audioUploadFps;
    }

    public void setAudioUploadFps(int audioUploadFps) {
        this.audioUploadFps = audioUploadFps;
    }

    public int getAudioLostRate() {
        return audioLostRate;
    }

    public void setAudioLostRate(int audioLostRate) {
        this.audioLostRate = audioLostRate;
    }

    public int getVideoCaptureFps() {
        return videoCaptureFps;
    }

    public void setVideoCaptureFps(int videoCaptureFps) {
        this.videoCaptureFps = videoCaptureFps;
    }

    public int getVideoEncodeFps() {
        return videoEncodeFps;
    }

    public void setVideoEncodeFps(int videoEncodeFps) {
        this.videoEncodeFps = videoEncodeFps;
    }

    public int getVideoEncodeBitrate() {
        return videoEncodeBitrate;
    }

    public void setVideoEncodeBitrate(int videoEncodeBitrate) {
        this.videoEncodeBitrate = videoEncodeBitrate;
    }

    public int getVideoUploadBitrate() {
        return videoUploadBitrate;
    }

    public void setVideoUploadBitrate(int videoUploadBitrate) {
        this.videoUploadBitrate = videoUploadBitrate;
    }

    public int getVideoUploadeFps() {
        return videoUploadeFps;
    }

    public void setVideoUploadeFps(int videoUploadeFps) {
        this.videoUploadeFps = videoUploadeFps;
    }

    public int getVideoLostRate() {
        return videoLostRate;
    }

    public void setVideoLostRate(int videoLostRate) {
        this.videoLostRate = videoLostRate;
    }

    public long getTotalSizeOfUploadedPackets() {
        return totalSizeOfUploadedPackets;
    }

    public void setTotalSizeOfUploadedPackets(long totalSizeOfUploadedPackets) {
        this.totalSizeOfUploadedPackets = totalSizeOfUploadedPackets;
    }

    public long getTotalTimeOfUploading() {
        return totalTimeOfUploading;
    }

    public void setTotalTimeOfUploading(long totalTimeOfUploading) {
        this.totalTimeOfUploading = totalTimeOfUploading;
    }

    public int getCurrentUploadPacketSize() {
        return currentUploadPacketSize;
    }

    public void setCurrentUploadPacketSize(int currentUploadPacketSize) {
        this.currentUploadPacketSize = currentUploadPacketSize;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public float getCpu() {
        return cpu;
    }

    public void setCpu(float cpu) {
        this.cpu = cpu;
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    /**
     * Accepts null and stores it as given, which puts the mode back into its unset state.
     */
    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public int getVideoEncodeParam() {
        return videoEncodeParam;
    }

    public void setVideoEncodeParam(int videoEncodeParam) {
        this.videoEncodeParam = videoEncodeParam;
    }

    public int getVideoEncodingWidth() {
        return videoEncodingWidth;
    }

    public void setVideoEncodingWidth(int videoEncodingWidth) {
        this.videoEncodingWidth = videoEncodingWidth;
    }

    public int getVideoEncodingHeight() {
        return videoEncodingHeight;
    }

    public void setVideoEncodingHeight(int videoEncodingHeight) {
        this.videoEncodingHeight = videoEncodingHeight;
    }

    public int getVideoEncodingGopSize() {
        return videoEncodingGopSize;
    }

    public void setVideoEncodingGopSize(int videoEncodingGopSize) {
        this.videoEncodingGopSize = videoEncodingGopSize;
    }
}
