/*
 * Exposes DutyManager behind the DutyModule interface and wires it into the module system. init
 * builds the manager over duty.db and registers its table with the DBManager. onAllModuleAdded
 * then restores open duties, and destroy saves and unregisters the table. Besides delegating, it
 * picks which open duty a user's work is booked to when the user has none, falling back to the
 * string "auto".
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.px.Session;
import com.px.duty.Duty;
import com.px.module.DutyModule;
import com.px.module.PxModuleManager;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DutyModuleImpl implements DutyModule{
	private static final String TAG = "DutyModuleImpl";
    private PxModuleManager context;
    private DutyManager dutyManager = null;
    private ManagerInfo dutyInfo = null;

    private void dinit() {
        DebugTool.MDELETE(dutyInfo);
        DebugTool.MDELETE(dutyManager);
    }
    
    public void autoEndDuty(Duty duty) {
        dutyManager.autoEndDuty(duty);
    }
    
    public Map<String, Duty> getDutyMap() {
        return dutyManager.getDutyMap();
    }
    
    /**
     * Must run before the other methods, since they all dereference dutyManager.
     */
    @Override
    public int init(ModuleManager mm) {
        context = (PxModuleManager)mm; 
        final DBManager dm = mm.getDbManager();
        dutyManager = new DutyManager(context, dm.getDBFilePath("duty.db"),
                "duty");
        dm.add( dutyInfo = new ManagerInfo("Duty", dutyManager.getDB()));
        return 0;
    }

    /**
     * Saves the table before removing its registration; dutyInfo stays null if init never ran.
     */
    @Override
    public void destroy(ModuleManager mm) {
        DBManager dm = mm.getDbManager(); 
        if ( dutyInfo != null ){ 
            dutyInfo.saveDB();
        }
        dm.remove(dutyInfo);
    }
    
    @Override
    public String getType() {
        return "Duty";
    }

    @Override
    public String getName() {
        return "交班";
    }

    @Override
    public void setWrapModule(com.chen.module.Module module) {
    }
    
    /**
     * Runs once every module has been added, so setDuty can look users up through the user module
     * and autoEndDuty can reach the history, VIP, cloud and print modules.
     */
    @Override
    public void onAllModuleAdded() {
        dutyManager.initDuty();
    }

    @Override
    public String getDutyId(User user) {
        return dutyManager.getDutyId(user);
    }
    
    @Override
    public Duty getDuty(User user) {
        return dutyManager.getDuty(user);
    }
    
    @Override
    public Duty[] listDuty(long sartTime, long endTime) {
        return dutyManager.list(sartTime, endTime);
    }
    public Duty getDuty(long startTime, long endTime) {
        return dutyManager.getDuty(startTime, endTime);
    }
    
    @Override
    public int startDuty(Session session, String dutyPasswd, String dutyTime,
            double preMoney, double imprestMoney) {
        return dutyManager.startDuty(session, dutyPasswd, dutyTime, preMoney, imprestMoney);
    }
    
    /**
     * Passes null so the caller's own open duty is the one ended.
     */
    @Override
    public int endDuty(Session session, String dutyPasswd, String toUserName,
            float money, float imprestMoney, float preMoney, String memo,
            boolean print) { 
        return dutyManager.endDuty(session, dutyPasswd, toUserName,
                money, imprestMoney, preMoney, memo, print, null);
    }

    @Override
    public Manager<Duty> getDutyManager() {
        return dutyManager.getDB();
    }

    
    /**
     * Tries in order: the user's own duty, the newest duty on the main device, then any mapped
     * duty. Among mapped duties it prefers one on the main device, otherwise the first met in the
     * map's unspecified iteration order. Returns null when no duty is open.
     */
    private Duty getAutoDuty(User user) { 
        Duty duty = dutyManager.getDuty(user);
        if ( duty == null ){ 
            duty = getLastLoginMainDuty();
            if ( duty == null ){
                HashMap<String, Duty> map = dutyManager.getDutyMap();
                // The read lock guards the iteration, since starting and ending duties change the
                // map under the write lock.
                dutyManager.lockRead();
                try {
                    if ( ! map.isEmpty() ){
                        Iterator<Map.Entry<String, Duty>> dutys = map.entrySet().iterator();
                        DevUser main = context.getDevUserModule().getMainDevUser();
                        duty = null;
                        while (dutys.hasNext()) {
                            Duty dutyItem = dutys.next().getValue();
                            if ( dutyItem != null ){
                                if ( main != null && dutyItem.getCashier().equals(main.getDevId()) ){
                                    duty = dutyItem;
                                    break;
                                }else if ( duty == null ){
                                    duty = dutyItem;
                                }
                            }
                        } 
                    }
                } finally {
                    dutyManager.unLockRead();
                }
            }
        }
        return duty;
    }
    
    /**
     * Returns "auto" when no duty is open; DutyManager.checkAutoDuty later reassigns orders
     * carrying that id.
     */
    @Override
    public String getAutoDutyId(User user) {
        Duty duty = getAutoDuty(user);
        return duty != null ? duty.getId() : "auto";
    }
    /**
     * Among open duties whose cashier id equals the main device's id, returns the one with the
     * latest start time. Returns null when the map is empty, no main device is set, or none match.
     * Equal start times keep the one iterated first.
     */
    @Override
    public Duty getLastLoginMainDuty() { 
        HashMap<String, Duty> map = dutyManager.getDutyMap();
        dutyManager.lockRead();
        try {
            if ( ! map.isEmpty() ){
                Iterator<Map.Entry<String, Duty>> dutys = map.entrySet().iterator();
                DevUser main = context.getDevUserModule().getMainDevUser();
                if ( main != null ){
                    Duty duty = null;
                    while (dutys.hasNext()) {
                        Duty dutyItem = dutys.next().getValue();
                        if ( dutyItem != null 
                                && dutyItem.getCashier().equals(main.getDevId()) ){
                            if ( duty == null || dutyItem.getStartTime() > duty.getStartTime() ){
                                duty = dutyItem;
                            }
                        }
                    } 
                    
                    return duty;
                }
            }
        } finally {
            dutyManager.unLockRead();
        }
        
        return null;
    }
    
    /**
     * Persists changes to an already recorded duty through the manager's save.
     */
    @Override
    public void modifyShiftDutyInfo(Duty duty) {
        dutyManager.save(duty);
    }
}
