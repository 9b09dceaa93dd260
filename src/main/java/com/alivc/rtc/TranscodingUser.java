package com.alivc.rtc;

/** One user's place in a mixed transcoding layout. */
public class TranscodingUser {
    public String mUserId;
    public int x;
    public int y;
    public int width;
    public int height;
    public int zOrder;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
}
