package com.alivc.rtc.internal;

/** Buffer of the remote audio/video mute event; fields in buffer order. */
public class UserMutedEvent extends NativeEvent {
    public String userId;
    public boolean muted;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        muted = r.readBoolean();
    }
}
