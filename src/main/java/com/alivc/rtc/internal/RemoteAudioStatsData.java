/*
 * Decodes one remote audio stats record. read pulls a string, fourteen ints and a long from the
 * reader in exactly the field order, so the sequence of calls is the buffer layout; reordering or
 * inserting a read shifts every later field.
 */
package com.alivc.rtc.internal;

/** Buffer of the remote audio stats; fields in buffer order. */
public class RemoteAudioStatsData extends NativeEvent {
    public String userId;
    public int track;
    public int sampleRate;
    public int channels;
    public int quality;
    public int audioLossRate;
    public int rcvdBitrate;
    public int totalFrozenTimes;
    public int audioTotalFrozenTime;
    public int audioTotalFrozenRate;
    public int networkTransportDelay;
    public int jitterBufferDelay;
    public int rtt;
    public int packetLossRate;
    public int e2eDelay;
    public long recvBytes;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        sampleRate = r.readInt();
        channels = r.readInt();
        quality = r.readInt();
        audioLossRate = r.readInt();
        rcvdBitrate = r.readInt();
        totalFrozenTimes = r.readInt();
        audioTotalFrozenTime = r.readInt();
        audioTotalFrozenRate = r.readInt();
        networkTransportDelay = r.readInt();
        jitterBufferDelay = r.readInt();
        rtt = r.readInt();
        packetLossRate = r.readInt();
        e2eDelay = r.readInt();
        // The only value read with readLong, so it differs in width from the ints before it and
        // must be read with the matching type.
        recvBytes = r.readLong();
    }
}
