/*
 * Protocol constants: a 4-byte length header, a 4-minute (240000 ms) socket timeout, an event
 * window of 20, UTF-8 for the key, and protocol version 4.
 */
package com.px.cloud.hermes;

/**
 * <p>Title: HermesConst</p>
 */
public class HermesConst {
    public static final int MAX_EVENT_WINDOW_SIZE = 20;
    public static final int HERMES_PROTOCOL_HEADER_LENGTH = 4;
    public static final int HERMES_READ_WRITE_TIMEOUT = 1000*60*4;
   /**
    * 默认编码方式
    */
   public static final String DEFAULT_CHARSET = "utf-8";
    /**
     * 协议版本号
     */
    public static final int PROTOCOL_VERSION = 4;
}
