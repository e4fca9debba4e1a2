/*
 * A pre-check task whose upgrade path blocks the calling thread until run has executed on the UI
 * thread. After that it either runs the attached task with state 0 or clears permissions,
 * depending on the ok flag set through setOk. reset readies the object for another check.
 */
package com.px.client.db;

import com.chen.util.IOTool;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;

public class SimplePreCheckTask extends PreCheckPermissionClientTask implements Runnable {
    private static final String TAG = "SimplePreCheckTask";

    protected boolean end;
    protected boolean ok;
    protected boolean upgradePermission;
    private PermissionClientTask task;

    public SimplePreCheckTask(PxClientModuleManager context, int permission) {
        super(context, permission);
        end = false;
        ok = false;
    }

    public SimplePreCheckTask(PxClientModuleManager context, int[] permissions) {
        super(context, permissions);
        end = false;
        ok = false;
    }

    public void setTask(PermissionClientTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        end = true;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * Without an upgrade, run just marks the task ended; nothing waits and the attached task is
     * not run.
     */
    @Override
    protected void onUpgradePermissionOk(PxClient pc, boolean upgradePermission) {
        this.upgradePermission = upgradePermission;
        if (!upgradePermission) {
            run();
        } else {
            context.getUiBuilder().invokeLater(this);
            if (upgradePermission) {
                // Polls every 100 ms and returns only after run or setEnd(true) has set end.
                while (!end) {
                    IOTool.safeSleep(100L);
                }
                if (ok) {
                    if (task != null) {
                        task.doTask(pc, 0);
                    }
                } else {
                    clearPermission(pc);
                }
            }
        }
    }

    public boolean isUpgradePermission() {
        return upgradePermission;
    }

    public void reset() {
        end = false;
        ok = false;
        upgradePermission = false;
    }
}
