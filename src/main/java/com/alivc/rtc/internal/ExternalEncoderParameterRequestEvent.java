package com.alivc.rtc.internal;

/** Buffer of the external encoder parameter request event; fields in buffer order. */
public class ExternalEncoderParameterRequestEvent extends NativeEvent {
    public int track;
    public String param;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        param = r.readString();
    }
}
