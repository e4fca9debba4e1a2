/*
 * Request codes, each paired with a reply code exactly one higher; the reply code is the okid that
 * op and list compare the status against.
 */
package com.chen.message;

public interface Communication
{
    int SET_VERSION = 118;
    int SET_VERSION_OK = 119;
    int GET_VERSION = 120;
    int GET_VERSION_OK = 121;
    int ADD_LISTENER = 122;
    int ADD_LISTENER_OK = 123;
    int SEND_EVENT = 124;
    int SEND_EVENT_OK = 125;
    int BEAT = 126;
    int BEAT_OK = 127;
    int GET_TIME = 128;
    int GET_TIME_OK = 129;
    int GET_RSA_PWD = 130;
    int GET_RSA_PWD_OK = 131;
    int GET_AES_PWD = 132;
    int GET_AES_PWD_OK = 133;
    int LOGIN = 134;
    int LOGIN_OK = 135;
    int GET_TIME_CLOUD = 136;
    int GET_TIME_CLOUD_OK = 137;
}
