/*
 * Holds the output encoding of a mixed transcoding task as public mutable fields for video codec,
 * size, frame rate, bitrate and GOP, and for audio sample rate, channels and bitrate.
 */
package com.alivc.rtc;

/** Output encoding of a mix-mode transcoding task. */
public class AliRtcLiveTranscodingEncodeParam {
    public AliRtcEngine.AliRtcLiveTranscodingVideoCodec videoCodec = AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H264;
    public int videoWidth;
    public int videoHeight;
    public int videoFramerate;
    public int videoBitrate;
    public int videoGop;
    public AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate audioSamplerate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_48000;
    /**
     * Starts at one channel, while the plain int settings start at Java's default of 0.
     */
    public int audioChannels = 1;
    public int audioBitrate;
}
