/*
 * Keeps the client's runtime state: quit, restart and native-library flags, start times, log path,
 * cloud network info and patch version. Worker tasks are started through excute in RuntimeThread
 * objects tracked in a lock-guarded list, and each drops itself from that list when it finishes,
 * which lets stopAllThread wait for them to end. runClient turns the calling thread into a loop
 * that runs the registered time tasks about once a second until quit is set. init must run first
 * for setQuited to close the main view.
 */
package com.px.client.info;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.CloudNetInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 客户端运行信息模块
 */
public class ClientRuntimeModuleImpl implements ClientRuntimeModule {

    private static final String TAG = "ClientRuntimeModuleImpl";
    private final List<Runnable> tasks = new ArrayList<>();
    private final ArrayList<RuntimeThread> threads;
    private final ReentrantReadWriteLock lock;
    private final String logPath;
    /**
     * Set to the construction time in milliseconds; the server start time is supplied by the
     * caller instead.
     */
    private final long startTime;
    private final long serverStartTime;
    private final boolean android;
    private PxClientModuleManager context;
    private CloudNetInfo cloudNetInfo;
    private String patchVersion = "0";
    private boolean quited;
    private boolean restart;
    private boolean jniOk;

    public ClientRuntimeModuleImpl(boolean android, String logPath, long serverStartTime) {
        this.android = android;
        quited = false;
        restart = false;
        jniOk = false;
        this.cloudNetInfo = new CloudNetInfo();
        threads = new ArrayList<>(16);
        lock = new ReentrantReadWriteLock();
        this.logPath = logPath;
        startTime = System.currentTimeMillis();
        this.serverStartTime = serverStartTime;
    }

    @Override
    public boolean isQuited() {
        return quited;
    }

    /**
     * 设置客户端退出状态，同时会关闭主界面
     */
    @Override
    public void setQuited(boolean quited) {
        this.quited = quited;
        if (quited && context != null) {
            context.getMainViewModule().closeMainView();
        }
    }

    @Override
    public boolean isRestart() {
        return restart;
    }

    @Override
    public void setRestart(boolean restart) {
        this.restart = restart;
        try {
            // Mirrors the flag into a static boolean field named restart on that class by
            // reflection; a missing class or field, or any other failure, is ignored, leaving only
            // the local flag set.
            Class<?> mainClass = Class.forName("com.chen.servebase.Main");
            if (mainClass != null) {
                Field declaredField = mainClass.getDeclaredField("restart");
                declaredField.setBoolean(null, restart);
            }
        } catch (Throwable e) {
        }
    }

    public int init(ModuleManager moduleManager) {
        context = (PxClientModuleManager) moduleManager;
        return 0;
    }

    public void destroy(ModuleManager moduleManager) {
    }

    public String getType() {
        return "Runtime";
    }

    public String getName() {
        return "运行状态";
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public String getVersion() {
        return ClientBuild.version;
    }

    @Override
    public String getBuildTime() {
        return ClientBuild.time;
    }

    @Override
    public CloudNetInfo getCloudNetInfo() {
        return cloudNetInfo;
    }

    @Override
    public void setCloudNetInfo(CloudNetInfo cloudNetInfo) {
        this.cloudNetInfo = cloudNetInfo;
    }

    @Override
    public String getProgramType() {
        return "PosJavaClient";
    }

    @Override
    public Thread excute(RunTask task) {
        if (task != null) {
            RuntimeThread t = new RuntimeThread(this, task);
            // The thread is registered before start so that its own removeThread on finishing
            // cannot run ahead of the add and leave a stale entry.
            lock.writeLock().lock();
            try {
                threads.add(t);
            } finally {
                lock.writeLock().unlock();
            }
            t.setName(task.getThreadName());
            task.setThread(t);
            t.start();
        }
        // Always returns null, even though a thread was started.
        return null;
    }

    public void removeThread(RuntimeThread t) {
        if (t != null) {
            lock.writeLock().lock();
            try {
                threads.remove(t);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void stopAllThread() {
        // Asks every tracked thread to stop, then waits 50 ms and repeats until the list empties;
        // step allows at most 21 passes, about one second of sleeping, before giving up with a log
        // of the remaining count.
        int step = 20;
        while (true) {
            int size;
            // The write lock is held across the whole pass, so finishing threads block in
            // removeThread until the pass ends.
            lock.writeLock().lock();
            try {
                size = threads.size();
                for (int i = 0; i < size; i++) {
                    RuntimeThread t = threads.get(i);
                    t.stopTask();
                }
            } finally {
                lock.writeLock().unlock();
            }
            if (size <= 0) {
                break;
            }
            if (--step < 0) {
                Log.d(TAG, "stop threads fail, remain thread %d", size);
                break;
            }
            IOTool.safeSleep(50);
        }
    }

    @Override
    public String getLogPath() {
        return logPath;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getServerStartTime() {
        return serverStartTime;
    }

    @Override
    public boolean isAndroid() {
        return android;
    }

    @Override
    public boolean isJniOk() {
        return jniOk;
    }

    /**
     * 设置jni动态库是否正确加载
     * @param jniOk
     */
    public void setJniOk(boolean jniOk) {
        this.jniOk = jniOk;
    }

    /**
     * 添加一个时间任务，客户端运行期间每秒执行一次
     * @param timeTask
     */
    @Override
    public void addTimeTask(Runnable timeTask) {
        tasks.add(timeTask);
    }

    /**
     * 在当前线程循环执行时间任务，此方法会阻塞，一直到客户端退出
     */
    @Override
    public void runClient() {
        Thread.currentThread().setName("ClientDaemoThread");
        // Sleeps first, so a quit is noticed within about a second and the first tasks run a
        // second after start.
        while (true) {
            try {
                IOTool.safeSleep(1000);
                if (isQuited()) {
                    break;
                }
                // Tasks added during a pass run from the next pass on; an exception from one task
                // skips the rest of that pass, is logged, and the loop goes on.
                int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    Runnable run = tasks.get(i);
                    run.run();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        Log.d(TAG, "ClientDaemoThread end");
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
}
