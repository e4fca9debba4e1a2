/*
 * Describes one update version: label, size, time, description, option, CRC and payload bytes.
 */
package com.chen.cloud;

/**
 * 更新过程中，会用到的一个版本的接口
 */
public interface Version {
    String getVersion();
    int getSize();
    long getTime();
    String getDesc();
    int getOption();
    int getCrc();
    byte[] getData();
}
