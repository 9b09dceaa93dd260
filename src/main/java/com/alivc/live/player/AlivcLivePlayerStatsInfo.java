package com.alivc.live.player;

/**
 * One statistics tick of the played remote user. Bitrates in kbps, loss rates in percent.
 */
public class AlivcLivePlayerStatsInfo {
    public String userId;
    public String channelId;
    public int videoWidth;
    public int videoHeight;
    public int decodeFps;
    public int renderFps;
    public int videoBitrate;
    public int audioBitrate;
    public int audioLossRate;
    public int lossRate;
}
