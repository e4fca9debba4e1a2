/*
 * Holds the outcome of one exchange: an error code, a typed result, and the IDs of the sent and
 * received messages, which toString prints together.
 */
package com.chen.message;

public class ClientResult<T> {
    private static final String TAG = "ClientResult";

    /**
     * Starts at 0, which equals ErrCode.NO_ERR, until it is set.
     */
    private int errCode;
    private T result;
    private int sendMessageID;
    private int recvMessageID;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getSendMessageID() {
        return sendMessageID;
    }

    public void setSendMessageID(int sendMessageID) {
        this.sendMessageID = sendMessageID;
    }

    public int getRecvMessageID() {
        return recvMessageID;
    }

    public void setRecvMessageID(int recvMessageID) {
        this.recvMessageID = recvMessageID;
    }

    @Override
    public String toString() {
        return "ClientResult{" +
                "errCode=" + errCode +
                ", sendMessageID=" + sendMessageID +
                ", recvMessageID=" + recvMessageID +
                ", result=" + result +
                '}';
    }
}
