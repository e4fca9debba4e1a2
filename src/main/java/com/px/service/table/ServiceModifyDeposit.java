/*
 * Replaces or clears the deposit on a table's open order, under the table write lock and a
 * database transaction. The change in amount is recorded as a VIP order of type 5. The
 * order-change listener is then notified, the order is saved, a table event is raised, and a slip
 * is printed for a positive amount.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.duty.Duty;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Deposit;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.VipOrder;

public class ServiceModifyDeposit {
    private static final String TAG="ServiceModifyDeposit";

    /**
     * Builds a VIP order stamped with the current time, the given duty id and type, and the user's
     * number id and display name. The caller fills in amount and card.
     */
    private static VipOrder newVipOrder(int type, User user, String dutyId){
        VipOrder vipOrder=new VipOrder();
        vipOrder.setTime(TimeTool.currentTimeMillis());
        vipOrder.setDutyId(dutyId);
        vipOrder.setNumberId(user.getNumberId());
        vipOrder.setName(user.getDisplayName());
        vipOrder.setType(type);
        return vipOrder;
    }

    /**
     * Returns 0 for an open table and 10089 when its state is 0 or lower. Returns 10080 for an
     * unknown name, 10182 on a failed lock check, and 10094 when a positive deposit has no duty.
     */
    public static int modifyDeposit(PxModuleManager context, Session session, String tableName, float deposit, String depositMemo){
        TableModule tableModule=context.getTableModule();

        Table table=tableModule.findTableByName(tableName);

        Log.v(TAG,"%s modifyDeposit %s %d %s",session.getUser().getName(),tableName,deposit,depositMemo);

        if(table!=null){
            if(!table.checkLock(session)){
                return 10182;
            }

            DBManager dm=context.getDbManager();
            String action="修改押金信息";
            tableModule.lockWrite();
            try{
                dm.beginTransaction(action);
                if(table.getState()>0){
                    ServerOrder serverOrder=table.getOrder();
                    if(null!=serverOrder) {
                        Duty duty=context.getDutyModule().getDuty(session.getUser());
                        // Setting a positive deposit needs a duty for the user; clearing one does
                        // not.
                        if(deposit>0.001&&duty==null){
                            return 10094;
                        }
                        ServerOrder old=serverOrder.copy();
                        context.getOpModule().logOp(session, 59,action,tableName,serverOrder.getBillId());
                        double oldDeposit=serverOrder.getDepositMoney();
                        double factDep;
                        // Amounts at or below 0.001 clear the deposit. The recorded change is new
                        // minus old: 300 replacing 100 records 200, and clearing 100 records -100.
                        if(deposit>0.001){
                            factDep=deposit-oldDeposit;
                            serverOrder.setDutyId(duty.getId());
                            serverOrder.setDeposit(new Deposit(deposit,depositMemo, TimeTool.currentTimeMillis()));
                        }else{
                            factDep=-oldDeposit;
                            serverOrder.setDeposit(null);
                        }
                        // A VIP order is written only when the change exceeds 0.001 either way, so
                        // resubmitting the same amount adds no record. Its card is the order's
                        // open id parsed as a number.
                        if(factDep>0.001||factDep<-0.001) {
                            VipOrder vipOrder = newVipOrder(5, session.getUser(), duty!=null?duty.getId():"");
                            vipOrder.setVipDeposit(factDep);
                            vipOrder.setCard(NumTool.atol(serverOrder.getOpenId()));
                            context.getVipModule().addVipOrder(vipOrder);
                        }

                        OrderTool.cancelPrePrint(context,serverOrder);

                        context.getOrderModule().getOrderChangeListener().onOrderChange("修改押金",old,serverOrder);

                        context.getOrderModule().save(serverOrder);
                    }

                    context.getEventModule().tableChanged(5, table);

                    // The slip is also printed when the table has no order, using one person.
                    if(deposit>0){
                        PrintModule printModule=context.getPrintModule();
                        printModule.printDeposit(new Deposit(deposit, depositMemo, TimeTool.currentTimeMillis()),table,serverOrder!=null?serverOrder.getPeople():1,session);
                    }

                    return 0;
                }
            }finally {
                // Lock release and commit run on every exit from the try, the 10094 return
                // included.
                tableModule.unLockWrite();
                dm.commitTransaction(action);
            }
            return 10089;
        }else{
            return 10080;
        }
    }

}
