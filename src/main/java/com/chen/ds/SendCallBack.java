/*
 * Drives the two-step image display. The first success (the file transfer) triggers a show command
 * through the owning SunmiDoubleScreen. The second success, or any failure, marks the task ended
 * so that waitFinish can return.
 */
package com.chen.ds;

import com.chen.util.IOTool;
import com.chen.util.Log;

import sunmi.ds.callback.ISendCallback;

public class SendCallBack implements ISendCallback {

    private  static  final  String TAG="SendCallBack";
    private final SunmiDoubleScreen ds;
    /**
     * Flips to true once the file has arrived, so the next success or failure is counted as the
     * show step.
     */
    private boolean img = false;
    /**
     * Volatile because the send callbacks may set it on a different thread from the one polling it
     * in waitFinish.
     */
    private volatile boolean end=false;
    public SendCallBack(SunmiDoubleScreen ds) {
        this.ds=ds;
    }

    @Override
    public void onSendSuccess(long fileId) {
        if (!img) {
            img = true;
            // The id reported for the file becomes the command's fileId, and passing this callback
            // routes the command's result into the else branch.
            ds.showImage(fileId, this);
        } else
            end=true;
    }

    @Override
    public void onSendFail(int errorId, String errorInfo) {
       Log.d(TAG,"%s %d %s" ,img?"sendShowImageFail":"sendFileFail",errorId,errorInfo);
        end=true;
    }

    @Override
    public void onSendProcess(long totle, long sended) {

    }

    /**
     * Polls every 20 ms; after more than 100 polls (about 2 seconds) it asks the screen to clear
     * its folders and stops waiting.
     */
    void waitFinish() {
        int i=0;
        while (!end){
            i++;
            IOTool.safeSleep(20L);
            if (i>100){
                Log.e(TAG,"sendIamge timeOut removeFolders");
                ds.removeFolders("");
                break;
            }
        }
        Log.d(TAG,"end task %d",i);
    }
}
