/*
 * Implements the double-screen interface on top of SunmiDoubleScreenService, which it creates in
 * the constructor; init must run before any send, because the service throws while it has no
 * context. Text is wrapped in a title/content JSON object, and images go out as a file transfer
 * followed by a show command. Device actions go out as commands whose results are only logged. It
 * also acts as the connection listener and logs state changes.
 */
package com.chen.ds;

import android.content.Context;

import com.chen.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DataModel;
import sunmi.ds.data.SF;

public class SunmiDoubleScreen implements IConnectionCallback, IAndroidDoubleScreen {

    private final SunmiDoubleScreenService mDSKernel;

    private static final String TAG = "SunmiDoubleScreen";

    public SunmiDoubleScreen() {
        mDSKernel = SunmiDoubleScreenService.newInstance();
    }

    @Override
    public void init(Context context) {
        mDSKernel.init(context, this);
    }

    @Override
    public void showImage(long id, String imgPath) {
        sendImage(id, imgPath);
    }

    @Override
    public void showMessage(String message) {
        JSONObject json=new JSONObject();
        try {
            json.put("title","");
            json.put("content",message);
        } catch (JSONException e) {
            // If a put fails, the packet is still sent with whatever fields were already added.
            Log.e(TAG,e);
        }
        // The payload is nested: the title/content JSON is serialized to a string and becomes the
        // data field of the outer dataModel/data envelope from createJson.
        DSData dsPacket = new DSData(SF.DSD_PACKNAME, DSData.DataType.DATA, SunmiDoubleScreenService.createJson(DataModel.TEXT_SINGLE, json.toString()), new ActionCallBack("show Message",message));
        mDSKernel.sendData(dsPacket);
    }

    /**
     * Synchronous: returns only after the SendCallBack sees the transfer and the show command
     * finish, a failure, or its timeout.
     */
    public void sendImage(long taskid, String filePath) {
        SendCallBack callBack=new SendCallBack(this);
        long retTaskid = mDSKernel.sendFile(taskid, SF.DSD_PACKNAME, filePath, callBack);
        Log.d(TAG,"send %s taskid=%d",filePath, retTaskid);
        callBack.waitFinish();
    }

    public void showImage(long fileId, SendCallBack callBack) {
        // The command carries only a fixed model and marker; the image itself is identified by the
        // fileId sent with it.
        String json = SunmiDoubleScreenService.createJson(DataModel.SHOW_IMG_WELCOME, "def");
        mDSKernel.sendCMD(SF.DSD_PACKNAME, json, fileId, callBack);
    }

    @Override
    public void onDisConnect() {
        Log.d(TAG, "双屏连接中断");
    }

    @Override
    public void onConnected(int state) {
        // Receives 2 while connecting, and 3 or 4 once connected, as mapped by onConnStateChange.
        Log.d(TAG, "双屏连接状态变更 state=%d", state);
    }

    @Override
    public void close() {
        mDSKernel.onDestroy();
    }

    @Override
    public void setBrightness(int val) {
        mDSKernel.setBrightness(val, new ActionCallBack("setBrightness",String.valueOf(val)));
    }

    @Override
    public void removeFolders(String val) {
        mDSKernel.removeFolders(val, new ActionCallBack("removeFolders",val));
    }

    @Override
    public void reboot() {
        mDSKernel.reboot(new ActionCallBack("reboot"));
    }

    @Override
    public void shutdown() {
        mDSKernel.shutdown(new ActionCallBack("shutdown"));
    }
}
