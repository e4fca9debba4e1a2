/*
 * Clears a table whose bill is settled. The live order is removed, its history record gets a clear
 * time and is updated and queued for upload, and the table is set free. The String overload wraps
 * this in the table write lock and a transaction; autoCleanTable calls the core method without
 * either.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ServerOrder;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceCleanTable {
    private static final String TAG = "ServiceCleanTable";

    /**
     * States 0, 1, and 2 or 3 return 10089, 10090 and 10091. Any other state frees the table and
     * returns 0, even when the order is null or not ordered; those two cases only log an error. A
     * null table gives 10080 and a failed lock check 10182.
     */
    private static int cleanTable(PxModuleManager context, Session session, Table table) {
        int code = 0;
        if (table == null) {
            code = 10080;
        } else if (!table.checkLock(session)) {
            code = 10182;
        } else {
            int state = table.getState();
            switch (state) {
                case 0:
                    code = 10089;
                    break;
                case 1:
                    code = 10090;
                    break;
                case 2:
                case 3:
                    code = 10091;
                    break;
                default: {
                    ServerOrder order = table.getOrder();
                    if (order == null) {
                        Log.e(TAG, "cleanTable %s order = null", table.getName());
                    } else if (!order.isOrdered()) {
                        Log.e(TAG, "cleanTable %s Order not ordered", table.getName());
                    } else {
                        context.getOrderModule().getOrderChangeListener().onRemoveOrder("清台", order);
                        context.getOrderModule().removeOrder(order, false);

                        // When a history copy exists, it replaces the live order for the update
                        // and supplies the service charge. It gets option bit 0x400 if it printed
                        // an invoice.
                        ServerOrder histOrder = context.getHistoryDataModule().findByBillId(order.getBillId());
                        if (histOrder != null) {
                            order = histOrder;
                            if (histOrder.isPrintInvoice()) {
                                order.setOption(order.getOption() | 0x400);
                            }
                        }

                        // 反结台号去掉"-反结"后缀
                        if (table.getType() == Table.TYPE_REOPT) {
                            String tid = order.getTableId();
                            if (tid.endsWith("-反结")) {
                                // Three characters are cut because the suffix "-反结" is three
                                // characters long: "A1-反结" becomes "A1".
                                String oid = tid.substring(0, tid.length() - 3);
                                order.setTableId(oid);
                            }
                        }

                        order.setClearTime(TimeTool.currentTimeMillis());
                        if (histOrder != null) {
                            order.setServiceCharge(histOrder.getServiceCharge());
                        }
                        context.getHistoryDataModule().updateHistoryOrder(order);
                        context.getCloudUploadModule().addUploadData(1, order);

                        // Throwables from opOrder are caught, so the table is still freed below.
                        try {
                            context.getCxtModule().opOrder(order, false, new ArrayList<>(Arrays.asList(context.getOrderModule().listOrderNoLock())));
                        } catch (Throwable e) {

                        }
                    }

                    table.setState(Table.STATE_FREE);
                    table.setOrder(null);

                    // A tableChanged event is raised only when delReoptTable returns false.
                    if (!context.getTableModule().delReoptTable(table, false)) {
                        context.getEventModule().tableChanged(5, table);
                    }
                    break;
                }
            }
        }
        return code;
    }

    public static int cleanTable(PxModuleManager context, Session session, String tableName) {
        Log.v(TAG, "%s cleanTable %s", DebugTool.SS(session.getUser().getName()), DebugTool.SS(tableName));
        int code = 0;
        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        String action = "清台";
        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);
            context.getOpModule().logOp(session, 3, action, tableName);
            Table table = tableModule.findTableByNameNoLock(tableName);
            code = cleanTable(context, session, table);
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        // markSave runs after the lock is released and the transaction committed.
        if (code == 0) {
            tableModule.markSave();
        }
        // Returns the code cleanTable gave; the table is saved only when that code is 0.
        return code;
    }

    /**
     * Logs under the "自动清台" label and does not take the lock or the transaction that
     * cleanTable(String) takes.
     */
    public static int autoCleanTable(PxModuleManager context, Session session, Table table) {
        context.getOpModule().logOp(session, 3, "自动清台", table.getName());
        return cleanTable(context, session, table);
    }
}
