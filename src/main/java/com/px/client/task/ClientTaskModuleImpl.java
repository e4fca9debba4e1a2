/*
 * Runs all server-communication work on a small worker pool and owns the main `PxClient`. Each
 * `addClientTask` overload wraps its task in a `ClientWorkerTask` stamped with the creation time
 * and hands it to `TaskThreadPool`. The maintenance loop in `subRun` runs once a second. It spawns
 * a worker for tasks left waiting over 3 s and, every seventh pass, triggers heartbeats on idle
 * workers. Permission tasks that fail for lack of rights are retried through a lazily created
 * `UpgradePermissionDialog`. `getPc` gives the main client to its first caller and copies to the
 * rest until `closeConnection` resets the count.
 */
package com.px.client.task;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.AdminClient;
import com.px.client.ClientFactory;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionCheckResult;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.StateClientTask;
import com.px.client.module.ClientTaskModule;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionDialog;
import com.px.view.uis.UpgradePermissionInfo;

public class ClientTaskModuleImpl extends BaseRunTask implements ClientTaskModule, ClientTask {

    private static final String TAG = "ClientTaskModuleImpl";
    private PxClientModuleManager context;
    /**
     * Counts `getPc` calls since the last `closeConnection`; the count decides between the main
     * client and a copy.
     */
    private int getPcCount = 0;
    private final PxClient pc = ClientFactory.newPxClient();
    private UpgradePermissionDialog upgradePermissionDialog = null;
    /**
     * At most 4 workers, 180000 ms (3 minutes) idle before a worker exits, the name as thread name
     * prefix, and this module passed on for `getPc` and permission handling.
     */
    private final TaskThreadPool threadPool = new TaskThreadPool(4, 180000, "服务器交互操作", this);

    private void addTask(ClientWorkerTask task) {
        // The creation time drives the pool's 3 s wait check and the elapsed time logged by
        // `printInfo`.
        task.setTaskCreateTime(TimeTool.localTime());
        threadPool.addTask(task);
    }

    @Override
    public void addClientTask(ClientTask clientTask) {
        addTask(new ClientWorkerTask(clientTask));
    }

    @Override
    public void addClientTask(StateClientTask stateClientTask, int permission) {
        addTask(new ClientWorkerTask(stateClientTask, permission));
    }

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxClientModuleManager) mm;
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "ClientTask";
    }

    @Override
    public String getName() {
        return "通信任务管理";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {
        // Hands this module to the runtime module's `excute`; the maintenance work it performs is
        // the `subRun` loop.
        context.getClientRuntimeModule().excute(this);
    }

    @Override
    public void addClientTask(PermissionClientTask clientTask, int permission) {
        addTask(new ClientWorkerTask(clientTask, permission));
    }

    @Override
    public void addClientTask(PermissionClientTask clientTask) {
        addClientTask(clientTask, 0);
    }

    @Override
    public boolean upgradePermission(PxClient pc) {
        // Gives false until a dialog exists, which only `checkUpgradePermission` or
        // `doPermisionAction` create.
        return upgradePermissionDialog != null ? upgradePermissionDialog.upgradePermission(pc) : false;
    }

    @Override
    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return upgradePermissionDialog != null ? upgradePermissionDialog.getUpgradePermissionInfo() : null;
    }

    @Override
    public boolean upgradePermission(UpgradePermissionInfo info, PxClient pc) {
        boolean mbool = false;
        if (info != null) {
            // Success is judged by the client's state being 0 after the call, not by the call's
            // own result.
            pc.getServiceClient().upgradePermission(info.getName(), info.getPwd());
            if (pc.getState() == 0) {
                mbool = true;
            }
        }
        return mbool;
    }

    @Override
    public void subRun() {
        // The post-increment compares before adding, so `checkKeep` runs when count was 6, that is
        // on every seventh 1 s pass.
        int count = 0;
        while (!stoped) {
            IOTool.safeSleep(1000);
            long time = TimeTool.localTime();
            threadPool.checkWaitTimeOutTask(time);
            if (count++ == 6) {
                count = 0;
                threadPool.checkKeep(time);
            }
        }
    }

    @Override
    public void doTask(PxClient pc) {
        // Asks the admin client for server time, and only when one exists.
        AdminClient adminClient = pc.getAdminClient();
        if (adminClient != null) {
            pc.getAdminClient().getServerTime();
        }
    }

    @Override
    public String[] checkUpgradePermission(int err,PxClient pc) {
        // Created once and then reused; it keeps the client it was first built with.
        if(upgradePermissionDialog==null){
            upgradePermissionDialog=new UpgradePermissionDialog(context,pc);
        }
        upgradePermissionDialog.setErr(err);
        // Null means the dialog was not confirmed.
        return upgradePermissionDialog.show() ? upgradePermissionDialog.getPermissions() : null;
    }

    @Override
    public void resetUpgradePermissionDialog() {
        if (upgradePermissionDialog != null) {
            upgradePermissionDialog.reset();
        }
    }

    @Override
    public PermissionCheckResult preCheckPermission(int permission) {
        return null;
    }

    @Override
    public String getThreadName() {
        return "连接维持线程";
    }

    public void doPermisionAction(PxClient pc, PermissionClientTask clientTask, int permission) {
        int err = clientTask.doTask(pc, permission);
        // Only a no-permission result opens the dialog; any other result returns at once.
        if (pc.isNoPermission(err)) {//当前权限不够，需要重新执行
            if (upgradePermissionDialog == null) {
                upgradePermissionDialog = new UpgradePermissionDialog(context, pc);
            }
            try {
                // Repeats until the task stops reporting no permission or the dialog is cancelled;
                // err -1 marks a repeated failure for the next prompt.
                while (true) {
                    if (upgradePermissionDialog.show()) {
                        err = clientTask.doTask(pc, permission);
                        if (pc.isNoPermission(err)) {//还是权限不足则继续提升权限
                            upgradePermissionDialog.setErr(-1);
                        } else {
                            break;
                        }
                    } else {//取消提升权限
                        clientTask.onCancelUpgradePermission(permission);
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            // The dialog is reset after every escalation, so the next one starts fresh.
            upgradePermissionDialog.reset();
        }
    }

    /**
     * Synchronized so that concurrent workers see distinct counts. For example, the first worker
     * gets `pc` itself, and the second and third get copies.
     */
    public synchronized PxClient getPc() {
        getPcCount++;
        Log.d(TAG, "getPcCount = %d", getPcCount);
        return getPcCount == 1 ? pc : pc.copy();//只有第一次获取时返回主要的通信工具，其余返回副本
    }

    @Override
    public void closeConnection() {
        // Queued tasks are dropped first, then workers are ended and their clients closed. The
        // count is reset so the next `getPc` returns the main client again, which is closed last.
        threadPool.clearTask();
        threadPool.closeConnection();
        getPcCount = 0;
        pc.close();
    }

}
