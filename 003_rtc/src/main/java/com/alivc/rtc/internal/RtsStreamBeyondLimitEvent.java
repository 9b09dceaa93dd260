package com.alivc.rtc.internal;

/** Buffer of the RTS subscribed streams beyond limit event; fields in buffer order. */
public class RtsStreamBeyondLimitEvent extends NativeEvent {
    public int code;
    public String url;

    @Override
    protected void read(EventBufferReader r) {
        code = r.readInt();
        url = r.readString();
    }
}
