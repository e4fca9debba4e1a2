/*
 * Send callback that only logs whether a double-screen request succeeded or failed, tagged with an
 * action label and optional detail text; progress reports are ignored.
 */
package com.chen.ds;

import com.chen.util.Log;

import sunmi.ds.callback.ISendCallback;

public class ActionCallBack implements ISendCallback {

    private  static  final  String TAG="ActionCallBack";
    private final String action;
    private final String message;

    /**
     * The one-argument form sets the detail to an empty string, so the log line never prints null
     * for it.
     */
    public ActionCallBack(String action) {
        this.action = action;
        this.message="";
    }
    public ActionCallBack(String action,String message) {
        this.action = action;
        this.message=message;
    }

    @Override
    public void onSendSuccess(long fileId) {
        Log.d(TAG, "%s ok %s",action,message);
    }

    @Override
    public void onSendFail(int errorId, String errorInfo) {
        Log.d(TAG, "%s fail %s",action,message);
    }

    @Override
    public void onSendProcess(long totle, long sended) {

    }
}
