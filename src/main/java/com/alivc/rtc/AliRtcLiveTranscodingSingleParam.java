/*
 * Names the user whose stream a single-mode task relays, with that stream's source type, which
 * defaults to camera, and its stream type, which defaults to origin.
 */
package com.alivc.rtc;

/** The stream a single-mode transcoding task relays. */
public class AliRtcLiveTranscodingSingleParam {
    public String userId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
}
