package com.alivc.rtc.internal;

/** Buffer of the remote user interruption / activity event; fields in buffer order. */
public class UserActivityEvent extends NativeEvent {
    public String userId;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
    }
}
