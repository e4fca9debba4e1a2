/*
 * Wires the order subsystem into the module framework and forwards almost every order operation to
 * a single OrderManager. init must run first. It builds the change logger around the cloud upload
 * module, opens the OrderManager over the order.db and openTable.db files, registers that database
 * with the DBManager under the name Order, and adds the order and history-order handlers to the
 * server module. Once every module exists, onAllModuleAdded sets the next bill id from the larger
 * of the current and history maxima and starts a background pass that recalculates the money on
 * open bills. destroy saves and unregisters the database that init registered.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.db.DataTravoler;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.service.table.BillService;
import com.px.table.Table;

import java.util.List;

public class OrderModuleImpl implements OrderModule {

    private static final String              TAG             = "OrderModuleImpl";

    /**
     * Set in init by casting the given ModuleManager; the cloud upload, server, table, history
     * data, runtime and order service modules are all reached through it.
     */
    private              PxModuleManager     context         = null;

    /**
     * Created in init; the delegating methods dereference it directly, so calling any of them
     * before init throws a NullPointerException.
     */
    private              OrderManager        orderManager    = null;

    /**
     * The registration handed to the DBManager in init; destroy uses the same object both to save
     * and to remove, and skips both while it is still null.
     */
    private              ManagerInfo         managerInfo     = null;

    private              OrderHandler        orderHandler    = null;

    /**
     * Created in init with the name OrderLoger and the cloud upload module; getOrderChangeListener
     * returns it as is.
     */
    private              OrderChangeListener orderChangeListener;

    /**
     * Hands the handler, the manager and the registration created in init to DebugTool.MDELETE.
     */
    private void dinit() {
        DebugTool.MDELETE(orderHandler);
        DebugTool.MDELETE(orderManager);
        DebugTool.MDELETE(managerInfo);
    }

    /**
     * The listener and the OrderManager are created before the database registration and the
     * handler setup. The method returns 0 on every path, so any failure shows up only as an
     * exception.
     */
    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager) mm;
        orderChangeListener = new OrderChangeLoger("OrderLoger", context.getCloudUploadModule());
        DBManager dm = mm.getDbManager();
        // Both database paths are resolved by the same DBManager; the trailing false and
        // 1000000000 go to OrderManager unchanged.
        orderManager = new OrderManager(context, dm.getDBFilePath("order.db"), "serverOrder", dm
            .getDBFilePath("openTable.db"), false, 1000000000);
        // The ManagerInfo is kept in a field so that destroy can save and remove exactly this
        // entry.
        dm.add(managerInfo = new ManagerInfo("Order", orderManager.getDB()));
        ServerModule serverModule = context.getServerModule();
        serverModule.addHandler(orderHandler = new OrderHandler(context));
        serverModule.addHandler(new HistoryOrderHandler(context));
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // Null only when init never ran, in which case there is nothing to save or unregister.
        if (managerInfo != null) {
            // The data is saved while the database is still registered, and only then removed from
            // the DBManager.
            managerInfo.saveDB();
            DBManager dm = mm.getDbManager();
            dm.remove(managerInfo);
        }

    }

    @Override
    public String getType() {
        return "Order";
    }

    @Override
    public String getName() {
        return "账单";
    }

    /**
     * Kept separate from init and needs the table module to be available from context when it is
     * called.
     */
    @Override
    public void bindTable() {
        orderManager.bindTable(context.getTableModule());
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public ServerOrder[] listOrder(long startTime, long endTime) {
        return orderManager.list( startTime, endTime);
    }

    @Override
    public ServerOrder[] listOrder(long startTime, long endTime, int start, int size) {
        return orderManager.list( startTime, endTime, start, size);
    }

    @Override
    public ServerOrder[] listOrder(int start, int size) {
        return orderManager.list( start, size);
    }

    @Override
    public int countOrder(long startTime, long endTime) {
        return orderManager.count( startTime, endTime);
    }

    @Override
    public int countOrder() {
        return orderManager.count();
    }

    @Override
    public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> dst) {
        orderManager.travelOrder( startTime, endTime, dst);
    }

    @Override
    public ServerOrder findOrderByBillId(String billId) {
        return orderManager.findByBillId( billId);
    }

    @Override
    public void save(ServerOrder serverOrder) {
        orderManager.save( serverOrder);
    }

    @Override
    public void addNotChange(ServerOrder order, boolean lock) {
        orderManager.addNotChange( order, lock);
    }

    @Override
    public int notBillSize(String dutyId) {
        return orderManager.notBillSize( dutyId);
    }

    @Override
    public double notBillMoney(String dutyId) {
        return orderManager.notBillMoney( dutyId);
    }

    @Override
    public double notBillDeposit(String dutyId) {
        return orderManager.notBillDeposit( dutyId);
    }

    @Override
    public ServerOrder[] listOrder() {
        return orderManager.list();
    }

    /**
     * Forwards to listNoLock instead of list; how each of the two uses the lock is decided inside
     * OrderManager.
     */
    @Override
    public ServerOrder[] listOrderNoLock() {
        return orderManager.listNoLock();
    }

    @Override
    public void checkDayID(long time) {
        orderManager.checkDayID( time);
    }

    @Override
    public ServerOrder findOrderByTable(String tableName) {
        return orderManager.findByTable( tableName);
    }

    /**
     * Returns the database manager obtained from OrderManager.getDB, the same object that init
     * registered with the DBManager, not the OrderManager itself.
     */
    @Override
    public Manager<ServerOrder> getOrderManager() {
        return orderManager.getDB();
    }

    @Override
    public void addFoods(SingleOrder[] foods) {
        orderManager.addFoods( foods);
    }

    @Override
    public void unLockWrite() {
        orderManager.unLockWrite();
    }

    /**
     * Only forwards to OrderManager, so callers must balance each lockWrite with unLockWrite
     * themselves.
     */
    @Override
    public void lockWrite() {
        orderManager.lockWrite();
    }

    @Override
    public ServerOrder findOrderByBillIdNoLock(String billId) {
        return orderManager.findByBillIdNoLock( billId);
    }

    /**
     * Removal forwards to OrderManager.del and passes the lock flag through unchanged.
     */
    @Override
    public void removeOrder(ServerOrder sot, boolean lock) {
        orderManager.del( sot, lock);
    }

    @Override
    public void genBillId(ServerOrder order) {
        orderManager.genBillId( order);
    }

    @Override
    public int addOrder(ServerOrder order) {
        return orderManager.add( order);
    }

    @Override
    public int getMaxBillId() {
        return orderManager.getMaxBillId();
    }

    @Override
    public void setCurrentID(int currentId) {
        orderManager.setCurrentID( currentId);
    }

    @Override
    public void addFood(SingleOrder food) {
        orderManager.addFood( food);
    }

    /**
     * Needs the history data, runtime and order service modules, so it runs after all modules are
     * added. It does nothing if init never set context.
     */
    @Override
    public void onAllModuleAdded() {
        if (this.context != null) {
            int maxCurrent = getMaxBillId();
            int maxHistory = this.context.getHistoryDataModule().getMaxHistoryBillId();
            // The next bill id continues after both the current and the history ids. For example,
            // a current max of 120 and a history max of 95 give 121, so a new bill does not reuse
            // an id already in history.
            setCurrentID(Math.max(maxCurrent, maxHistory) + 1);
            this.orderManager.checkBilled();
            // The recalculation works on the array returned by list(), taken after checkBilled has
            // run.
            updateOrderMoney(this.context, this.orderManager.list());
        }
    }

    @Override
    public List<ServerOrder> listOrderBybeginTime(long begintime) {
        return orderManager.listOrderBybeginTime(begintime);
    }
    @Override
    public List<ServerOrder> listOrderByWebTime(long webTime){
        return orderManager.listOrderByWebTime( webTime);
    }
    /**
     * Schedules a single task on the runtime module, and only when ArrayTool reports at least one
     * element.
     */
    private void updateOrderMoney(final PxModuleManager context, final ServerOrder[] orders) {
        if (ArrayTool.arrayLength(orders) > 0) {
            // 异步执行
            context.getRuntimeModule().excute(new BaseRunTask() {
                @Override
                protected void subRun() {

                    // 重新计算各未完成账单的金额
                    for (int i = 0; i < orders.length; i++) {
                        ServerOrder order = orders[i];
                        // Null slots, orders marked out and orders with a nonzero finish time are
                        // skipped, so only bills that are still open are repriced.
                        if ((order != null) && (!order.isOut()) && (order.getFinishTime() == 0)) {
                            try {
                                // The calculation context is fetched from the order service module
                                // for each order when the task runs, not when it is scheduled.
                                BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
                            } catch (Throwable e) {
                                // Errors are caught per order, so one failing bill is logged and
                                // the loop goes on with the rest.
                                Log.e(TAG, e);
                            }
                        }
                    }
                }

                // Name reported for the worker thread that runs this recalculation task.
                @Override
                public String getThreadName() {
                    return "账单金额重新计算线程";
                }
            });
        }
    }

    @Override
    public void saveUserCustomSerialIdToDB(String userCustomBeginSerialId, String userCustomEndSerialId) {
        orderManager.saveUserCustomSerialIdToDB(userCustomBeginSerialId,userCustomEndSerialId);
    }

    @Override
    public void saveIsMergePrintToDB(boolean isMergePrint) {
        orderManager.saveIsMergePrintToDB(isMergePrint);
    }

    @Override
    public JoinTableInfo[] listJoinTable(int start, int size) {
        return orderManager.listJointable(start, size);
    }

    @Override
    public int removeJoinTable(long joinTableId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int addJoinTable(ServerOrder order) {
        return orderManager.addJoinTable(order);
    }

    @Override
    public ServerOrder findByJoinTableId(long joinTableId) {
        return orderManager.findByJoinTableId(joinTableId);
    }
    @Override
    public ServerOrder findMergeByJoinTableId(long joinTableId){
        return orderManager.findMergeByJoinTableId( joinTableId);
    }
    @Override
    public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
        return orderManager.addJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    @Override
    public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
        return orderManager.removeJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    @Override
    public int removeJoinTable(Table table) {
        return orderManager.removeTableFromJoinTable(table);
    }

    /**
     * Only marks the manager for saving; unlike destroy, it does not call saveDB.
     */
    @Override
    public void save() {
        this.orderManager.markSave();
    }

    @Override
    public void genMergeId(SingleOrder order) {
        this.orderManager.genMergeId(order);
    }

    @Override
    public void backMergeId(SingleOrder order) {
        this.orderManager.backMergeId(order);
    }

    @Override
    public void genDetailId(SingleOrder order) {
        this.orderManager.genDetailId(order);
    }

    @Override
    public ServerOrder findJoinTableByTableName(String tableName) {
        return this.orderManager.findJoinTableByTableName(tableName);
    }

    @Override
    public int joinTableAddTable(ServerOrder order, Table table) {
        return this.orderManager.joinTableAddTable(order, table);
    }

    @Override
    public int getNextMergeId() {
        return this.orderManager.getNextMergeId();
    }

    @Override
    public void mergeJoinTableOrder(ServerOrder order) {
        this.orderManager.mergeJoinTableOrder(order);
    }

    @Override
    public SingleOrder[] mergeOrderByArea(ServerOrder order, SingleOrder[] foods, String ... area) {
        // The manager takes the area before the foods, which is the reverse of this method's
        // parameter order.
        return this.orderManager.mergeOrderByArea(order, area, foods);
    }

    @Override
    public OrderChangeListener getOrderChangeListener() {
        return orderChangeListener;
    }

    @Override
    public ServerOrder findJoinTableByBillIdNoLock(String billId) {
        return this.orderManager.findJoinTableByBillIdNoLock(billId);
    }

    @Override
    public void updateJoinTableOrders(JoinTableInfo joinTableInfo) {
        this.orderManager.updateJoinTableOrders(joinTableInfo);
    }

    @Override
    public ServerOrder findOrderByOpenIdNoLock(String openId) {
        return this.orderManager.findOrderByOpenIdNoLock(openId);
    }

    @Override
    public List<ServerOrder> listOrderByOrderTime(long beginTime) {
        return this.orderManager.listOrderByOrderTime(beginTime);
    }

}
