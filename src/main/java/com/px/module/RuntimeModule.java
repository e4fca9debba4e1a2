/*
 * Declares runtime state and services: disk-full, restart, quit and need-exit flags with their
 * setters, version, patch, build and start-time information, a task and thread runner, the
 * UiBuilder, cloud network information and stopAllThread. setQuited records a reason string along
 * with the flag, unlike the other boolean setters.
 */
package com.px.module;

import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;

public interface RuntimeModule extends Module{
    boolean isDiskFull();

    void setDiskFull(boolean diskFull);

    void runDemo();

    /**
     * 重启
     */
    void setRestart(boolean restart);

    /**
     * 退出
     */
    void setQuited(boolean quited,String reason);

    boolean isRestart();

    boolean isQuited();

    boolean isNeedExit();

    void setNeedExit(boolean needExit);

    String getVersion();

    long getStartTime();

    void addTimeTask(Runnable runnable);

    Thread excute(RunTask task);

    UiBuilder getUiBuilder();

    String getPatchVersion();

    void setPatchVersion(String patchVersion);

    long getServerStartTime();

    CloudNetInfo getCloudNetInfo();

    String getLogPath();

    String getBuildTime();

    String getProgramType();

    boolean isAndroid();

    void stopAllThread();
}
