/*
 * Carries the outcome of a permission check: whether an upgrade was involved, fixed at
 * construction, plus the granted permission strings and upgrade details, which stay null until
 * their setters are called.
 */
package com.px.client.db;

import com.px.view.uis.UpgradePermissionInfo;

public class PermissionCheckResult {
    private static final String TAG = "PermissionCheckResult";

    protected final boolean upgradePermission;
    private String[] permissions;
    private UpgradePermissionInfo upgradePermissionInfo;

    public PermissionCheckResult(boolean upgradePermission) {
        super();
        this.upgradePermission = upgradePermission;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return upgradePermissionInfo;
    }

    public boolean isUpgradePermission() {
        return upgradePermission;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setUpgradePermissionInfo(UpgradePermissionInfo upgradePermissionInfo) {
        this.upgradePermissionInfo = upgradePermissionInfo;
    }
}
