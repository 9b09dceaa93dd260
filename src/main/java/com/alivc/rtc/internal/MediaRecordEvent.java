package com.alivc.rtc.internal;

/** Buffer of the media record event; fields in buffer order. */
public class MediaRecordEvent extends NativeEvent {
    public int event;
    public String filePath;

    @Override
    protected void read(EventBufferReader r) {
        event = r.readInt();
        filePath = r.readString();
    }
}
