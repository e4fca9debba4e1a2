/*
 * Base for the server's periodic tasks: keeps the shared PxModuleManager for subclasses and passes
 * null as the first TimeTask argument, with or without an explicit wait time.
 */
package com.px.serve.task;

import com.chen.util.thread.TimeTask;
import com.px.module.PxModuleManager;

public class BaseTimeTask extends TimeTask {
    private static final String TAG = "BaseTimeTask";
    
    protected final PxModuleManager context;
    
    public BaseTimeTask(PxModuleManager context) {
        super(null);
        this.context = context;
    }
    
    public BaseTimeTask(PxModuleManager context, long waitTime) {
        super(null, waitTime);
        this.context = context;
    }
}
