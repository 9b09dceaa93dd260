package com.alivc.rtc.internal;

/** Buffer of the network quality change event; fields in buffer order. */
public class NetworkQualityEvent extends NativeEvent {
    public String userId;
    public int up;
    public int down;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        up = r.readInt();
        down = r.readInt();
    }
}
