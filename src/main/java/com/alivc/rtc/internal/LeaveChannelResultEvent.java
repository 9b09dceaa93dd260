package com.alivc.rtc.internal;

import com.alivc.rtc.AliRtcEngine.AliRtcStats;

/**
 * Buffer of the leave channel result: result, then the stats in the layout of {@link RtcStatsData}.
 * {@link #stats} is never null and keeps the stats read before a parse error.
 */
public class LeaveChannelResultEvent extends NativeEvent {
    public int result;
    public final AliRtcStats stats = new AliRtcStats();

    @Override
    protected void read(EventBufferReader r) {
        result = r.readInt();
        RtcStatsData data = new RtcStatsData();
        try {
            data.read(r);
        } finally {
            data.copyTo(stats);
        }
    }
}
