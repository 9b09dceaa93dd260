package com.alivc.rtc.internal;

/** Buffer of the remote video resolution change event; fields in buffer order. */
public class VideoResolutionChangedEvent extends NativeEvent {
    public String userId;
    public int track;
    public int width;
    public int height;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        width = r.readInt();
        height = r.readInt();
    }
}
