/*
 * Holds the periodic channel statistics as fifteen longs. read fills them from the buffer in
 * declaration order, and copyTo then moves each into a public AliRtcStats, so a caller reads the
 * event first and copies afterwards.
 */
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

    /**
     * Every value is a long and there is no string, so the record is fifteen readLong calls; the
     * order of the reads is the buffer layout.
     */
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

    /**
     * Copies field by field into an existing AliRtcStats rather than building one. A field added
     * to read must also be added here, or the target keeps whatever value it already had.
     */
    void copyTo(AliRtcStats stats) {
        stats.availableSendKbitrate = availableSendKbitrate;
        stats.sentKbitrate = sentKbitrate;
        stats.rcvdKbitrate = rcvdKbitrate;
        stats.sentBytes = sentBytes;
        stats.rcvdBytes = rcvdBytes;
        stats.videoRcvdKbitrate = videoRcvdKbitrate;
        stats.videoSentKbitrate = videoSentKbitrate;
        stats.callDuration = callDuration;
        stats.sentLossRate = sentLossRate;
        stats.sentLossPkts = sentLossPkts;
        stats.sentExpectedPkts = sentExpectedPkts;
        stats.rcvdLossRate = rcvdLossRate;
        stats.rcvdLossPkts = rcvdLossPkts;
        stats.rcvdExpectedPkts = rcvdExpectedPkts;
        stats.lastmileDelay = lastmileDelay;
    }
}
