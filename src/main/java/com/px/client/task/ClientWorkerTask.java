/*
 * Wraps one unit of server work with a type tag that tells `run` which interface to cast to and
 * how to call it. The no-argument constructor builds a heartbeat that just asks for server time.
 * The pool uses the running flag to avoid handing a task out twice. It uses the ended flag, set
 * after every `run`, to prune finished tasks from its queue. An id from a static counter and the
 * creation time label each task's timing log line.
 */
package com.px.client.task;

import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.StateClientTask;

public class ClientWorkerTask {
    private static final String TAG = "ClientWorkerTask";
    private static final int TYPE_CLIENT_TASK = 1;
    private static final int TYPE_STATE_CLIENT_TASK = 2;
    private static final int TYPE_PERMISSION_CLIENT_TASK = 3;
    private static final int TYPE_BEAT = 4;
    /**
     * Cast in `run` according to `type`; null for a heartbeat.
     */
    private final Object task;
    private final int type;
    /**
     * Passed to a state task as its action or to a permission task as its permission; 0 for plain
     * tasks and heartbeats.
     */
    private final int action;
    /**
     * Set by the pool when the task is given to a worker, so `getTask` skips it afterwards.
     */
    private boolean running = false;
    private long taskCreateTime;
    private boolean ended = false;
    private final int id;
    /**
     * Shared by all instances and incremented in each constructor, so ids start at 1 and rise in
     * creation order.
     */
    private static int mid=0;

    public ClientWorkerTask() {
        id=++mid;
        this.type = TYPE_BEAT;
        task = null;
        action = 0;
    }

    public ClientWorkerTask(ClientTask clientTask) {
        id=++mid;
        this.type = TYPE_CLIENT_TASK;
        this.task = clientTask;
        this.action=0;
    }

    public ClientWorkerTask(PermissionClientTask clientTask, int action) {
        id=++mid;
        this.action=action;
        this.task = clientTask;
        this.type = TYPE_PERMISSION_CLIENT_TASK;
    }

    public ClientWorkerTask(StateClientTask stateClientTask, int action) {
        id=++mid;
        this.action = action;
        this.task = stateClientTask;
        type = TYPE_STATE_CLIENT_TASK;
    }

    public void run(ClientTaskModuleImpl clientTaskModel, PxClient pc) {
        try {
            // Errors are caught and logged, so `ended` is set and timing logged whatever the task
            // does.
            switch (type) {
                case TYPE_CLIENT_TASK:
                    ((ClientTask) this.task).doTask(pc);
                    break;
                case TYPE_STATE_CLIENT_TASK:
                    ((StateClientTask) this.task).doTask(pc, action);
                    break;
                case TYPE_PERMISSION_CLIENT_TASK:
                    clientTaskModel.doPermisionAction(pc, (PermissionClientTask) this.task, action);
                    break;
                case TYPE_BEAT:
                    // A heartbeat without a client is skipped.
                    if (pc != null) {
                        pc.getAdminClient().getServerTime();
                    }
                    break;
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        ended = true;
        printInfo(TimeTool.localTime());
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public long getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(long taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public boolean isEnded() {
        return ended;
    }
    public void printInfo(long taskEndTime){
        // Logs milliseconds and whole seconds; for example, 2500 ms shows as 2500 and 2 through
        // integer division.
        Log.d(TAG, "%d type=%d action=%d task=%s useTime=%d毫秒 %d秒",id, type, action, task,taskEndTime - taskCreateTime,(taskEndTime-taskCreateTime)/1000);
    }

    @Override
    public String toString() {
        return "ClientWorkerTask{" +
                "task=" + task +
                ", type=" + type +
                ", action=" + action +
                ", running=" + running +
                ", id=" + id +
                '}';
    }
}
