/*
 * Keeps a queue of `ClientWorkerTask` and a list of worker threads, with both guarded by the
 * pool's monitor. `addTask` prunes ended tasks, then gives the new task to an idle worker or
 * starts the first worker; otherwise it queues the task. Further workers appear only through
 * `checkWaitTimeOutTask`, while fewer than `maxSize` exist. Workers pull queued tasks with
 * `getTask`, report idleness with `workerWait`, and leave through `removeWorker` or `checkMax`.
 * `freeSize` tracks idle workers, and `checkKeep` pushes heartbeat tasks into long-idle ones.
 */
package com.px.client.task;

import com.chen.util.Log;
import com.chen.util.Platform;

import java.util.LinkedList;

public class TaskThreadPool {
    private static final String TAG = "ThreadPool";
    private int maxSize;
    private final long keepTime;
    private final LinkedList<ClientWorkerTask> tasks;
    /**
     * Idle workers: raised by `workerWait`, lowered when an idle worker takes a task or leaves.
     */
    private int freeSize = 0;
    private final LinkedList<TaskWorkThread> workers;
    private int workerId = 0;
    private final String name;
    private boolean end = false;
    private final ClientTaskModuleImpl clientTaskModule;

    public TaskThreadPool(int maxSize, long keeyTime, String name, ClientTaskModuleImpl clientTaskModule) {
        this.clientTaskModule = clientTaskModule;
        // Both limits are raised to at least 1; for example, a `maxSize` of 0 becomes 1.
        if (keeyTime < 1) {
            keeyTime = 1;
        }
        if (maxSize < 1) {
            maxSize = 1;
        }
        this.maxSize = maxSize;
        this.keepTime = keeyTime;
        tasks = new LinkedList<>();
        workers = new LinkedList<>();
        this.name = name;
    }

    public int getTaskSize() {
        return tasks.size();
    }

    public int getWorkerSize() {
        return workers.size();
    }

    public int getFreeSize() {
        return freeSize;
    }

    public void addTask(ClientWorkerTask task) {
        // Once `setEnd(true)` has been called, new tasks are dropped.
        if (end) {
            return;
        }
        synchronized (this) {
            // Walks backwards so that removing an ended task does not skip the next one.
            int i = tasks.size() - 1;
            while (i >= 0) {
                if (tasks.get(i).isEnded()) {
                    tasks.remove(i);
                }
                i--;
            }
            int workerCount = workers.size();
            // Busy workers refuse in `acceptTask`; if none accepts, the task is queued not running
            // for `getTask` or the wait check.
            if (freeSize > 0) {
                for (i = 0; i < workerCount; i++) {
                    if (workers.get(i).acceptTask(task)) {
                        task.setRunning(true);
                        tasks.add(task);
                        freeSize--;
                        return;
                    }
                }
                Log.e(TAG, "err Task not accepted");
                tasks.add(task);

                //排队等待空闲线程
            } else if (workerCount < 1) {//New Worker
                TaskWorkThread wt = new TaskWorkThread(this, task, clientTaskModule);
                wt.setName(name + "-worker-" + (++workerId));
                workers.add(wt);
                wt.start();
                task.setRunning(true);
                tasks.add(task);
            } else {
                //排队等待空闲线程
                tasks.add(task);
            }
        }
    }

    public void checkWaitTimeOutTask(long time) {
        synchronized (this) {
            // Adds at most one worker per call. For example, a task created at t with no worker
            // free gets its own new worker on the first check after t+3000.
            if (workers.size() < maxSize) {
                for (int i = 0; i < tasks.size(); i++) {
                    ClientWorkerTask task = tasks.get(i);
                    if (!task.isRunning() && time - task.getTaskCreateTime() > 3000) {
                        Log.e(TAG, "找到超过3s未执行任务，新建与服务器通讯线程,task=%s", task);
                        Platform.dumpThreadInfo();
                        TaskWorkThread wt = new TaskWorkThread(this, task, clientTaskModule);
                        wt.setName(name + "-worker-" + (++workerId));
                        workers.add(wt);
                        wt.start();
                        task.setRunning(true);
                        break;
                    }
                }
            }
        }
    }

    public void workerWait() {
        synchronized (this) {
            freeSize++;
        }
    }

    public long getKeepTime() {
        return keepTime;
    }
    /**
     * Returns the first not-running task in queue order, marked running, or null when none waits.
     */
    public ClientWorkerTask getTask() {
        synchronized (this) {
            ClientWorkerTask task;
            for (int i = 0; i < tasks.size(); i++) {
                task = tasks.get(i);
                if (!task.isRunning()) {
                    task.setRunning(true);
                    return task;
                }
            }
        }
        return null;
    }

    void removeWorker(TaskWorkThread worker) {
        synchronized (this) {
            Log.d(TAG, "worker %s end", worker.getName());
            // Called by a worker that reported idle through `workerWait`, so the idle count drops
            // with it.
            freeSize--;
            workers.remove(worker);
        }
    }

    public void endAllWorker() {
        synchronized (this) {
            int mEnd = workers.size();
            for (int i = 0; i < mEnd; i++) {
                workers.get(i).end();
            }
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void checkMax(TaskWorkThread worker) {
        synchronized (this) {
            // When the pool exceeds `maxSize`, for example after `setMaxSize`, the calling worker
            // is removed and ended.
            if (workers.size() > maxSize && workers.remove(worker)) {
                worker.end();
            }
        }
    }

    public void clearTask() {
        tasks.clear();
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void checkKeep(long time) {
        synchronized (this) {
            for (int i = 0; i < workers.size(); i++) {
                // `checkKeep` only passes idle workers silent for over 60 s. Each one counts as no
                // longer free and gets a heartbeat task.
                if (workers.get(i).checkKeep(time)) {
                    freeSize--;
                    workers.get(i).acceptTask(new ClientWorkerTask());
                }
            }
        }
    }

    public void closeConnection() {
        synchronized (this) {
            for (int i = 0; i < workers.size(); i++) {
                workers.get(i).closeConnection();
            }
            // Workers have been told to end; the list and the idle count start empty for later
            // tasks.
            workers.clear();
            freeSize = 0;
        }
    }
}
