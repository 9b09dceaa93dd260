package com.alivc.rtc.internal;

/** Buffer of the first remote or local video frame drawn event; fields in buffer order. */
public class FirstVideoFrameDrawnEvent extends NativeEvent {
    public String userId;
    public int track;
    public int width;
    public int height;
    public int elapsed;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        width = r.readInt();
        height = r.readInt();
        elapsed = r.readInt();
    }
}
