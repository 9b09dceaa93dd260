package com.alivc.rtc.internal;

/** Buffer of the static video frame to publish event; fields in buffer order. */
public class StaticVideoFrameEvent extends NativeEvent {
    public int track;
    public byte[] frameData;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        frameData = r.readBytes();
    }
}
