package com.alivc.rtc.internal;

/** Buffer of the local device exception event; fields in buffer order. */
public class LocalDeviceExceptionEvent extends NativeEvent {
    public int deviceType;
    public int exceptionType;
    public String message;

    @Override
    protected void read(EventBufferReader r) {
        deviceType = r.readInt();
        exceptionType = r.readInt();
        message = r.readString();
    }
}
