/*
 * Parses local video stats from an event buffer in declaration order: thirteen 4-byte ints (52
 * bytes), the 8-byte videoSendBytes, then renderFps, 64 bytes in all.
 */
package com.alivc.rtc.internal;

/** Buffer of the local video stats; fields in buffer order. */
public class LocalVideoStatsData extends NativeEvent {
    public int track;
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int targetEncodeBitrate;
    public int actualEncodeBitrate;
    public int sentBitrate;
    public int captureFps;
    public int sentFps;
    public int encodeFps;
    public int avgQp;
    public int rtt;
    public long videoSendBytes;
    public int renderFps;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        captureWidth = r.readInt();
        captureHeight = r.readInt();
        encodeWidth = r.readInt();
        encodeHeight = r.readInt();
        targetEncodeBitrate = r.readInt();
        actualEncodeBitrate = r.readInt();
        sentBitrate = r.readInt();
        captureFps = r.readInt();
        sentFps = r.readInt();
        encodeFps = r.readInt();
        avgQp = r.readInt();
        rtt = r.readInt();
        // This long lies between rtt and renderFps, so renderFps starts at byte 60; changing the
        // order of these reads shifts every later field.
        videoSendBytes = r.readLong();
        renderFps = r.readInt();
    }
}
