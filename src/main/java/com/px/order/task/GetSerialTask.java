/*
 * Fetches a new serial number from the server on the client task queue and hands it to the
 * SerialManager. getNewSerial queues the task only when no earlier request is still pending, and
 * doTask clears that flag when it ends, so at most one request is in flight.
 */
package com.px.order.task;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.SerialManager;

public class GetSerialTask implements ClientTask {
    private static final String TAG = "GetSerialTask";
    private final SerialManager serialManager;
    /**
     * True from the moment the task is queued until doTask finishes; read and written under the
     * object's lock.
     */
    private volatile boolean running=false;

    public GetSerialTask(SerialManager orderListView) {
        Log.d(TAG, "new GetSerialTask");
        this.serialManager = orderListView;
    }

    @Override
    public void doTask(PxClient pc) {
        // Up to five tries; stops at the first reply with at least a serial and its time, or at
        // any thrown error. If no try succeeds, the manager is not called.
        for (int i = 0; i < 5; i++) {
            try {
                Log.d(TAG, "start genSerialID %d", i);
                String[] ret = pc.getOrderClient().genSerialID();
                Log.d(TAG, "genSerialID ret = %s", NumTool.stringArrayToString(ret));
                if (ret != null && ret.length > 1) {
                    String serial = ret[0];
                    long serialTime = NumTool.atol(ret[1]);
                    serialManager.onSerialGetOk(serial, serialTime);
                    break;
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
                break;
            }
        }
        // Cleared on every path out of the loop so a later getNewSerial can queue the task again.
        synchronized (this) {
            running = false;
        }
    }

    public void getNewSerial(PxClientModuleManager context) {
        synchronized (this) {
            // A second call while a request is pending is only logged, not queued.
            if (!running) {
                running=true;
                context.getClientTaskModule().addClientTask(this);
            } else {
                Log.w(TAG,"getNewSerial fail, old getNewSerial isRunning");
            }
        }
    }
}
