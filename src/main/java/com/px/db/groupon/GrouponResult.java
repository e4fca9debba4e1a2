package com.px.db.groupon;

/**
 * Outcome of a call to a groupon provider: success, or the message to show when it failed.
 */
public class GrouponResult {

    private boolean success;
    private String errMsg = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
