package com.alivc.rtc.internal;

/** Buffer of the join channel result event; fields in buffer order. */
public class JoinChannelResultEvent extends NativeEvent {
    public int result;
    public String channel;
    public String userId;
    public int elapsed;

    @Override
    protected void read(EventBufferReader r) {
        result = r.readInt();
        channel = r.readString();
        userId = r.readString();
        elapsed = r.readInt();
    }
}
