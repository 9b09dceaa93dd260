package com.alivc.rtc.internal;

/** Buffer of the external encoder frame request event; fields in buffer order. */
public class ExternalEncoderFrameRequestEvent extends NativeEvent {
    public int track;
    public int frameType;
    public byte[] frameData;

    @Override
    protected void read(EventBufferReader r) {
        track = r.readInt();
        frameType = r.readInt();
        frameData = r.readBytes();
    }
}
