/*
 * Declares typed writes that mirror DataInput's reads, from single bytes and byte ranges up to UTF
 * strings and the L-prefixed variants, and any of them may throw IOException.
 */
package com.chen.io;

import java.io.IOException;

/**
 * DataOutput
 */
public interface DataOutput {
    void write(int arg0) throws IOException;

    void write(byte[] arg0) throws IOException;

    void write(byte[] arg0, int arg1, int len) throws IOException;

    void writeBoolean(boolean v) throws IOException;

    /**
     * Takes an int, as write(int) does, so callers can pass values wider than a byte; narrowing is
     * up to the implementation.
     */
    void writeByte(int v) throws IOException;

    void writeShort(int v) throws IOException;

    void writeChar(int v) throws IOException;

    void writeInt(int v) throws IOException;

    void writeLong(long v) throws IOException;

    void writeFloat(float v) throws IOException;

    void writeDouble(double v) throws IOException;

    void writeBytes(String arg0) throws IOException;

    void writeChars(String arg0) throws IOException;

    void writeUTF(String str) throws IOException;

    void writeLongUTF(String str) throws IOException;

    void writeLInt(int v) throws IOException;

    void writeLShort(int v) throws IOException;
}
