/*
 * Pairs a byte array reference with an offset and length, without copying the bytes.
 */
package com.chen.util;

public class ByteArray {
    private final static String TAG = "ByteArray";

    private final byte[] data;
    private final int off;
    private final int length;

    public ByteArray(byte[] data, int off, int length) {
        this.data = data;
        this.off = off;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getOff() {
        return off;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        // The data field prints as the array's identity string, not its contents.
        return "ByteArray{" + "data=" + data + ", off=" + off + ", length=" + length + '}';
    }
}
