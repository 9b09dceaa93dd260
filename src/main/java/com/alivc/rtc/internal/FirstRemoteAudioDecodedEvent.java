package com.alivc.rtc.internal;

/** Buffer of the first remote audio decoded event; fields in buffer order. */
public class FirstRemoteAudioDecodedEvent extends NativeEvent {
    public String userId;
    public int track;
    public int elapsed;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        elapsed = r.readInt();
    }
}
