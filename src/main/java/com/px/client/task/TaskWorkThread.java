/*
 * A pool worker thread that runs tasks with its own `PxClient` fetched once from `getPc`. Each
 * loop pass takes the task assigned by `acceptTask` or pulls one from the pool, and runs it. With
 * no work, the thread reports idle and sleeps for the pool keep time. An interrupt from
 * `acceptTask` or `end` wakes it. If the full keep time passes with nothing assigned, it removes
 * itself from the pool and exits. The pool reads `working` and `task` through `isBusy` and
 * `checkKeep` to decide on direct hand-offs and heartbeats.
 */
package com.px.client.task;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.PxClient;

import java.io.Closeable;

public class TaskWorkThread extends Thread {
    private static final String TAG = "WorkThread";
    private final TaskThreadPool pool;
    /**
     * Volatile because the pool thread sets it in `acceptTask` while this thread reads it.
     */
    private volatile ClientWorkerTask task;
    private boolean working = false;
    private boolean end = false;
    private PxClient pc;
    private final ClientTaskModuleImpl clientTaskModel;
    /**
     * Construction time or time of the last accepted task; `checkKeep` measures idleness from it.
     */
    private long lastTaskTime;
    /**
     * Counts constructed workers across the class, under a lock on the `TAG` string.
     */
    public static int count = 0;

    public TaskWorkThread(TaskThreadPool pool, ClientWorkerTask task, ClientTaskModuleImpl clientTaskModule) {
        this.pool = pool;
        this.task = task;
        this.clientTaskModel = clientTaskModule;
        this.lastTaskTime = TimeTool.localTime();
        Log.d(TAG, "new TaskWorkThread");
        synchronized (TAG) {
            count++;
        }
    }

    public synchronized boolean acceptTask(ClientWorkerTask task) {
        boolean mbool = false;
        // Accepts only while idle with no task held; the interrupt cuts short the idle sleep so
        // the task starts at once.
        if (!working && this.task == null && task != null) {
            this.lastTaskTime = TimeTool.localTime();
            this.task = task;
            interrupt();
            mbool = true;
        }
        return mbool;
    }

    public void end() {
        // Sets the flag and interrupts the sleep so the loop exits.
        end = true;
        interrupt();
        if (task != null && task instanceof Closeable) {//当前任务可关闭时强行关闭掉
            IOTool.safeClose((Closeable) task);
        }

    }

    @Override
    public void run() {
        ClientWorkerTask mtask;
        long time = pool.getKeepTime();
        while (!end) {
            if (pc == null) {
                // Fetched once per thread; the first worker since a reset gets the main client.
                pc = clientTaskModel.getPc();
            }
            if (task == null) {
                mtask = pool.getTask();
            } else {
                mtask = task;
            }
            if (mtask != null) {
                working = true;
                task = mtask;
            }
            if (!end) {
                // May end this thread when the pool is over `maxSize`; a task already taken still
                // runs, since `end` is checked only at the loop top.
                pool.checkMax(this);
            }
            if (mtask != null) {
                try {
                    mtask.run(clientTaskModel, pc);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                // Cleared after running so `acceptTask` can assign the next task.
                task = null;
            } else {
                if (!end) {
                    pool.workerWait();
                }
                working = false;
                task = null;
                try {
                    // Interrupted by `acceptTask` or `end`, it lands in the catch and loops to
                    // pick up the task or exit.
                    Thread.sleep(time);
                } catch (Exception ignored) {
                    //被唤醒后继续取任务
                    continue;
                }
                // The sleep ran out, but a task may have been assigned just after it. If so, the
                // stale interrupt flag is cleared and the task runs; otherwise `working` is set so
                // `acceptTask` refuses from now on.
                synchronized (this) {
                    if (this.task != null) {
                        Thread.interrupted();
                        continue;
                    }
                    working = true;
                }
                if (!end) {
                    pool.removeWorker(this);
                }
                break;
            }
        }
    }

    public boolean isBusy() {
        return working || task != null;
    }


    public boolean checkKeep(long time) {
        // True when idle and over 60000 ms since the last task; for example, a last task at 0 and
        // a check at 60001 gives true.
        return !isBusy()
                && lastTaskTime != 0
                && time - lastTaskTime > 60000;//空闲超过1分钟需要发送心跳
    }

    public void closeConnection() {
        end();
        // Closes this worker's own client; for the first worker that is the main client.
        PxClient mpc = this.pc;
        if (mpc != null) {
            mpc.close();
        }
    }
}
