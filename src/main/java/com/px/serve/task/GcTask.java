/*
 * Every 20,000 ms forces a garbage collection, then logs memory figures under the label "DaemoGc".
 */
package com.px.serve.task;

import com.chen.util.DebugTool;
import com.chen.util.thread.TimeTask;

/**
 * 定时执行GC并打印内存信息
 */
public class GcTask extends TimeTask {
    private static final String TAG = "GcTask";
    
    public GcTask() {
        super(null, 20 * 1000);
    }
    
    @Override
    protected void doRun() {
        System.gc();
        DebugTool.printMemoryInfo("DaemoGc");
    }
    
}
