/*
 * Changes the people count and, optionally, the opener of an open table's order, under the table
 * write lock and a transaction. It then notifies the order-change listener, saves the order, hands
 * it with every listed order to the context module, and raises a table change event.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.BaseOrder;
import com.px.order.ServerOrder;
import com.px.table.Table;
import com.px.user.User;

import java.util.Arrays;

public class ServiceModifyTable {
    private static final String TAG="ServiceModifyTable";

    /**
     * A non-empty commission number id must match a user, or 10180 is returned before the table
     * lookup. That user becomes the opener. Other results: 10080 for an unknown table, 10182 on a
     * failed lock check, 10089 for a table in state 0 or lower, and 0 otherwise.
     */
    public static int modifyTable(PxModuleManager context, Session session, String tableName, int peopleNum, String commissionNumid){
        User user=null;
        if(StringTool.isNotEmpty(commissionNumid)){
            user=context.getUserModule().findByNumberId(commissionNumid);
            if(user==null){
                return 10180;
            }
        }

        TableModule tableModule=context.getTableModule();
        Table table=tableModule.findTableByName(tableName);

        Log.v(TAG,"%s modifyOpenTable %s %d %s",session.getUser().getName(),tableName,peopleNum,commissionNumid);

        if(table!=null){
            if(!table.checkLock(session)){
                return 10182;
            }

            DBManager dm=context.getDbManager();
            String action="修改抬头";
            tableModule.lockWrite();
            try{
                dm.beginTransaction(action);
                if(table.getState()>0){
                    ServerOrder serverOrder=table.getOrder();
                    if(null!=serverOrder) {
                        ServerOrder old=serverOrder.copy();

                        context.getOpModule().logOp(session, 59, action,tableName,serverOrder.getBillId());

                        // Counts below 1 are stored as 1, so 0 or -3 becomes 1.
                        serverOrder.setPeople(peopleNum<1?1:peopleNum);

                        if(user!=null){
                            BaseOrder baseOrder=serverOrder.getBaseOrder();
                            baseOrder.setOpenerId(user.getNumberId());
                            baseOrder.setOpenerName(user.getDisplayName());
                        }

                        context.getOrderModule().getOrderChangeListener().onOrderChange(action,old,serverOrder);

                        context.getOrderModule().save(serverOrder);

                        context.getCxtModule().changePeopleAmount(serverOrder,Arrays.asList(context.getOrderModule().listOrder()));
                    }

                    context.getEventModule().tableChanged(5, table);

                    return 0;
                }
            }finally {
                tableModule.unLockWrite();
                dm.commitTransaction(action);
            }
            return 10089;
        }else{
            return 10080;
        }

    }

}
