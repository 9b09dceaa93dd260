package com.alivc.rtc.internal;

/** Buffer of the remote tracks available event; fields in buffer order. */
public class RemoteTrackAvailableEvent extends NativeEvent {
    public String userId;
    public int audioTrack;
    public int videoTrack;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        audioTrack = r.readInt();
        videoTrack = r.readInt();
    }
}
