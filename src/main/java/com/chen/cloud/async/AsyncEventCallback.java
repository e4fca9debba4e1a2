/*
 * Receives a cloud event's outcomes: reply strings, send, timeout, or an error code.
 */
package com.chen.cloud.async;

public interface AsyncEventCallback {

    void onRecieveResult(ICloudEvent ce, String[] res);

    void onTimeOut(ICloudEvent ce);

    void onSend(ICloudEvent ce);

    void onFail(ICloudEvent ce, int errCode);
}
