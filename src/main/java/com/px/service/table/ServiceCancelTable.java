/*
 * Cancels an opened table under the table module's write lock and one DB transaction. The op log
 * entry is written before any check, so rejected attempts are logged too. Returns 0 on success,
 * otherwise an error code.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ServerOrder;
import com.px.table.Table;
import com.px.vip.VipOrder;

public class ServiceCancelTable {

    private static final String TAG = "ServiceCancelTable";

    /**
     * Error codes: 10080 when there is no table, 10132 for a reopened table, 10182 when checkLock
     * fails for the session, 10089 for state 0, and 10092 for any state other than 0 or 1. Only
     * state 1 goes on.
     */
    public static int cancelTable(PxModuleManager context, Session session, String tableName) {
        TableModule tableModule = context.getTableModule();
        OpModule opModule = context.getOpModule();
        DBManager dm = context.getDbManager();
        String action = "撤台";
        tableModule.lockWrite();
        int code;
        try {
            dm.beginTransaction(action);
            opModule.logOp(session, 2, "撤台", tableName);

            Table table = tableModule.findTableByNameNoLock(tableName);

            Log.v(TAG, "%s cancelTable %s", session.getUser().getName(), tableName);

            if (table == null) {
                code = 10080;
                return code;
            }
            if (table.getType() == Table.TYPE_REOPT) {
                code = 10132;
                return code;
            }
            if (!table.checkLock(session)) {
                code = 10182;
                return code;
            }
            int state = table.getState();
            switch (state) {
                case 0:
                    code = 10089;
                    return code;
                case 1:
                    break;
                default:
                    code = 10092;
                    return code;
            }
            ServerOrder order = table.getOrder();

            float deposit = order.getDepositMoney();
            String dutyId = context.getDutyModule().getDutyId(session.getUser());
            // A table holding a deposit is cancelled only when the user has a duty id; otherwise
            // the code is 10094 and nothing changes. On cancel, a deposit above 0.001 is written
            // as a type 5 vip order with a negative deposit, using the card number parsed from the
            // order's open id.
            if (deposit == 0 || StringTool.isNotEmpty(dutyId)) {
                table.setState(Table.STATE_FREE);
                context.getOrderModule().getOrderChangeListener().onRemoveOrder("撤台", order);
                context.getOrderModule().removeOrder(order, true);
                ServiceJoinTable.removeTableFormJoinTable(context, session, table);
                if (deposit > 0.001) {
                    VipOrder vipOrder = ServiceOpenTable.newVipOrder(5, session.getUser(), dutyId);
                    vipOrder.setVipDeposit(-deposit);
                    vipOrder.setCard(NumTool.atol(order.getOpenId()));
                    context.getVipModule().addVipOrder(vipOrder);
                }
                table.setStartTime(0);
                table.setOrder(null);
                tableModule.markSave();
                context.getEventModule().tableChanged(5, table);
                code = 0;
            } else {
                code = 10094;
            }
        } finally {
            // A return inside try still passes through here, so the lock is released and the
            // transaction committed on every path.
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        return code;
    }
}
