/*
 * Strategy that Client.login calls with itself, returning its result unchanged.
 */
package com.chen.message;

/**
 * 登录接口
 */
public interface Loginer {
    int login(IClient c);
}
