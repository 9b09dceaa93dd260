package com.alivc.rtc.internal;

/** Buffer of the remote video enabled event; fields in buffer order. */
public class UserVideoEnabledEvent extends NativeEvent {
    public String userId;
    public boolean enabled;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        enabled = r.readBoolean();
    }
}
