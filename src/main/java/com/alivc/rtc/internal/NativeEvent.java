package com.alivc.rtc.internal;

/**
 * Base of the events the native engine hands to AliRtcEngineNativeCallback as byte buffers. The
 * buffer holds the fields in the order each subclass declares them (see {@link EventBufferReader}).
 * A buffer that is null or ends early sets the parse error; fields read before that keep their
 * values, the rest keep their defaults.
 */
public abstract class NativeEvent {
    private boolean mParseError;

    /** Fills the fields from {@code data}; never throws. */
    public void unmarshall(byte[] data) {
        mParseError = false;
        if (data == null) {
            mParseError = true;
            return;
        }
        try {
            read(new EventBufferReader(data));
        } catch (RuntimeException e) {
            mParseError = true;
        }
    }

    public boolean hasParseError() {
        return mParseError;
    }

    /** Reads the fields in declaration order. */
    protected abstract void read(EventBufferReader r);
}
