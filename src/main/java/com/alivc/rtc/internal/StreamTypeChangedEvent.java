package com.alivc.rtc.internal;

/** Buffer of the subscribed stream type change event; fields in buffer order. */
public class StreamTypeChangedEvent extends NativeEvent {
    public String userId;
    public int oldType;
    public int newType;
    public int elapsed;
    public String channelId;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        oldType = r.readInt();
        newType = r.readInt();
        elapsed = r.readInt();
        channelId = r.readString();
    }
}
