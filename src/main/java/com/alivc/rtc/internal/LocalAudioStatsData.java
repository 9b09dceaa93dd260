/*
 * Parses local audio stats from an event buffer: read takes six 4-byte ints and then one 8-byte
 * long in declaration order, 32 bytes in all. A shorter buffer makes unmarshall record a parse
 * error.
 */
package com.alivc.rtc.internal;

/** Buffer of the local audio stats; fields in buffer order. */
public class LocalAudioStatsData extends NativeEvent {
    public int track;
    public int sampleRate;
    public int numChannels;
    public int sentBitrate;
    public int sentLoss;
    public int rtt;
    public long sendBytes;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        sampleRate = r.readInt();
        numChannels = r.readInt();
        sentBitrate = r.readInt();
        sentLoss = r.readInt();
        rtt = r.readInt();
        sendBytes = r.readLong();
    }
}
