package com.alivc.rtc.internal;

/** Buffer of the client role update event; fields in buffer order. */
public class RoleUpdateEvent extends NativeEvent {
    public String userId;
    public int oldRole;
    public int newRole;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        oldRole = r.readInt();
        newRole = r.readInt();
    }
}
