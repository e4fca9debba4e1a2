/*
 * Periodically sets the runtime module's disk-full flag from the free space on the volume holding
 * the DB root directory.
 */
package com.px.serve.task;

import com.px.module.PxModuleManager;

import java.io.File;

/**
 * 定时检查硬盘空间是否小于某个数值,一旦小于数值就设置磁盘空间不足
 */
public class CheckDiskFullTask extends BaseTimeTask {
    private static final String TAG = "CheckDiskFullTask";
    
    /**
     * 10 MiB, i.e. 10,485,760 bytes; free space strictly below this counts as full.
     */
    private final long minSpace = 10 * 1024 * 1024;
    private final File disk;
    
    public CheckDiskFullTask(PxModuleManager context, long waitTime) {
        super(context, waitTime);
        disk = new File(context.getDbManager().getDbRootDir());
    }
    
    @Override
    protected void doRun() {
        // File.getFreeSpace returns 0 when the path names no partition, which is then reported as
        // full.
        long freeSpace = disk.getFreeSpace();
        context.getRuntimeModule().setDiskFull(freeSpace < minSpace);
    }
}
