/*
 * Describes a mixed transcoding task: its profile, processing mode, encoding, the users placed in
 * the layout, the background colour and the crop mode.
 */
package com.alivc.rtc;

import java.util.ArrayList;

/** Layout and encoding of a mix-mode transcoding task. */
public class AliRtcLiveTranscodingMixParam {
    public AliRtcEngine.AliRtcLiveTranscodingTaskProfile taskProfile = AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_1IN_1080P;
    public AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode mediaProcessMode = AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode.AliRtcLiveTranscodingNormal;
    /**
     * Starts null, unlike users, which starts as an empty list so entries can be added without
     * creating it first.
     */
    public AliRtcLiveTranscodingEncodeParam encodeParam;
    public ArrayList<TranscodingUser> users = new ArrayList<>();
    public int backgroundColor;
    public AliRtcEngine.AliRtcLiveTranscodingCropMode cropMode = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCrop;
}
