/*
 * Carries the outcome of packaging: an error code and optional cause fixed at construction, plus a
 * data buffer that is set afterwards.
 */
package com.chen.cloud;

/**
 * 描述:打包的结果
 */
public class PackageResult {
    public static final int BUILDER_EMPTY = 1;
    public static final int BUILD_FAIL = 2;

    private static final String TAG = "PackageResult";

    /**
     * Not final: it stays null until setData is called, so the error results built by BaseUpdate
     * carry no data.
     */
    private byte[] data;
    private final int errCode;
    private final Throwable exception;

    public PackageResult(int errCode) {
        this.errCode = errCode;
        exception = null;
    }

    public PackageResult(int errCode, Throwable exception) {
        this.errCode = errCode;
        this.exception = exception;
    }

    public int getErrCode() {
        return errCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Throwable getException() {
        return exception;
    }
}
