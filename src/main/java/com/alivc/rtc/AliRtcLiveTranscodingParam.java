package com.alivc.rtc;

/** A live transcoding task: relay one user's stream (single) or mix several (mix). */
public class AliRtcLiveTranscodingParam {
    public AliRtcEngine.AliRtcLiveTranscodingMixMode mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;
    public AliRtcLiveTranscodingSingleParam singleParam;
    public AliRtcLiveTranscodingMixParam mixParam;
}
