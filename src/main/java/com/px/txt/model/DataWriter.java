/*
 * Growable byte buffer that output text is assembled into. Every write method appends at count and
 * calls ensureCapacity first, so buf may be replaced by a larger copy. Strings are encoded as GBK,
 * falling back to the platform default, and most writers make fixed-width fields by truncating and
 * then padding with a fill byte. toByteArray returns exactly the bytes written so far.
 */
package com.px.txt.model;

import com.chen.util.StringTool;

import java.util.Arrays;

/**
 * 可自动扩容的字节缓冲写入器
 */
public class DataWriter {

    private static final String TAG = "DataWriter";
    /**
     * The buffer where data is stored.
     */
    protected byte buf[];

    /**
     * The number of valid bytes in the buffer.
     */
    protected int count = 0;

    public DataWriter(int size) {
        buf = new byte[size];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity - buf.length > 0) {
            grow(minCapacity);
        }
    }

    /**
     * Doubles the array, or jumps straight to minCapacity when doubling is not enough. From 4096
     * bytes, a need of 5000 gives 8192 and a need of 10000 gives 10000.
     */
    private void grow(int minCapacity) {
        int oldCapacity = buf.length;
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        if (newCapacity < 0) {
            // A negative minCapacity means count + len overflowed int; a negative doubled size on
            // its own is capped at Integer.MAX_VALUE.
            if (minCapacity < 0) { // overflow
                throw new OutOfMemoryError();
            }
            newCapacity = Integer.MAX_VALUE;
        }
        buf = Arrays.copyOf(buf, newCapacity);
    }

    public void write(byte[] b, int off, int len) {
        if (off < 0 || off > b.length || len < 0 ||
            off + len - b.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public void writeString(String s, int len) {
        writeString(s, len, 0);
    }

    private byte[] toGBK(String s) {
        byte[] bytes;
        if (s == null || s.isEmpty()) {
            bytes = new byte[0];
        } else {
            try {
                bytes = s.getBytes("GBK");
            } catch (Throwable e) {
                bytes = s.getBytes();
            }
        }
        return bytes;
    }

    public void writeRangeString(String s, int minLen, int maxLen, int blank) {
        byte[] bytes = toGBK(s);
        write(bytes, 0, Math.min(maxLen, bytes.length));
        // Copies at most maxLen bytes, then pads up to minLen measured against the full encoded
        // length. With minLen 4 and maxLen 6, "AB" becomes "AB" plus two blanks.
        fill(blank, minLen - bytes.length);
    }

    public void writeString(String s, int len, int blank) {
        byte[] bytes = toGBK(s);
        write(bytes, 0, Math.min(len, bytes.length));
        // When the string is longer than len the fill count is negative and fill does nothing, so
        // the field is exactly len bytes either way.
        fill(blank, len - bytes.length);
    }

    public void writeRightString(String s, int len, int blank) {
        byte[] bytes = toGBK(s);
        fill(blank, len - bytes.length);
        write(bytes, 0, Math.min(len, bytes.length));
    }

    public void writeFloat(float f, int len) {
        byte[] fbytes = String.valueOf(f).getBytes();
        write(fbytes, 0, Math.min(len, fbytes.length));
        // Pads with zero bytes rather than spaces up to len.
        fill(0, len - fbytes.length);
    }

    public void fill(int blank, int len) {
        if (len > 0) {
            ensureCapacity(this.count + len);
            int tlen = this.count + len;
            // Only the low byte of blank is written.
            byte bk = (byte) blank;
            for (int i = this.count; i < tlen; i++) {
                buf[i] = bk;
            }
            this.count += len;
        }
    }

    public byte[] getBuf() {
        return buf;
    }

    public int size() {
        return count;
    }



    /**
     * When the array is exactly full, the internal array itself is returned, so the caller and
     * this writer share it.
     */
    public byte toByteArray()[] {
        return (buf.length == count) ? buf : Arrays.copyOf(buf, count);
    }

    public void writeShort(int v) {
        ensureCapacity(count + 2);
        // Low byte first (little-endian); only the bottom 16 bits of v are written.
        this.buf[count++] = (byte) (v);
        this.buf[count++] = (byte) (v >> 8);
    }

    public void writeByte(int v) {
        ensureCapacity(count + 1);
        this.buf[count++] = (byte) (v);
    }

    public void writeInt(int v,int len) {
        byte[] fbytes = String.valueOf(v).getBytes();
        write(fbytes, 0, Math.min(len, fbytes.length));
        fill(0, len - fbytes.length);
    }

    public void writeString(String value) {
        if (StringTool.isNotEmpty(value)) {
            byte[] bytes = toGBK(value);
            // One-byte length prefix, then the GBK bytes. Anything StringTool.isNotEmpty rejects
            // is written as a single zero byte.
            writeByte(bytes.length);
            write(bytes, 0, bytes.length);
        } else {
            writeByte(0);
        }
    }
}
