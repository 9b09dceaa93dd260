package com.alivc.rtc.internal;

/** Buffer of the first packet sent event; fields in buffer order. */
public class FirstPacketSentEvent extends NativeEvent {
    public String userId;
    public int audioTrack;
    public int videoTrack;
    public int timeCostMs;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        audioTrack = r.readInt();
        videoTrack = r.readInt();
        timeCostMs = r.readInt();
    }
}
