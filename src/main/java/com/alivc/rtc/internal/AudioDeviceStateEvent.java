package com.alivc.rtc.internal;

/** Buffer of the local audio device state event; fields in buffer order. */
public class AudioDeviceStateEvent extends NativeEvent {
    public int state;

    @Override
    protected void read(EventBufferReader r) {
        state = r.readInt();
    }
}
