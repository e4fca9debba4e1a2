/*
 * Declares a reader with a movable read position. setPos and getPos move and report the position,
 * available reports how much remains, and the typed methods read bytes, primitives, lines and
 * strings.
 */
package com.chen.io;

import java.io.IOException;

/**
 * DataInput
 */
public interface DataInput {
    /**
     * 设置读的位置
     */
    void setPos(int position);

    /**
     * 获取读取指针的位置
     */
    int getPos();

    /**
     * 返回剩余多少个位置
     */
    int available();

    /**
     * 读取一个字节。
     */
    int read();

    /**
     * 一次读char.length()个字节，知道读完内容，或者文件读完了
     */
    void readFully(byte[] b) throws IOException;
    /**
     * 一次读int len个数据.直到读到文件尾。
     */
    void readFully(byte[] b, final int offset,final int len) throws IOException;

    /**
     * 跳过多少个字节
     */
    int skipBytes(int i) throws IOException;

    boolean readBoolean() throws IOException;

    byte readByte() throws IOException;

    /**
     * Returns an int so that the whole unsigned 8-bit range, 0 to 255, fits.
     */
    int readUnsignedByte() throws IOException;

    short readShort() throws IOException;


    /**
     * Returns an int because unsigned 16-bit values up to 65535 do not fit in a short.
     */
    int readUnsignedShort() throws IOException;

    char readChar() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    /**
     * 读取一行字符串
     */
    String readLine() throws IOException;

    /**
     * Unlike readLine, it declares no IOException and returns a byte array instead of a String.
     */
    byte[] readLineData();

    String readUTF() throws IOException;

    short readLShort() throws IOException;

    int readUnsignedLShort() throws IOException;

     int readLInt() throws IOException;

     long readLLong() throws IOException;

     String readLongUTF() throws IOException;
}
