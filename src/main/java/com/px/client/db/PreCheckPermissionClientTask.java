/*
 * Runs an action only after the required numeric permissions are confirmed. doTask() first asks
 * the settings module. If that check passes, or no permissions were given, it calls
 * onUpgradePermissionOk at once with no client. Otherwise it queues itself with the task module,
 * which later calls doTask(pc). That call loops on checkUpgradePermission replies until one lists
 * every required permission, or reports cancel when replies stop or fail.
 */
package com.px.client.db;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionInfo;

public abstract class PreCheckPermissionClientTask implements ClientTask {
    private static final String TAG = "PreCheckPermissionClientTask";

    private final int[] permission;

    protected final PxClientModuleManager context;

    /**
     * String forms of the permission codes, so they can be matched against the comma-separated
     * strings in the reply; code 12 becomes "12".
     */
    private final String[] needPermission;
    private String[] permissions;

    private UpgradePermissionInfo upgradePermissionInfo;

    public PreCheckPermissionClientTask(PxClientModuleManager context, int permission) {
        this(context, new int[]{permission});
    }

    public PreCheckPermissionClientTask(PxClientModuleManager context, int[] permissions) {
        super();
        this.permission = permissions;
        this.context = context;
        if (permissions == null || permissions.length < 0) {
            needPermission = null;
        } else {
            needPermission = new String[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                needPermission[i] = String.valueOf(permissions[i]);
            }
        }
    }

    protected boolean checkPermission() {
        return context.getClientSetModule().checkPermission(permission);
    }

    public void doTask() {
        if (permission == null || checkPermission()) {
            onUpgradePermissionOk(null, false);
        } else {
            context.getClientTaskModule().addClientTask(this);
        }
    }

    protected boolean checkPermission(UpgradePermissionInfo upgradePermissionInfo, String[] permissions) {
        // A user named "root" passes without the list check, as does a task with no required
        // permissions; otherwise each required string must be present, and a negative findObj
        // index counts as absent.
        boolean needCheckSetData = !"root".equals(upgradePermissionInfo.getName()) && needPermission != null;
        if (needCheckSetData) {
            for (int i = 0; i < needPermission.length; i++) {
                if (ArrayTool.findObj(permissions, needPermission[i]) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void doTask(final PxClient pc) {
        String[] mpermissions = context.getClientTaskModule().checkUpgradePermission(0, pc);
        // A reply needs at least two entries, with element 1 a comma-separated list; a reply of
        // ["x", "3,7"] satisfies required code 3 but not codes 3 and 5.
        while (mpermissions != null && mpermissions.length >= 2) {
            try {
                permissions = mpermissions[1].split(",");
                upgradePermissionInfo = context.getClientTaskModule().getUpgradePermissionInfo();
                if (checkPermission(upgradePermissionInfo, permissions)) {
                    context.getClientTaskModule().resetUpgradePermissionDialog();
                    onUpgradePermissionOk(pc, true);
                    return;
                }
                // The retry uses -1 where the first request used 0; the loop repeats until a reply
                // passes, none comes or an error occurs.
                mpermissions = context.getClientTaskModule().checkUpgradePermission(-1, pc);
            } catch (Throwable e) {
                Log.e(TAG, e);
                break;
            }
        }
        // Reached when replies stop, are too short or throw; the dialog is reset before the cancel
        // hook here too.
        context.getClientTaskModule().resetUpgradePermissionDialog();
        onCancelUpgradePermission();
    }

    public final String[] getPermissions() {
        return permissions;
    }

    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return upgradePermissionInfo;
    }

    /**
     * Uses the details read during the most recent doTask(pc) attempt; before any attempt the
     * field is null.
     */
    public final boolean upgradePermission(PxClient pc) {
        return context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);
    }

    protected final void clearPermission(PxClient pc) {
        pc.getServiceClient().getConfig(6);
    }

    protected void onCancelUpgradePermission() {
    }

    protected abstract void onUpgradePermissionOk(PxClient pc, boolean upgradePermission);
}
