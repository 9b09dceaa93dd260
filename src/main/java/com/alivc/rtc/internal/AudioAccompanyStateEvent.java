package com.alivc.rtc.internal;

/** Buffer of the audio accompany state event; fields in buffer order. */
public class AudioAccompanyStateEvent extends NativeEvent {
    public int state;
    public int error;

    @Override
    protected void read(EventBufferReader r) {
        state = r.readInt();
        error = r.readInt();
    }
}
