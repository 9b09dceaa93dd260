package com.alivc.rtc.internal;

/** Buffer of the uplink message response event; fields in buffer order. */
public class UplinkMessageEvent extends NativeEvent {
    public int result;
    public String messageId;
    public long timestamp;

    @Override
    protected void read(EventBufferReader r) {
        result = r.readInt();
        messageId = r.readString();
        timestamp = r.readLong();
    }
}
