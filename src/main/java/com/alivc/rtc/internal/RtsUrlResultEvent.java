package com.alivc.rtc.internal;

/** Buffer of the RTS url publish/subscribe result event; fields in buffer order. */
public class RtsUrlResultEvent extends NativeEvent {
    public int code;
    public String url;

    @Override
    protected void read(EventBufferReader r) {
        code = r.readInt();
        url = r.readString();
    }
}
