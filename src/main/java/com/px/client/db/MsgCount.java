/*
 * Keeps a message count and notifies registered listeners each time it is set.
 */
package com.px.client.db;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/** 消息数量
 */
public class MsgCount {
    private static final String TAG = "MsgCount";

    /** 消息数量*/
    private int msgNum = 0;
    /** 消息变更监听*/
    private final List<MsgCountChangeListener> listeners = new ArrayList<>(8);
    
    public int getMsgNum() {
        return msgNum;
    }
    
    /**
     * Negative input is stored as 0, so -3 becomes 0, and listeners are notified even when the
     * value did not change.
     */
    public void updateMsgNum(int num) {
        msgNum = num;
        if(msgNum < 0)
            msgNum = 0;
        sendChangeEvent();
    }
    
    public synchronized void addListener(MsgCountChangeListener listener) {
        if(listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }
    
    public synchronized void removeListener(MsgCountChangeListener listener) {
        if(listener != null)
            listeners.remove(listener);
    }
    
    /**
     *发送状态改变的事件
     */
    public synchronized void sendChangeEvent() {
        List<MsgCountChangeListener> ms = listeners;
        for (int i = 0, end = ms.size(); i < end; i++) {
            try {
                ms.get(i).onMsgCountChange(this);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
}
