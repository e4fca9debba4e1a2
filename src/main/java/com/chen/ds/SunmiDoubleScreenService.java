/*
 * Mediates between callers and a bound AIDL send service. init stores the context and connection
 * listener and starts binding; the binder arrives later in onServiceConnected, which then sends a
 * check-connection packet. Every outgoing DSData passes through sendData, which validates it.
 * dispatchData then routes files to a file transfer and the listed memory types to an in-memory
 * byte send, with results reported through the packet's ISendCallback. Without a binder, sends
 * fail through the callback, while sends before init throw. Connection changes go through
 * onConnStateChange as numeric states, which also maintains isConnected.
 */
package com.chen.ds;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.sunmi.aidl.SendService;
import com.sunmi.aidl.SendServiceCallback;

import java.io.UnsupportedEncodingException;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DataModel;
import sunmi.ds.data.SF;

/**
 * 双屏通信kernel, 负责:<br>
 * 1. 连接和断开AIDL服务<br>
 * 2. 管理AIDL对象的生命周期<br>
 * 3. 在外部调用发送方法的时候校验参数<br>
 * 4. 对数据进行分发,分别调用不同的send进行发送<br>
 * 5. sendCallback的调用<br>
 * 6. 双屏状态维护<br>
 *
 */
public class SunmiDoubleScreenService implements ServiceConnection{
    private static final String TAG = "SunmiDoubleScreenService";
    private static final boolean DEBUG = false;

    /**
     * Null until onServiceConnected and again after a disconnect; dispatchData checks it on every
     * send.
     */
    private SendService mService;
    /**
     * Set by init; checkParametes throws while it is null.
     */
    private Context mCtx;
    private IConnectionCallback mConnCallback;
    /**
     * Written only in onConnStateChange: true for states 3 and 4, false for 1 and 2.
     */
    private boolean isConnected = false;

    //SunmiDoubleScreenService作为外部调用与AIDLService通信的中介者
    //包内可见,只在本包下创建实例
    static SunmiDoubleScreenService newInstance() {
        return new SunmiDoubleScreenService();
    }

    void init(Context context, IConnectionCallback callBack) {
        mCtx = context;
        mConnCallback = callBack;
        // Binding completes asynchronously, so mService is still null right after init, and
        // immediate sends fail with -514.
        doBind();
    }

    /**
     *  send file to remote
     *  @param recePackName receiving app package name
     *  @param filePath path of the file to send
     *  @return taskId mark a transaction send
     */
    public long sendFile(String recePackName, final String filePath, ISendCallback callback) {
        DSData dsPack = new DSData(recePackName, DSData.DataType.FILE, filePath, callback);
        sendData(dsPack);
        return dsPack.taskId;
    }

    public long sendFile(long taskId, String recePackName, String filePath, ISendCallback callback) {
        DSData dsPack = new DSData(recePackName, DSData.DataType.FILE, filePath, callback);
        // Replaces the constructor-assigned id, so the caller's id goes to the transfer and comes
        // back on success.
        dsPack.taskId = taskId;
        sendData(dsPack);
        return dsPack.taskId;
    }

    /**
     *  send command to remote
     *
     * @param recePackName receiving app package name
     * @param data command string
     * @param fileId you can get it from sendFile method
     */
    public void sendCMD(String recePackName, final String data, long fileId, ISendCallback callback) {
        DSData dsPack = new DSData(recePackName, DSData.DataType.CMD, data, callback);
        // fileId links the command to an earlier file; the device-action helpers at the end pass
        // 0.
        dsPack.fileId = fileId;
        sendData(dsPack);
    }

    private void doBind() {
        try {
            Intent i = new Intent();
            i.setAction("com.sunmi.mainservice.CoreService");
            i.setPackage("com.sunmi.hcservice");
            // The service is started as well as bound, and BIND_AUTO_CREATE creates it if needed.
            // Any exception is logged and leaves mService null, so later sends fail through their
            // callbacks.
            mCtx.startService(i);
            mCtx.bindService(i, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            Log.e(TAG,e1);
            mService = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mService = null;
        // State 1 clears isConnected and reports a disconnect to the listener.
        onConnStateChange(1);
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // asInterface turns the raw binder into the SendService interface used by the send
        // methods.
        mService = SendService.Stub.asInterface(service);
        onConnStateChange(2);
        // Only a successful check packet moves the state to 3 (connected); state 2 still counts as
        // not connected.
        checkConnection();//链接后检查连接
    }

    /**
     * 发送检查连接数据包,发送成功说明双屏链接正常
     */
    public void checkConnection(){
        // Without a binder this only rebinds; the check itself then runs from onServiceConnected.
        if (mService == null) {
            doBind();
        }else {
            DSData data = buildCheckConnection(mCtx.getPackageName(), new ISendCallback() {
                @Override
                public void onSendSuccess(long fileId) {
                    onConnStateChange(3);
                }

                @Override
                public void onSendFail(int errId, String errorInfo) {
                    // A failed check is only logged and leaves the connection state unchanged.
                    Log.e(TAG, "checkConnection() onSendFail: errId:" + errId + " errorInfo:" + errorInfo);
                }
                @Override
                public void onSendProcess(long totle,long sended) {
                }
            });
            sendData(data);
        }
    }

    //      发送数据
    public void sendData(DSData data) {
        // checkParametes either returns true or throws. An invalid packet therefore raises a
        // RuntimeException after its callback has already received onSendFail.
        if (checkParametes(data)) {
            try {
                dispatchData(data);
            } catch (UnsupportedEncodingException e) {
                // Comes from the UTF-8 conversion in sendMemoryData, rethrown unchecked.
                throw new RuntimeException("illegal params: data!");
            }
        }
    }

    /**
     * 检查参数
     */
    private boolean checkParametes(DSData data) {
        boolean isOK = true;
        // Checked before the packet itself, so any send before init throws whatever the packet
        // holds.
        if (mCtx == null) {
            throw new RuntimeException("SDK not initialized, call init() method to initialize.");
        }
        if (!verifyParameter(data)) {
            throw new RuntimeException("参数错误");
        }
        return isOK;
    }




    /**
     * 对象分发,无返回值,所有回调均有外部实现
     *
     */
    private void dispatchData(DSData data) throws UnsupportedEncodingException {
        ISendCallback callback = data.callback;
        if (mService != null) {
            // Any type not listed falls to default and is dropped with no callback.
            switch (data.getDataType()) {
                //文件 : 类型的
                case FILE:
                    sendFile(data);
                    break;
                //内存 : 类型的
                case CHECK_FILE://检查文件是否存在
                case CHECK_CONN://检查连接
                case OK_CONN://连接ok
                case CMD://发送CMD
                case DATA://发送数据
                case PRE_FILES:
                    sendMemoryData(data);
                    break;
                default:
                    break;
            }
        } else {// 双屏为空时
            // -514 means no binder yet; the callback runs synchronously on the calling thread.
            if (callback != null)
                callback.onSendFail(-514, "本地通信服务未连接成功,请检查本地是否存在双屏通信服务,或者稍后再试");
        }
    }

    /**
     * 发送文字
     *
     * @param data 数据对象
     */
    private void sendMemoryData(final DSData data) throws UnsupportedEncodingException {
        final ISendCallback callback = data.callback;
        try {
            // The whole packet is serialized with toJson and sent as UTF-8 bytes.
            String dataJson = data.toJson();
            mService.sendByteToMemory(getRecPackageName(), dataJson.getBytes("utf-8"),new SendServiceCallback.Stub() {
                @Override
                public void sendSuccess(int id) throws RemoteException {
                    // Success reports the packet's taskId, not the service's id argument.
                    if (callback != null) callback.onSendSuccess(data.taskId);
                }

                @Override
                public void sendProcess(int id,long totle,long sended) throws RemoteException {
                }

                @Override
                public void sendError(int id, int errorId, String errorInfo) throws RemoteException {
                    Log.e(TAG,"文字信息发送失败:errorId:"+errorId+" errorInfo:"+errorInfo);
                    if (callback != null) callback.onSendFail(errorId, errorInfo);
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG,e);
            // A failed binder call gives the callback -513 and reports a disconnect to the
            // listener, but mService is not cleared here.
            if (callback != null) callback.onSendFail(-513, "AIDL异常");
            onConnStateChange(1);
        }
    }

    /**
     * 发送文件
     *
     * @param data 数据对象
     */
    private void sendFile(final DSData data) {
        final ISendCallback callback = data.callback;

        try {
            // For FILE packets, data.data holds the file path; the flag and taskId are passed
            // through unchanged, and unlike memory sends, progress is forwarded to the caller.
            mService.sendFileToFile(getRecPackageName(), data.data, true,data.taskId,new SendServiceCallback.Stub() {
                @Override
                public void sendSuccess(int id) throws RemoteException {
                    if (callback != null) callback.onSendSuccess(data.taskId);
                }

                @Override
                public void sendProcess(int id,long totle,long sended) throws RemoteException {
                    if (callback != null) callback.onSendProcess(totle,sended);
                }

                @Override
                public void sendError(int id, int errorId, String errorInfo) throws RemoteException {
                    Log.e(TAG,"文件发送失败:errorId:"+errorId+" errorInfo:"+errorInfo);
                    if (callback != null) callback.onSendFail(errorId, errorInfo);
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG,e);
            if (callback != null) callback.onSendFail(-513, "AIDL异常");
            onConnStateChange(1);
        }
    }

    /**
     * 获取对方进程的包名,始终使用默认的
     *
     * @return 包名对象
     */
    private String getRecPackageName() {
    // The receiver is a constant, so the first check in verifyParameter depends only on that
    // constant.
    return SF.SUNMI_DSD_PACKNAME;
    }

    /**
     * 验证发送参数
     *
     * @param data 数据
     * @return boolean
     */
    private boolean verifyParameter(DSData data) {
        // Checks stop at the first problem and report -512 with its reason; a null packet returns
        // false with no callback.
        boolean isRight = false;
        if (data != null) {
            ISendCallback callback = data.callback;
            if (TextUtils.isEmpty(getRecPackageName())) {
                if (callback != null) callback.onSendFail(-512, "RecPackName isEmpty");
            }else if (TextUtils.isEmpty(data.data)) {
                if (callback != null) callback.onSendFail(-512, "DataPacket isEmpty");
            }else if (data.getDataType() == null) {
                if (callback != null) callback.onSendFail(-512, "dataType == null");
            } else {
                isRight = true;
            }
        }
        return isRight;
    }

    // 1: 断开, 2: 连接中, 3/4: 已连接
    public void onConnStateChange(int state) {
        // With no listener, before init or after onDestroy, states are ignored and isConnected is
        // not updated.
        if (mConnCallback!= null) {
            switch (state) {
                case 1:
                    isConnected = false;
                    mConnCallback.onDisConnect();
                    break;
                case 2:
                    isConnected = false;
                    mConnCallback.onConnected(state);
                    break;
                case 3:
                case 4:
                    isConnected = true;
                    mConnCallback.onConnected(state);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解绑服务并释放连接回调
     */
    public void onDestroy() {
        // Requires a prior init, since mCtx is used; dropping the listener means later state
        // changes go unreported.
        mCtx.unbindService(this);
        this.mConnCallback = null;
    }

    //检查连接
    public DSData buildCheckConnection(String sender, ISendCallback callback) {
        // The sender's package name travels as the packet data, so verifyParameter rejects it if
        // empty.
        return new DSData(SF.DSD_PACKNAME, DSData.DataType.CHECK_CONN, sender, callback);
    }

    /**
     * 获取连接状态
     *
     * @return 是否连接成功
     */
    public boolean isConnected() {
        return this.isConnected;
    }

    /**
     * 创建,Json数据结构
     *
     * @param model 模式
     * @param str data
     * @return Data Json
     */
    public static String createJson(DataModel model, String str) {
        // Example: SET_BRIGHTNESS with "80" yields an object with dataModel "SET_BRIGHTNESS" and
        // data "80".
        JsonObject json = new JsonObject();
        json.put("dataModel", model.name());
        json.put("data", str);
        return json.toString();
    }
    public void setBrightness(final int value,ISendCallback callback){
        // Each device action is a CMD packet with fileId 0, its argument carried as the inner data
        // string; reboot and shutdown use an empty string.
        sendCMD(SF.DSD_PACKNAME, createJson(DataModel.SET_BRIGHTNESS, String.valueOf(value)),0,callback);
    }
    public void removeFolders(String type,ISendCallback callback){
        sendCMD(SF.DSD_PACKNAME, createJson(DataModel.CLEAN_FILES, type),0 ,callback);
    }
    public void reboot(ISendCallback callback){
        sendCMD(SF.DSD_PACKNAME, createJson(DataModel.REBOOT, ""),0 ,callback);
    }
    public void shutdown(ISendCallback callback){
        sendCMD(SF.DSD_PACKNAME, createJson(DataModel.SHUTDOWN, ""),0 ,callback);
    }
}
