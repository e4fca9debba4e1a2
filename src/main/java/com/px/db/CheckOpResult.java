/*
 * Pairs an operation result with a flag and, when asked, waits for the operation to finish before
 * sending its result through a MessageSender.
 */
package com.px.db;

import com.chen.message.MessageSender;
import com.chen.util.IOTool;

public class CheckOpResult {
    private static final String TAG = "CheckOpResult";
    private final OpResult opResult;
    private final boolean have;

    public CheckOpResult(OpResult opResult, boolean have) {
        this.opResult = opResult;
        this.have = have;
    }

    public boolean isHave() {
        return have;
    }

    public int sendResult(MessageSender message) {
        // wait up to 80 * 500ms for the operation to finish
        for(int i = 0; i < 80 && !opResult.isFinished(); i++) {
            IOTool.safeSleep(500);
        }
        // After at most 40 seconds the result is sent whether or not the operation finished; the
        // caller gets back whatever sendMsg returns.
        return message.sendMsg(opResult.getResult());
    }

    public void setResult(Object[] args) {
        opResult.setResult(args);
    }



}
