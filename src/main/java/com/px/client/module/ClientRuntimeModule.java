/*
 * Declares process-wide runtime state as getter and setter pairs (quit and restart flags, patch
 * version, JNI status, CloudNetInfo), read-only build, version and start times, and methods to run
 * the client, start RunTask threads, add timed Runnables and stop all threads.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;

public interface ClientRuntimeModule extends Module {
    String getBuildTime();

    String getVersion();

    String getPatchVersion();

    boolean isJniOk();

    boolean isQuited();

    void setQuited(boolean quited);

    boolean isRestart();

    void setRestart(boolean restart);

    String getLogPath();

    CloudNetInfo getCloudNetInfo();

    void setCloudNetInfo(CloudNetInfo cloudNetInfo);

    String getProgramType();

    boolean isAndroid();

    long getStartTime();

    void runClient();

    void setPatchVersion(String patchVersion);

    void setJniOk(boolean jniOk);

    void stopAllThread();

    long getServerStartTime();

    Thread excute(RunTask t);

    void addTimeTask(Runnable r);
}
