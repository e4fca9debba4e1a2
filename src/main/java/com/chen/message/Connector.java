/*
 * Transport that a Message is opened on. sendMsg and sendMsg2 call checkLogin with the client
 * before each attempt and send nothing when it returns false.
 */
package com.chen.message;

import java.io.IOException;

public interface Connector{
    int connect();

    int read(byte buffer[], int offset, int length)throws IOException;

    void readFully(byte buffer[], int offset, int length)throws IOException;

    void write(byte buffer[], int offset, int length)throws IOException;

    void flush();

    void setSendTimeout(int timeout);

    void setRecvTimeout(int timeout);

    void close();

    Object getFd();

    boolean isClosed();

    int readUnsignedShort()throws IOException;

    boolean checkLogin(IBaseClient client);
}
