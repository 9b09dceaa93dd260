package com.alivc.rtc.internal;

/** Buffer of the RTS stream pause/resume result event; fields in buffer order. */
public class RtsStreamResultEvent extends NativeEvent {
    public int code;
    public String url;

    @Override
    protected void read(EventBufferReader r) {
        code = r.readInt();
        url = r.readString();
    }
}
