/*
 * Adapts TempOrderManager to the TempOrderModule interface: init builds the manager on the
 * tempOrder.db file with the tempOrder table and registers its database with the DBManager, and
 * each other operation forwards to that manager. init must run before any forwarding method, since
 * the manager field stays null until then, and destroy saves the database and unregisters it.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.px.module.PxModuleManager;
import com.px.module.TempOrderModule;

public class TempOrderModuleImpl implements TempOrderModule {
    private final static String TAG = "TempOrderModuleImpl";
    private PxModuleManager context = null;

    private ManagerInfo tempInfo = null;

    private TempOrderManager tempOrderManager = null;

    @Override
    public String getType() {
        return "TempOrder";
    }

    @Override
    public String getName() {
        return "暂存账单";
    }

    @Override
    public void setWrapModule(Module module) {

    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public String genSerial() {
        return tempOrderManager.genSerial();
    }

    @Override
    public int addTempOrder(ServerOrder order) {
        // Passes the module context so the manager can check that the order's table exists.
        return tempOrderManager.addTempOrder(order, context);
    }

    @Override
    public int size() {
        return tempOrderManager.size();
    }

    @Override
    public ServerOrder[] listTempOrder(int start, int size) {
        return tempOrderManager.list(start, size);
    }

    @Override
    public int delTempOrder(int serialId) {
        return tempOrderManager.delTempOrder(serialId);
    }

    @Override
    public int init(final ModuleManager mgr) {
        this.context = (PxModuleManager) mgr;
        DBManager dm = mgr.getDbManager();

        // Creating the manager may clear stale held orders right away, because its constructor
        // checks the stored day.
        this.tempOrderManager = new TempOrderManager(context, dm.getDBFilePath("tempOrder.db"), "tempOrder");

        dm.add(tempInfo = new ManagerInfo("TempOrder", tempOrderManager.getDB()));

        return 0;
    }

    @Override
    public void destroy(final ModuleManager mgr) {
        if (tempInfo != null) {
            tempInfo.saveDB();
        }
        mgr.getDbManager().remove(tempInfo);
    }

    private void dinit() {
        DebugTool.MDELETE(tempOrderManager);
        DebugTool.MDELETE(tempInfo);
    }

    @Override
    public void checkDayID(long time) {
        tempOrderManager.checkDayID(time);
    }

    /**
     * Passing true reapplies the snack-mode serial unless checkDayID has just done so.
     */
    @Override
    public void updateTempSerialId(boolean isRestart) {
        tempOrderManager.updateTempSerialId(isRestart);
    }
}
