package com.px.client.db;

import com.px.client.PxClient;

/**
 * A client action that needs a permission: doTask runs it and returns the server's code; when the
 * code means "no permission" the task module asks for an upgrade and runs it again, or calls
 * onCancelUpgradePermission when the user gives up.
 */
public interface PermissionClientTask {
    /**
     * @param action the value the task was queued with
     * @return the server's result code
     */
    int doTask(PxClient pc, int action);

    void onCancelUpgradePermission(int action);
}
