/*
 * Builds byte arrays in the little-endian layout the native event parser reads: 4-byte ints,
 * 8-byte longs, and strings as a 4-byte byte count followed by UTF-8 bytes. Calls chain in the
 * order the fields are read, and cut trims trailing bytes to make short buffers.
 */
package com.alivc.rtc;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Test helper: writes an event buffer in the native layout (little-endian). */
final class EventBuffer {
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    private EventBuffer put(int size, ByteBuffer b) {
        // Writes from the start of the backing array; each fresh buffer is exactly size bytes.
        mOut.write(b.array(), 0, size);
        return this;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    EventBuffer i(int... values) {
        for (int v : values) {
            put(4, le(4).putInt(v));
        }
        return this;
    }

    EventBuffer l(long... values) {
        for (long v : values) {
            put(8, le(8).putLong(v));
        }
        return this;
    }

    EventBuffer s(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The prefix counts UTF-8 bytes, not characters: "ch" writes 2 and then two bytes, six in
        // all.
        i(bytes.length);
        mOut.write(bytes, 0, bytes.length);
        return this;
    }

    byte[] build() {
        return mOut.toByteArray();
    }

    /** The buffer without its last {@code n} bytes. */
    byte[] cut(int n) {
        byte[] all = build();
        // Asking to cut more bytes than the buffer holds gives a negative length, and copyOf
        // throws.
        return Arrays.copyOf(all, all.length - n);
    }
}
