/*
 * Keeps a copy of the upgrade details last held by the client task module, so a later call can
 * replay them through that module's upgradePermission.
 */
package com.px.client.db;

import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionInfo;

public class PermissionSaver {

    private final PxClientModuleManager context;

    private UpgradePermissionInfo upgradePermissionInfo;

    public PermissionSaver(PxClientModuleManager context) {
        super();
        this.context = context;
    }

    public void upgradePermission(PxClient pc) {
        context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);
    }

    /**
     * A null from the module leaves the earlier copy in place; only reset clears it.
     */
    public void saveUpgradePermissionInfo() {
        UpgradePermissionInfo info = context.getClientTaskModule().getUpgradePermissionInfo();
        if (info != null) {
            upgradePermissionInfo = info;
        }
    }

    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return upgradePermissionInfo;
    }

    public void reset() {
        upgradePermissionInfo = null;
    }
}
