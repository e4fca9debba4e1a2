/*
 * Periodically asks the server module to expire timed-out sessions.
 */
package com.px.serve.task;

import com.px.module.PxModuleManager;

/**
 * 定时检查会话是否超时
 */
public class SessionCheckTask extends BaseTimeTask {
    private static final String TAG = "SessionCheckTask";
    
    public SessionCheckTask(PxModuleManager context) {
        super(context);
    }
    
    @Override
    protected void doRun() {
        context.getServerModule().checkTimeOut();
    }
    
    /**
     * The interval is read from the settings on each call instead of being fixed at construction,
     * as the constructor passes none.
     */
    @Override
    public long getWaitTime() {
        return context.getSetModule().getSet().getSessionCheckTime();
    }
    
}
