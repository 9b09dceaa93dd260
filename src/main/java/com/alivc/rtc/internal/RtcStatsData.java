package com.alivc.rtc.internal;

import com.alivc.rtc.AliRtcEngine.AliRtcStats;

/** Buffer of the periodic rtc stats (also nested in LeaveChannelResultEvent); fields in buffer order. */
public class RtcStatsData extends NativeEvent {
    public long availableSendKbitrate;
    public long sentKbitrate;
    public long rcvdKbitrate;
    public long sentBytes;
    public long rcvdBytes;
    public long videoRcvdKbitrate;
    public long videoSentKbitrate;
    public long callDuration;
    public long sentLossRate;
    public long sentLossPkts;
    public long sentExpectedPkts;
    public long rcvdLossRate;
    public long rcvdLossPkts;
    public long rcvdExpectedPkts;
    public long lastmileDelay;

    @Override
    protected void read(EventBufferReader r) {
        availableSendKbitrate = r.readLong();
        sentKbitrate = r.readLong();
        rcvdKbitrate = r.readLong();
        sentBytes = r.readLong();
        rcvdBytes = r.readLong();
        videoRcvdKbitrate = r.readLong();
        videoSentKbitrate = r.readLong();
        callDuration = r.readLong();
        sentLossRate = r.readLong();
        sentLossPkts = r.readLong();
        sentExpectedPkts = r.readLong();
        rcvdLossRate = r.readLong();
        rcvdLossPkts = r.readLong();
        rcvdExpectedPkts = r.readLong();
        lastmileDelay = r.readLong();
    }

    void copyTo(AliRtcStats s) {
        s.availableSendKbitrate = availableSendKbitrate;
        s.sentKbitrate = sentKbitrate;
        s.rcvdKbitrate = rcvdKbitrate;
        s.sentBytes = sentBytes;
        s.rcvdBytes = rcvdBytes;
        s.videoRcvdKbitrate = videoRcvdKbitrate;
        s.videoSentKbitrate = videoSentKbitrate;
        s.callDuration = callDuration;
        s.sentLossRate = sentLossRate;
        s.sentLossPkts = sentLossPkts;
        s.sentExpectedPkts = sentExpectedPkts;
        s.rcvdLossRate = rcvdLossRate;
        s.rcvdLossPkts = rcvdLossPkts;
        s.rcvdExpectedPkts = rcvdExpectedPkts;
        s.lastmileDelay = lastmileDelay;
    }
}
