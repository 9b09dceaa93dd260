/*
 * Maps the pusher's player rotation and render modes, preview display mode, camera mirroring,
 * audio sample rate, transcoding crop mode, voice changer, reverb and image format onto
 * AliRtcEngine enums through static methods that hold no state. Each switch matches constants by
 * name, not by ordinal. Reordering either side's enum therefore leaves every mapping as it is,
 * while a constant the switch does not list drops into its default branch. The mirror and crop
 * helpers use comparisons instead of a switch, so null needs no guard there.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.player.annotations.AlivcPlayRenderMode;
import com.alivc.live.player.annotations.AlivcPlayRotationMode;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcImageFormat;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.rtc.AliRtcEngine;

/**
 * Turns the live SDK's enums into the engine's. A null input gives the engine's default, except
 * toVideoFormat, which gives null (no engine format).
 */
public class RtcEnumConverter {

    /**
     * Only the 90, 180 and 270 constants are matched; any other rotation constant reaches the
     * default branch and gives 0 degrees, the same result as null.
     */
    public static AliRtcEngine.AliRtcRotationMode convertRotationMode(AlivcPlayRotationMode mode) {
        if (mode == null) return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        switch (mode) {
            case AlivcPlayRotationMode_90:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90;
            case AlivcPlayRotationMode_180:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_180;
            case AlivcPlayRotationMode_270:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
            default:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        }
    }

    /**
     * Stretch, Fill and Crop map to the engine modes of the same name; every other player
     * constant, like null, ends up as engine Auto.
     */
    public static AliRtcEngine.AliRtcRenderMode convertRenderMode(AlivcPlayRenderMode mode) {
        if (mode == null) return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        switch (mode) {
            case AlivcPlayRenderModeStretch:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
            case AlivcPlayRenderModeFill:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
            case AlivcPlayRenderModeCrop:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeCrop;
            default:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
    }

    /**
     * Scale-fill stretches, aspect-fit letterboxes (engine Fill), aspect-fill crops.
     */
    public static AliRtcEngine.AliRtcRenderMode toRenderMode(AlivcPreviewDisplayMode mode) {
        // The null guard is the only path to Auto here. The default branch below returns Crop, so
        // aspect-fill and any display mode added later also crop instead of falling back to Auto.
        if (mode == null) return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        switch (mode) {
            case ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
            case ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
            default:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeCrop;
        }
    }

    /**
     * The front camera shows mirrored unless the mirror flag is set; the back camera shows
     * mirrored only with it.
     */
    public static AliRtcEngine.AliRtcRenderMirrorMode toMirrorMode(boolean cameraFront, boolean mirror) {
        // Mirroring is on exactly when the two flags differ. Front with no flag (true != false)
        // gives AllEnabled, and front with the flag gives AllDisabled. Back with the flag gives
        // AllEnabled, and back without it gives AllDisabled. The engine's OnlyFront mode is never
        // returned.
        return cameraFront != mirror ?
                AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled
                : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisabled;
    }

    /**
     * Four rates are matched by name, so AUDIO_SAMPLE_RATE_44100 becomes HZ_44100 (engine ordinal
     * 3). The 48000 rate and any unlisted rate take the default branch and become HZ_48000
     * (ordinal 4).
     */
    public static AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate convertAudioSampleRate(AlivcAudioSampleRateEnum rate) {
        if (rate == null) return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_48000;
        switch (rate) {
            case AUDIO_SAMPLE_RATE_8000:
                return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_8000;
            case AUDIO_SAMPLE_RATE_16000:
                return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_16000;
            case AUDIO_SAMPLE_RATE_32000:
                return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_32000;
            case AUDIO_SAMPLE_RATE_44100:
                return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
            default:
                return AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_48000;
        }
    }

    public static AliRtcEngine.AliRtcLiveTranscodingCropMode convertCropMode(AlivcLiveTranscodingCropModeEnum mode) {
        // An equality test instead of a switch, so a null mode does not throw. Only Fill becomes
        // engine Fill; null and every other crop mode become engine Crop.
        return mode == AlivcLiveTranscodingCropModeEnum.Fill ?
                AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFill
                : AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCrop;
    }

    /**
     * Seven effects map one to one, and DEMON lands on the engine constant spelled Daimo. Any
     * other constant, such as an off setting, takes the default branch and turns the changer off,
     * as null does.
     */
    public static AliRtcEngine.AliRtcAudioEffectVoiceChangerMode toVoiceChangerMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        if (mode == null) return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerOff;
        switch (mode) {
            case SOUND_EFFECT_OLD_MAN:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerOldMan;
            case SOUND_EFFECT_BABY_BOY:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerBabyBoy;
            case SOUND_EFFECT_BABY_GIRL:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerBabyGirl;
            case SOUND_EFFECT_ROBOT:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerRobot;
            case SOUND_EFFECT_DEMON:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerDaimo;
            case SOUND_EFFECT_KTV:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerKTV;
            case SOUND_EFFECT_ECHO:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerEcho;
            default:
                return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcAudioEffectVoiceChangerOff;
        }
    }

    /**
     * Eight reverb presets are matched one to one by name. Any other constant, and null, switch
     * reverb off.
     */
    public static AliRtcEngine.AliRtcAudioEffectReverbMode toReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        if (mode == null) return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbOff;
        switch (mode) {
            case REVERB_VOCAL_I:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbVocal_I;
            case REVERB_VOCAL_II:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbVocal_II;
            case REVERB_BATHROOM:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbBathroom;
            case REVERB_SMALL_ROOM_BRIGHT:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbSmallRoomBright;
            case REVERB_SMALL_ROOM_DARK:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbSmallRoomDark;
            case REVERB_MEDIUM_ROOM:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbMediumRoom;
            case REVERB_LARGE_ROOM:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbLargeRoom;
            case REVERB_CHURCH_HALL:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbChurchHall;
            default:
                return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcAudioEffectReverbOff;
        }
    }

    /**
     * Five pixel layouts are covered, and YUV420P becomes the engine's I420. Other formats return
     * null, not AliRtcVideoFormatUnknown, so a caller that assigns the result to a frame can end
     * up with a null format.
     */
    public static AliRtcEngine.AliRtcVideoFormat toVideoFormat(AlivcImageFormat format) {
        if (format == null) return null;
        switch (format) {
            case IMAGE_FORMAT_RGBA:
                return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGBA;
            case IMAGE_FORMAT_BGRA:
                return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGRA;
            case IMAGE_FORMAT_YUV420P:
                return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatI420;
            case IMAGE_FORMAT_YUVNV12:
                return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV12;
            case IMAGE_FORMAT_YUVNV21:
                return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV21;
            default:
                return null;
        }
    }
}
