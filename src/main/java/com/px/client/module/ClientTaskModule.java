/*
 * Declares how client tasks are added, with state, permission or plain overloads, and how
 * permission upgrades are checked and performed against a PxClient, including an
 * UpgradePermissionInfo and a dialog reset.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionCheckResult;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.StateClientTask;
import com.px.view.uis.UpgradePermissionInfo;

public interface ClientTaskModule extends Module {

    boolean upgradePermission(PxClient client);

    void addClientTask(StateClientTask task, int state);

    void addClientTask(PermissionClientTask task);

    void addClientTask(ClientTask task);

    PermissionCheckResult preCheckPermission(int level);

    void addClientTask(PermissionClientTask task, int permission);

    boolean upgradePermission(UpgradePermissionInfo info, PxClient client);

    UpgradePermissionInfo getUpgradePermissionInfo();

    void resetUpgradePermissionDialog();

    void closeConnection();


    /**
     * Returns a String array rather than a boolean, unlike the upgradePermission methods.
     */
    String[] checkUpgradePermission(int permission, PxClient client);
}
