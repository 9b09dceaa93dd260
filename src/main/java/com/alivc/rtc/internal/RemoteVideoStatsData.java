/*
 * Decodes one remote video stats record. Like the audio record, it is a string, fourteen ints and
 * a final long, read strictly in declaration order so each value lands in the field at its buffer
 * position.
 */
package com.alivc.rtc.internal;

/** Buffer of the remote video stats; fields in buffer order. */
public class RemoteVideoStatsData extends NativeEvent {
    public String userId;
    public int track;
    public int width;
    public int height;
    public int decodeFps;
    public int renderFps;
    public int frozenTimes;
    public int videoTotalFrozenTime;
    public int videoTotalFrozenRate;
    public int rtt;
    public int e2eDelay;
    public int packetLossRate;
    public int rtpLoss;
    public int rtpCount;
    public int recvBitrate;
    public long recvBytes;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        width = r.readInt();
        height = r.readInt();
        decodeFps = r.readInt();
        renderFps = r.readInt();
        frozenTimes = r.readInt();
        videoTotalFrozenTime = r.readInt();
        videoTotalFrozenRate = r.readInt();
        // The order here is rtt, e2eDelay, packetLossRate, unlike RemoteAudioStatsData's rtt,
        // packetLossRate, e2eDelay, so the two readers cannot share one field sequence.
        rtt = r.readInt();
        e2eDelay = r.readInt();
        packetLossRate = r.readInt();
        rtpLoss = r.readInt();
        rtpCount = r.readInt();
        recvBitrate = r.readInt();
        recvBytes = r.readLong();
    }
}
