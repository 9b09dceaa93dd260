package com.alivc.rtc.internal;

/** Buffer of the downlink message event; fields in buffer order. */
public class MessageEvent extends NativeEvent {
    public String userId;
    public String message;
    public long timestamp;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        message = r.readString();
        timestamp = r.readLong();
    }
}
