package com.alivc.rtc.internal;

/** Buffer of the subscribe state change event; fields in buffer order. */
public class SubscribeStateEvent extends NativeEvent {
    public String userId;
    public int track;
    public int oldState;
    public int newState;
    public int elapsed;
    public String channelId;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        track = r.readInt();
        oldState = r.readInt();
        newState = r.readInt();
        elapsed = r.readInt();
        channelId = r.readString();
    }
}
