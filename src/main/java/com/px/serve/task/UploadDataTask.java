/*
 * Periodically triggers the cloud upload module at an interval taken from the cloud account's sync
 * time.
 */
package com.px.serve.task;

import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

public class UploadDataTask extends BaseTimeTask {
    private static final String TAG = "UploadDataTask";
    
    public UploadDataTask(PxModuleManager context) {
        super(context, getWaitTime(context));
    }
    
    /**
     * Static because it runs inside the super(...) call, before the context field is set. Sync
     * time is clamped to at least 5000 ms, e.g. 2000 becomes 5000 and 30000 stays; it is computed
     * once, so later changes don't affect this task.
     */
    public static long getWaitTime(PxModuleManager context) {
        long ret;
        SetModule setModule = context.getSetModule();
        CloudAccount account = setModule.getCloudAccount();
        int logWaitTime = account.getSyncTime();
        if (logWaitTime < 5000) {
            logWaitTime = 5000;
        }
        ret = logWaitTime;
        return ret;
    }
    
    @Override
    public void doRun() {
        context.getCloudUploadModule().doUpload();
    }
    
}
