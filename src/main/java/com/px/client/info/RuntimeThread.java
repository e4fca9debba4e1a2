/*
 * Runs one task on its own thread for ClientRuntimeModuleImpl and removes itself from that
 * module's thread list once the task ends.
 */
package com.px.client.info;

import com.chen.util.Log;
import com.chen.util.thread.RunTask;

/**
 * 运行线程信息
 */
public class RuntimeThread extends Thread {

    private static final String TAG = "RuntimeThread";
    private final ClientRuntimeModuleImpl runtime;
    private final RunTask task;

    public RuntimeThread(ClientRuntimeModuleImpl runtime, RunTask task) {
        this.runtime = runtime;
        this.task = task;
    }

    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        // Reached after an exception too, since it is caught and logged, so a failed task is still
        // removed from the list.
        runtime.removeThread(this);
    }

    public void stopTask() {
        task.stop();
    }
}
