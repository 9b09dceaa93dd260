package com.alivc.rtc.internal;

/** Buffer of the connection status change event; fields in buffer order. */
public class ConnectionStatusEvent extends NativeEvent {
    public int status;
    public int reason;

    @Override
    protected void read(EventBufferReader r) {
        status = r.readInt();
        reason = r.readInt();
    }
}
