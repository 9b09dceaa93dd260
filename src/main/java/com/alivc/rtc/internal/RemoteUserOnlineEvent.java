package com.alivc.rtc.internal;

/** Buffer of the remote user online event; fields in buffer order. */
public class RemoteUserOnlineEvent extends NativeEvent {
    public String userId;
    public int elapsed;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        elapsed = r.readInt();
    }
}
