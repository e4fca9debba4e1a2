/*
 * The minimal client surface a Connector's checkLogin receives: login, version and state.
 */
package com.chen.message;

public interface IBaseClient {
    int login();
    int getVersion();
    void setState(int state);
}
