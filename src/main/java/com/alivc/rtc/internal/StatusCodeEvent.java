package com.alivc.rtc.internal;

/** Buffer of the bye / live streaming signaling result event; fields in buffer order. */
public class StatusCodeEvent extends NativeEvent {
    public int code;

    @Override
    protected void read(EventBufferReader r) {
        code = r.readInt();
    }
}
