package com.alivc.rtc.internal;

/** Buffer of the warning or error event; fields in buffer order. */
public class WarningOrErrorEvent extends NativeEvent {
    public int code;
    public String message;

    @Override
    protected void read(EventBufferReader r) {
        code = r.readInt();
        message = r.readString();
    }
}
