/*
 * Keeps three web-order counters and tells registered listeners after each change. setNum replaces
 * all three and always notifies. The add methods apply a delta, clamp at zero and notify only for
 * a non-zero delta. Listener registration and notification share the object's lock.
 */
package com.px.client.db;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WebOrderCount {
    private static final String TAG = "WebOrderCount";

    private int phoneNum;
    private int preOrdainNum;
    private int outOrderNum;

    private final List<WebOrderCountChangeListener> listeners;

    public WebOrderCount() {
        super();
        phoneNum = 0;
        preOrdainNum = 0;
        outOrderNum = 0;
        listeners = new ArrayList<>(8);
    }

    public void setNum(int phoneNum, int preOrdainNum, int outOrderNum) {
        this.phoneNum = phoneNum;
        this.preOrdainNum = preOrdainNum;
        this.outOrderNum = outOrderNum;
        sendChangeEvent();
    }

    public int getPhoneNum() {
        return phoneNum;
    }

    public int getPreOrdainNum() {
        return preOrdainNum;
    }

    public int getOutOrderNum() {
        return outOrderNum;
    }

    public synchronized void addListener(WebOrderCountChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(WebOrderCountChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Each listener runs under the lock, and one that throws is logged without stopping the rest;
     * the size is read once, so a listener added during a round waits for the next.
     */
    public synchronized void sendChangeEvent() {
        List<WebOrderCountChangeListener> ms = listeners;
        final int end = ms.size();
        for (int i = 0; i < end; i++) {
            try {
                ms.get(i).onWebOrderCountChange(this);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    public void addPhoneNum(int num) {
        // Example: phoneNum 2 plus -5 gives -3, which is clamped to 0, and listeners are still
        // notified.
        if (num != 0) {
            phoneNum += num;
            if (phoneNum < 0) {
                phoneNum = 0;
            }
            sendChangeEvent();
        }
    }

    public void addPreOrdainNum(int num) {
        if (num != 0) {
            preOrdainNum += num;
            if (preOrdainNum < 0) {
                preOrdainNum = 0;
            }
            sendChangeEvent();
        }
    }

    public void addOutOrderNum(int num) {
        if (num != 0) {
            outOrderNum += num;
            if (outOrderNum < 0) {
                outOrderNum = 0;
            }
            sendChangeEvent();
        }
    }

    public int getTotalNum() {
        return phoneNum + preOrdainNum + outOrderNum;
    }
}
