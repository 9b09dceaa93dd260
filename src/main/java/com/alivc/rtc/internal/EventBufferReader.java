package com.alivc.rtc.internal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads one event buffer: little-endian; int, enum number and boolean as 4-byte ints, long 8
 * bytes; String and byte[] as a 4-byte byte count then the bytes (UTF-8), -1 for null. Throws
 * BufferUnderflowException when the buffer ends early.
 */
public final class EventBufferReader {
    private final ByteBuffer mBuffer;

    EventBufferReader(byte[] data) {
        mBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int readInt() {
        return mBuffer.getInt();
    }

    public boolean readBoolean() {
        return mBuffer.getInt() != 0;
    }

    public long readLong() {
        return mBuffer.getLong();
    }

    public byte[] readBytes() {
        int length = mBuffer.getInt();
        if (length == -1) {
            return null;
        }
        if (length < 0 || length > mBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        mBuffer.get(bytes);
        return bytes;
    }

    public String readString() {
        byte[] bytes = readBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** An enum number that must be an ordinal of {@code values}. */
    public <T extends Enum<T>> T readEnum(T[] values) {
        int ordinal = mBuffer.getInt();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalArgumentException("enum number out of range: " + ordinal);
        }
        return values[ordinal];
    }
}
