/*
 * Adds status-checked requests, key setup and state access; exceptID is the reply code counted as
 * success.
 */
package com.chen.message;

public interface IClient extends IBaseClient {
    int op(int exceptID,Object... msgArgs);

    String[] list(int exceptID,Object... msgArgs);

    int initCrypt(String vmid);

    int getState();

    void setVersion(int version);
}
