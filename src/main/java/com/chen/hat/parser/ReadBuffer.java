/*
 * Random-access read contract: each method reads a value, or fills a whole byte array, starting at
 * an absolute long position, and may throw IOException.
 */
package com.chen.hat.parser;

import java.io.IOException;

public interface ReadBuffer {

    public void get(long position, byte[] buffer) throws IOException;

    public char getChar(long position) throws IOException;

    public byte getByte(long position) throws IOException;

    public short getShort(long position) throws IOException;

    public int getInt(long position) throws IOException;

    public long getLong(long position) throws IOException;
}
