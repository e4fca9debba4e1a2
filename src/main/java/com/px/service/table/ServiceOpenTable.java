/*
 * Opens a free table by creating a server order, filling it with opener, commission, people and
 * table details, adding it to the order module and marking the table open. The public openTable
 * does this under the table write lock and a transaction, after checking type, lock, state, duty
 * and commission user; it then prints a deposit slip and logs the outcome. autoOpenTable reuses
 * the same private step, with the session user as opener and commission user and no deposit. A
 * deposit given at opening is stored on the order and mirrored as a VIP order of type 5.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.json.JsonInt;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.db.Commission;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.order.BaseOrder;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.order.TableInfo;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.VipOrder;

/**
 * 开台
 */
public class ServiceOpenTable {
    private static final String TAG="ServiceOpenTable";

    /**
     * Uses one time for both the order start times and the table start time. It also copies opener
     * and commission identities, loads the table details, and clamps people to at least 1.
     */
    public static void fillOpenTableInfo(Table table, ServerOrder order, User user, User commissionUser, int peopleNum, long time){
        BaseOrder baseOrder=order.getBaseOrder();
        baseOrder.setBothStartTime(time);
        table.setStartTime(time);
        baseOrder.setOpenerId(user.getNumberId());
        baseOrder.setOpenerName(user.getDisplayName());
        loadTableInfo(table,order);
        baseOrder.setCommissionId(commissionUser.getNumberId());
        baseOrder.setCommissionName(commissionUser.getDisplayName());
        order.setPeople(peopleNum<1? 1 :peopleNum);
    }

    /**
     * Copies the table's area name, sort id, names, service charge id, real flag and number into
     * the order's table info. The commission is stored as its copy() result, or null when the
     * table has none.
     */
    public static void loadTableInfo(Table table, ServerOrder order){
        TableInfo tableInfo=order.getTableInfo();
        Area area=table.getArea();
        tableInfo.setAreaName(area.getName());
        tableInfo.setId(table.getSortId());
        tableInfo.setName(table.getName());
        tableInfo.setServiceChargeId(table.getServiceChargeId());
        Commission commission=table.getCommission();
        tableInfo.setCommission(commission==null?null:commission.copy());
        tableInfo.setDisplayName(table.getDisplayName());
        tableInfo.setReal(table.getReal());
        tableInfo.setNumber(table.getNumber());
    }

    /**
     * Stamps a VIP order with the current time, duty id and type, plus the user's number id and
     * display name.
     */
    public static VipOrder newVipOrder(int type,User user, String dutyId){
        VipOrder vipOrder=new VipOrder();
        vipOrder.setTime(TimeTool.currentTimeMillis());
        vipOrder.setDutyId(dutyId);
        vipOrder.setNumberId(user.getNumberId());
        vipOrder.setName(user.getDisplayName());
        vipOrder.setType(type);
        return vipOrder;
    }

    /**
     * The order is attached to the table before addOrder. A non-zero result goes into errRet and
     * null is returned. On success the table becomes open, the listener gets an add event, and a
     * deposit above 0.001 is recorded as a VIP order whose card is the parsed open id.
     */
    private static ServerOrder openTable(PxModuleManager context, Table table, User user, User commissionUser,
                                         int peopleNum, float deposit, String depositMemo, String dutyId, JsonInt errRet){
        ServerOrder order=new ServerOrder();
        fillOpenTableInfo(table,order,user,commissionUser,peopleNum,TimeTool.currentTimeMillis());
        if(deposit>0.001){
            // The deposit is stamped with the order's open time.
            order.setDeposit(new Deposit(deposit,depositMemo,order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        table.setOrder(order);

        //加入开台菜单
        OrderModule orderModule=context.getOrderModule();
        int err=orderModule.addOrder(order);
        if(0!=err){
            errRet.setValue(err);
            order=null;
        }else{
            errRet.setValue(0);
            table.setState(Table.STATE_OPEN);

            orderModule.getOrderChangeListener().onAddOrder("开台",order);

            if(deposit>0.001){
                VipOrder vipOrder=newVipOrder(5,user,dutyId);
                vipOrder.setVipDeposit(deposit);
                vipOrder.setCard(NumTool.atol(order.getOpenId()));
                context.getVipModule().addVipOrder(vipOrder);
            }
        }

        return order;
    }

    /**
     * Returns 0 and writes the new open id to openidRet[0] when the array is given. Otherwise
     * returns an error code: 10237 when the disk is full (checked before locking), 10080 for an
     * unknown name, 10132 for a reopt table, or 10088 when the table is not free.
     */
    public static int openTable(PxModuleManager context, Session session, String tableName, int peopleNum,String commissionId,
                                float initReal, String initRealMemo,String[] openidRet){
        int ret=0;

        if(context.getRuntimeModule().isDiskFull()){
            return 10237;
        }

        User user=session.getUser();
        TableModule tableModule=context.getTableModule();

        DBManager dm=context.getDbManager();
        String action="开台";
        tableModule.lockWrite();
        try{
            dm.beginTransaction(action);
            // Only the internal name is looked up here; display names are not tried.
            Table table=tableModule.findTableByNameNoLock(tableName);

            Log.v(TAG,"%s openTable %s %d %s",user.getName(),tableName,peopleNum,commissionId);

            if(table!=null) {
                if(table.getType()==Table.TYPE_REOPT){
                    ret=10132;
                }else{
                    if(!table.checkLock(session)){
                        return 10182;
                    }
                    if(table.getState() ==Table.STATE_FREE) {
                        String dutyId=context.getDutyModule().getDutyId(user);
                        // A non-zero initial deposit needs a duty id for the user.
                        if(initReal!=0&&!StringTool.isNotEmpty(dutyId)){
                            return 10094;
                        }

                        User commissionUser;
                        // Without a commission id the session user is credited. An unknown id sets
                        // 10180 and opening is skipped.
                        if(StringTool.isNotEmpty(commissionId)){
                            UserModule userModule=context.getUserModule();
                            commissionUser=userModule.findByNumberId(commissionId);
                            if(commissionUser==null){
                                ret=10180;
                            }
                        }else{
                            commissionUser=user;
                        }

                        if(0==ret) {
                            JsonInt err=new JsonInt(0);
                            ServerOrder order=openTable(context,table,user,commissionUser,peopleNum,initReal,initRealMemo,dutyId,err);

                            if(err.getValue()==0) {
                                if(null!=openidRet){
                                    openidRet[0]=order.getOpenId();
                                }

                                tableModule.markSave();
                                context.getEventModule().tableChanged(5, table);
                            }else{
                                ret=err.getValue();
                            }
                        }
                    }else{
                        ret=10088;
                    }
                }
            }else{
                ret=10080;
            }

            // A ret of 0 here means the table was found and opened, so its start time is set for
            // the slip.
            if(0==ret&&initReal>0.0f) {
                PrintModule printModule=context.getPrintModule();
                printModule.printDeposit(new Deposit(initReal, initRealMemo, table.getStartTime()),table,peopleNum,session);
            }

            OpModule opModule=context.getOpModule();
            // The outcome is logged on every path that reaches here, with the error text on
            // failure.
            opModule.logOp(session, 1, action+(ret==0?"成功":"失败,"+ ErrManager.getErrStr(ret)),tableName);
        }finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }

        return ret;
    }

    /**
     * Opens the given table object directly: no name lookup, lock check, state check, duty or
     * deposit. The session user is both opener and commission user.
     */
    public static int autoOpenTable(PxModuleManager context, Session session, Table table, int peopleNum){
        int ret;
        User user=session.getUser();
        String tableName=table.getName();
        Log.v(TAG,"%s autoOpenTable %s %d",user.getName(),tableName,peopleNum);
        if(table.getType()==Table.TYPE_REOPT){
            ret=10132;
        }else{
            JsonInt err=new JsonInt(0);
            openTable(context,table,user,user,peopleNum,0.0f,null,null,err);

            if(err.getValue()==0) {
                context.getTableModule().markSave();
                context.getEventModule().tableChanged(5, table);
                ret=0;
            }else{
                ret=err.getValue();
            }
        }

        context.getOpModule().logOp(session, 1, "自动开台"+(ret==0?"成功":"失败,"+ ErrManager.getErrStr(ret)),tableName);

        return ret;
    }

}
