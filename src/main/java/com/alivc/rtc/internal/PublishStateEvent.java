package com.alivc.rtc.internal;

/** Buffer of the publish state change event; fields in buffer order. */
public class PublishStateEvent extends NativeEvent {
    public int track;
    public int oldState;
    public int newState;
    public int elapsed;
    public String channelId;
    public int reason;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        oldState = r.readInt();
        newState = r.readInt();
        elapsed = r.readInt();
        channelId = r.readString();
        reason = r.readInt();
    }
}
