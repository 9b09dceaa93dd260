/*
 * Each constant carries its rate in Hz, returned by getAudioSampleRate; AlivcLivePushConfig
 * defaults to the 48000 constant.
 */
package com.alivc.live.pusher;

/** Audio sample rate in Hz. */
public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_8000(8000),
    AUDIO_SAMPLE_RATE_16000(16000),
    AUDIO_SAMPLE_RATE_32000(32000),
    AUDIO_SAMPLE_RATE_44100(44100),
    AUDIO_SAMPLE_RATE_48000(48000);

    private final int sampleRate;

    AlivcAudioSampleRateEnum(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getAudioSampleRate() {
        return sampleRate;
    }
}
