/*
 * Merges the open order of one table into another's. Under the table module's write lock and a
 * database transaction, both tables are found by display name or by name, then checked for type,
 * lock and state. The source order's people, prepayments, foods, combos, bill data and deposit are
 * then folded into the destination order. The source order is finished, reported to the
 * order-change listener as removed, dropped from the order module and detached from its table,
 * which is reset to free. Events, cloud uploads and the context module then hear about both
 * tables.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Deposit;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.pay.PrePayInfo;
import com.px.service.ServiceTool;
import com.px.table.Table;

public class ServiceMergeTable {
    private static final String TAG="ServiceMergeTable";

    /**
     * Returns 0 on success or a numeric error code. The first name is the source table and the
     * second is the destination; each is matched first against display names and then against
     * internal names.
     */
    public static int mergeTable(PxModuleManager context , Session session, String tableName1, String tableName2){
        Log.v(TAG,"%s mergeTable %s %s",session.getUser().getName(),tableName1,tableName2);

        // Identical input strings are rejected before any lookup or locking.
        if(tableName1.equals(tableName2)){
            return 10146;
        }

        TableModule tableModule=context.getTableModule();
        OpModule opModule=context.getOpModule();

        DBManager dm=context.getDbManager();
        String action="并台";

        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);

            Table srcTable=tableModule.findTableByDisplayNameNoLock(tableName1);
            if(null==srcTable){
                srcTable =tableModule.findTableByNameNoLock(tableName1);
            }
            // Also rejected when the source's internal name equals the destination string, so a
            // destination given by internal name cannot point back at the same table.
            if(null!=srcTable&&srcTable.getName().equals(tableName2)){
                return 10146;
            }
            Log.d(TAG,"%s searchSrcTable %s", tableName1,null== srcTable?"null": srcTable.toString());
            if(null== srcTable){
                return 10080;
            }

            Table dstTable=tableModule.findTableByDisplayNameNoLock(tableName2);
            if(null==dstTable){
                dstTable =tableModule.findTableByNameNoLock(tableName2);
            }
            Log.d(TAG,"%s searchDstTable %s", tableName2,null== dstTable?"null": dstTable.toString());
            if(null== dstTable){
                return 10080;
            }
            // Last same-table guard after both lookups, for one table named once by display name
            // and once by internal name.
            if(srcTable.getName().equals(dstTable.getName())){
                return 10146;
            }


            if(srcTable.getType()==Table.TYPE_REOPT||dstTable.getType()==Table.TYPE_REOPT){
                return 10132;
            }

            // Both tables must pass the session's lock check, or 10182 is returned with no data
            // changed.
            if(!srcTable.checkLock(session)||!dstTable.checkLock(session)){
                return 10182;
            }

            int srcState=srcTable.getState();
            int dstState= dstTable.getState();

            // Both sides must be in state 1, 2 or 3 to merge. Any other pair falls to the error
            // branch, which checks the source for state 0 or 4 first, then the destination;
            // anything else gives 10080.
            if((srcState ==1||srcState ==2||srcState==3)&&
                    (dstState ==1|| dstState ==2|| dstState==3)) {//可以合并

                ServerOrder dot= dstTable.getOrder();
                ServerOrder sot=srcTable.getOrder();

                // A pre-ordain on the source moves over only if the destination has none. When
                // both have one, 10236 is returned before any order data is touched.
                if(sot.isPreOrdain()){
                    if(!dot.isPreOrdain()) {
                        dot.setPreOrdain(sot.getPreOrdain());
                    }else{
                        return 10236;
                    }
                }

                // The earlier first start time of the two is kept, e.g. source 1000 and
                // destination 2000 gives 1000.
                dot.getBaseOrder().setFirstStartTime(Math.min(sot.getBaseOrder().getFirstStartTime(),dot.getBaseOrder().getFirstStartTime()));

                // Snapshot taken after the pre-ordain and start time changes but before people,
                // foods and bills are merged. It is later passed to the listener as the old state.
                ServerOrder old=dot.copy();

                // Printing happens before the merge, so the printer gets both orders still
                // separate.
                context.getPrintModule().printMergeTable(srcTable,dstTable,session.getUser(),sot,dot,session);

                dot.setPeople(dot.getPeople()+ sot.getPeople());

                dot.setPrePays(PrePayInfo.READER.mergeArray(dot.getPrePays(),sot.getPrePays()));

                // A source in state 1 adds no foods, combos, order count or bill. Only a log entry
                // is written, and only if the destination is already ordered.
                if(srcState==1){
                    if(dot.isOrdered()) {
                        opModule.logOp(session, 4, action, tableName1 + "->" + tableName2, "null->" + dot.getBillId());
                    }
                }else{
                    dot.getBaseOrder().setOrderCount(dot.getOrderCount()+sot.getOrderCount());

                    dot.addFoods(sot.getFoods());
                    dot.addCombos(sot.getComboFoods());

                    // A destination in state 1 takes the source's bill id, bill argument and
                    // argument version wholesale.
                    if(dstState==1){//使用接手的发票
                        dot.setBillId(sot.getBillId());
                        dot.setBillArg(sot.getBillArg());
                        dot.setBillArgVersion(sot.getBillArgVersion());
                        ServiceSwitchTable.checkServiceCharge(srcTable,dstTable,dot);
                        opModule.logOp(session, 4, action, tableName1 + "->" + tableName2, sot.getBillId() + "->null");
                    }else{//合并发票
                        // Otherwise the destination keeps its bill id. Without a calculated bill
                        // argument it takes the source's raw one; with one, only the source's
                        // single discounts are appended, and the argument is re-encoded with the
                        // destination's version.
                        BillArg darg= dot.getCalcBillArg();
                        if(darg==null){
                            dot.setBillArg(sot.getBillArg());
                            dot.setBillArgVersion(sot.getBillArgVersion());
                        }else {
                            BillArg sarg= sot.getCalcBillArg();
                            if(sarg!=null&&sarg.getSingleDiscounts()!=null){
                                darg.setSingleDiscounts(SingleDiscount.READER.mergeArray(darg.getSingleDiscounts(),sarg.getSingleDiscounts()));
                                dot.setBillArg(darg.toBase64(dot.getBillArgVersion()));
                            }
                        }
                        ServiceSwitchTable.checkServiceCharge(srcTable,dstTable,dot);
                        opModule.logOp(session, 4, action, tableName1 + "->" + tableName2, sot.getBillId() + "->" + dot.getBillId());
                    }

                }

                // The destination keeps the higher state, e.g. destination 2 and source 3 gives 3.
                // The source is then reset to free with a zero start time.
                if(dstTable.getState()<srcTable.getState()){
                    dstTable.setState(srcTable.getState());
                }
                srcTable.setState(Table.STATE_FREE);
                srcTable.setStartTime(0L);

                Deposit sdeposit=sot.getDeposit();
                Deposit ddeposit=dot.getDeposit();
                // The source deposit moves over when the destination has none. Otherwise the money
                // is summed and the source memo is appended after a full-width comma.
                if(ddeposit==null){
                    dot.setDeposit(sdeposit);
                }else{
                    if(sdeposit!=null) {
                        ddeposit.setMoney(ddeposit.getMoney() + sdeposit.getMoney());
                        ddeposit.setMemo(ddeposit.getMemo().concat("，").concat(sdeposit.getMemo()));
                    }
                }

                // Real money is recalculated and any pre-print cancelled only after all merged
                // data is in place, then the destination is saved.
                ServiceTool.updateServerRealMoney(context,dot);

                OrderTool.cancelPrePrint(context,dot);

                context.getOrderModule().save(dot);

                // The source gets a finish time before the listener hears of its removal. Only
                // after that is it removed from the order module and unlinked from its table.
                sot.setFinishTime(TimeTool.currentTimeMillis());
                context.getOrderModule().getOrderChangeListener().onRemoveOrder("并台",sot);
                context.getOrderModule().getOrderChangeListener().onOrderChange("并台",old,dot);
                context.getOrderModule().removeOrder(sot,true);
                srcTable.setOrder(null);

                tableModule.markSave();

                // A change event for the source is raised only when delReoptTable returns false;
                // the destination always gets one.
                if (!tableModule.delReoptTable(srcTable, false)) {
                    context.getEventModule().tableChanged(5, srcTable);
                }

                context.getEventModule().tableChanged(5, dstTable);

                context.getCloudUploadModule().addUploadData(3, srcTable);
                context.getCloudUploadModule().addUploadData(3, dstTable);

                context.getCxtModule().switchTabe(sot,dot);
                context.getCxtModule().mergeTable(sot,dot);

                // A slip for the combined deposit is printed only when the source carried a
                // deposit.
                if(null!=sdeposit) {
                    context.getPrintModule().printDeposit(dot.getDeposit(), dstTable, dot.getPeople(), session);
                }

                return 0;
            }else{
                switch (srcState){
                    case 0:{
                        return 10099;
                    }
                    case 4:{
                        return 10100;
                    }
                }
                switch (dstState){
                    case 0:{
                        return 10101;
                    }
                    case 4:{
                        return 10102;
                    }
                }
                return 10080;
            }

        }finally {
            // Runs on every exit, error returns included, so the lock is released and the
            // transaction begun above is committed even when nothing changed.
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }
}
