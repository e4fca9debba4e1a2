package com.px.libcxtmodule;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 点餐王线程类
 */
public class CXTTask implements Runnable {

    private final String TAG = "CXTTask";
    private final ReentrantLock writeLock = new ReentrantLock();
    CxtModuleImpl cxtModuleImpl;
    private boolean stop = false; // 默认不停止

    private LinkedList<Runnable> Task_List = new LinkedList<Runnable>();
    private Runnable currentTask;
    int count;

    public CXTTask(CxtModuleImpl cxtModuleImpl) {
        this.cxtModuleImpl = cxtModuleImpl;
        this.count = 0;
    }

    @Override
    public void run() {

        while (true) {
            writeLock.lock();
            try {
                // Only while holding the lock and with no task pending, a task is taken from the
                // queue for the first run, or once the module reports it has executed. Otherwise
                // currentTask keeps the task taken earlier.
                if (currentTask == null && (cxtModuleImpl.isExecuted() || count == 0)) { //模块执行过或首次点餐王读取       
                    currentTask = Task_List.pollFirst();
                }

            } finally {
                writeLock.unlock();
            }
            // stop is read outside its synchronized accessors, so the loop may not see requestStop
            // promptly. The check comes after dequeuing, so a task taken in the same pass is
            // dropped.
            if (stop) {
                Log.i(TAG, "------------------------CxtTask Thread stop------------------------");
                return;
            }

            // A task runs only when the start state is 80000. Otherwise the loop polls every 50
            // ms. currentTask is cleared after running, so the next task can be taken.
            if (currentTask != null && (cxtModuleImpl.isExecuted() || count == 0) && cxtModuleImpl.getCxtStart() == 80000) { //读模拟点餐王
                // After the first task, count is no longer 0, so later tasks wait for isExecuted.
                count++;
                currentTask.run();
                currentTask = null;
            } else {
                IOTool.safeSleep(50);
            }
        }
    }

    // 请求停止..
    public synchronized void requestStop() {
        stop = true;
    }

    // 是否请求停止..
    public synchronized boolean isStop() {
        return stop;
    }

    // 加入任务，给点菜王系列
    public void AddTask(Runnable Task) {
        writeLock.lock();
        try {
            Task_List.add(Task);
        } finally {
            writeLock.unlock();
        }
    }

}
