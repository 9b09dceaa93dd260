package com.alivc.rtc.internal;

/** Buffer of the network quality probe result event; fields in buffer order. */
public class NetworkQualityProbeEvent extends NativeEvent {
    public int networkQuality;

    @Override
    protected void read(EventBufferReader r) {
        networkQuality = r.readInt();
    }
}
