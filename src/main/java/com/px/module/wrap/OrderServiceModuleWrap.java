/*
 * Forwards each order-service call to one OrderServiceModule delegate, which is held in a single
 * field and attached later through setWrapModule, so callers can hold this object before the real
 * module exists. Each forwarding method reads the field once into a local and checks it for null.
 * With a delegate present, it passes its arguments through unchanged and returns the delegate's
 * result. With no delegate, it returns a fixed fallback: 0 for int results, null for object and
 * String results, false for the one boolean, and nothing for void ones. No argument is checked,
 * copied or changed here, so calls reach real logic only after setWrapModule has supplied a
 * delegate.
 */
package com.px.module.wrap;

import com.chen.json.JsonObject;
import com.chen.module.ModuleWrap;
import com.chen.util.IntRef;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.QueryInfo;
import com.px.db.BillPreOrderArg;
import com.px.food.CancelOpFoodArg;
import com.px.food.OpFoodArg;
import com.px.listener.OrderServiceListener;
import com.px.module.OrderServiceModule;
import com.px.order.OutOrderInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;

/**
 * Implementing OrderServiceModule lets one instance stand wherever the module interface is
 * expected. setWrapModule overrides an inherited method and is the only way the delegate is
 * replaced.
 */
public class OrderServiceModuleWrap extends ModuleWrap implements OrderServiceModule {

    /**
     * Null until setWrapModule runs. Passing null later also passes the cast and puts every method
     * back on its fallback value.
     */
    private OrderServiceModule wrapModule = null;

    /**
     * Each forwarding method calls this once and keeps the result in a local. The null check and
     * the call therefore use the same reference, even if the field is replaced between the two.
     */
    private OrderServiceModule getWrapModule() {
        return this.wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // The cast throws ClassCastException for a Module that does not implement
        // OrderServiceModule, and the field then keeps its previous delegate.
        this.wrapModule = (OrderServiceModule)wrapModule;
    }

    /**
     * Does nothing and is not passed on to the delegate, so the wrap needs no setup step once all
     * modules are added.
     */
    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public int addJoinTable(Session session, long joinTableId, String[] tableNames, String commissionId) {
        OrderServiceModule mmodule = getWrapModule();
        // A 0 here may come from the delegate or from having no delegate at all. The caller cannot
        // tell them apart, and the same holds for every int-returning method below.
        return mmodule != null ? mmodule.addJoinTable(session, joinTableId, tableNames, commissionId) : 0;
    }

    @Override
    public void addOrderServiceListener(OrderServiceListener listener) {
        OrderServiceModule mmodule = getWrapModule();
        // With no delegate the listener is dropped, not queued. A delegate set later never learns
        // of it, so listeners must be added after setWrapModule.
        if (mmodule != null) {
            mmodule.addOrderServiceListener(listener);
        }
    }

    @Override
    public int autoCleanTable(Session session, Table table) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.autoCleanTable(session, table) : 0;
    }

    @Override
    public int autoOpenTable(Session session, Table table, int peopleNum) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.autoOpenTable(session, table, peopleNum) : 0;
    }

    @Override
    public void bill(Session session, ServerOrder order, float need, float discount, float wipe, float gift, float recieve, ServerBillArg billArg) {
        OrderServiceModule mmodule = getWrapModule();
        // All five amounts go through as the given floats with no rounding or checks. With no
        // delegate the bill call is skipped silently, and nothing tells the caller that no billing
        // happened.
        if (mmodule != null) {
            mmodule.bill(session, order, need, discount, wipe, gift, recieve, billArg);
        }
    }

    @Override
    public void billOutOrder(Session session, OutOrderInfo info, boolean print) {
        OrderServiceModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.billOutOrder(session, info, print);
        }
    }

    @Override
    public void billPreOrder(BillPreOrderArg arg) {
        OrderServiceModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.billPreOrder(arg);
        }
    }

    @Override
    public int cancelFoodActivity(Session session, String billId, String detailId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.cancelFoodActivity(session, billId, detailId) : 0;
    }

    @Override
    public int cancelOpFood(Session session, CancelOpFoodArg cancelOpFoodArg) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.cancelOpFood(session, cancelOpFoodArg) : 0;
    }

    @Override
    public void cancelOutOrder(Session session, OutOrderInfo info) {
        OrderServiceModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.cancelOutOrder(session, info);
        }
    }

    @Override
    public int cancelTable(Session session, String tableName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.cancelTable(session, tableName) : 0;
    }

    @Override
    public String checkOrderOutOrder(OutOrderInfo order) {
        OrderServiceModule mmodule = getWrapModule();
        // Falls back to null, so callers that read the returned String need a null check whenever
        // the delegate may be missing.
        return mmodule != null ? mmodule.checkOrderOutOrder(order) : null;
    }

    @Override
    public int cleanTable(Session session, String tableName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.cleanTable(session, tableName) : 0;
    }

    @Override
    public int clearFood(Session session, String tableName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.clearFood(session, tableName) : 0;
    }

    @Override
    public int clientBill(Session session, String orderId, ServerBillArg billArg, StringArrayList ret) {
        OrderServiceModule mmodule = getWrapModule();
        // ret is passed by reference. With no delegate nothing is added to it, and any entries the
        // caller put in stay as they were.
        return mmodule != null ? mmodule.clientBill(session, orderId, billArg, ret) : 0;
    }

    @Override
    public int clientOrder(Session session, StringArrayList ret, ServerOrder order, int ok, boolean isKitchenPrint) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.clientOrder(session, ret, order, ok, isKitchenPrint) : 0;
    }

    @Override
    public boolean cloudAutoBill(ServerOrder order, BillArg billArg, int payType, long money, String numberId, String displayName, JsonObject json) {
        OrderServiceModule mmodule = getWrapModule();
        // The only boolean method, and its fallback is false. money is a long, unlike the float
        // amounts elsewhere, and is passed on with no conversion.
        return mmodule != null ? mmodule.cloudAutoBill(order, billArg, payType, money, numberId, displayName, json) : false;
    }

    @Override
    public int deleteFood(Session session, OpFoodArg opFoodArg) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.deleteFood(session, opFoodArg) : 0;
    }

    @Override
    public int finishFood(Session session, String tableName, boolean finished, String detailId, float num) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.finishFood(session, tableName, finished, detailId, num) : 0;
    }

    @Override
    public OrderCalcContext getOrderCalcContext() {
        OrderServiceModule mmodule = getWrapModule();
        // Returns null when no delegate is set, so code that reads the calculation context must
        // check for null first.
        return mmodule != null ? mmodule.getOrderCalcContext() : null;
    }

    @Override
    public OrderServiceListener getOrderServiceListener() {
        OrderServiceModule mmodule = getWrapModule();
        // Returns null with no delegate, even if addOrderServiceListener was called earlier,
        // because that earlier call was dropped too.
        return mmodule != null ? mmodule.getOrderServiceListener() : null;
    }

    @Override
    public int joinTable(Session session, String[] tableNames, String commissionId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTable(session, tableNames, commissionId) : 0;
    }

    @Override
    public int joinTableFinishFood(Session session, int quickFinishId, int printRowingFood, String printerName, String[] billIds, StringBuilder info) {
        OrderServiceModule mmodule = getWrapModule();
        // info is a StringBuilder shared with the caller. Only the delegate can append to it, so
        // with no delegate it comes back unchanged.
        return mmodule != null ? mmodule.joinTableFinishFood(session, quickFinishId, printRowingFood, printerName, billIds, info) : 0;
    }

    @Override
    public int joinTableOpFood(Session session, OpFoodArg opFoodArg) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTableOpFood(session, opFoodArg) : 0;
    }

    @Override
    public int joinTableOrderFood(Session session, StringArrayList ret, ServerOrder order, int ok, long joinTableId, boolean isKitchenPrint) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTableOrderFood(session, ret, order, ok, joinTableId, isKitchenPrint) : 0;
    }

    @Override
    public int joinTableUrgeFood(Session session, int type, String billId, String urgeId, boolean byTable) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTableUrgeFood(session, type, billId, urgeId, byTable) : 0;
    }

    @Override
    public int joinTableUrgeSingleFood(Session session, String billId, String mergeId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTableUrgeSingleFood(session, billId, mergeId) : 0;
    }

    @Override
    public int joinTableWaitFood(Session session, String tableName, boolean wait, String[] detailIds) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.joinTableWaitFood(session, tableName, wait, detailIds) : 0;
    }

    @Override
    public int joinTablefinishFood(Session session, String tableName, boolean finished, String detailId, float num) {
        OrderServiceModule mmodule = getWrapModule();
        // Forwards to the delegate's own joinTablefinishFood. It is distinct from
        // joinTableFinishFood above, which has a different parameter list and differs in name only
        // by letter case.
        return mmodule != null ? mmodule.joinTablefinishFood(session, tableName, finished, detailId, num) : 0;
    }

    @Override
    public int joinTablemodifyTable(Session session, String tableName, int num, String numberId) {
        OrderServiceModule mmodule = getWrapModule();
        // Forwards to joinTablemodifyTable, not modifyTable, so join-table handling stays a
        // separate delegate method.
        return mmodule != null ? mmodule.joinTablemodifyTable(session, tableName, num, numberId) : 0;
    }

    @Override
    public int mergeTable(Session session, String srcName, String dstName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.mergeTable(session, srcName, dstName) : 0;
    }

    @Override
    public int modifyDeposit(Session session, String tableName, float deposit, String depositMemo) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyDeposit(session, tableName, deposit, depositMemo) : 0;
    }

    @Override
    public int modifyFoodNum(Session session, String tableName, String detailId, float num, boolean byDetailId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyFoodNum(session, tableName, detailId, num, byDetailId) : 0;
    }

    @Override
    public int modifyFoodPrice(Session session, String tableName, String detailId, float price) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyFoodPrice(session, tableName, detailId, price) : 0;
    }

    @Override
    public int modifyPreordain(Session session, PreordainInfo old, PreordainInfo newInfo, StringArrayList errRet) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyPreordain(session, old, newInfo, errRet) : 0;
    }

    @Override
    public int modifyTable(Session session, String tableName, int people, String numberId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyTable(session, tableName, people, numberId) : 0;
    }

    @Override
    public int opFood(Session session, OpFoodArg opFoodArg) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.opFood(session, opFoodArg) : 0;
    }

    @Override
    public int openAndJoinTable(Session session, String[] tableNames, int peopleNum, String commissionId, float deposit, String depositMemo) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.openAndJoinTable(session, tableNames, peopleNum, commissionId, deposit, depositMemo) : 0;
    }

    @Override
    public int openTable(Session session, String tableName, int peopleNum, String commissionNumberId, float deposit, String depositMemo, String[] openidRet) {
        OrderServiceModule mmodule = getWrapModule();
        // openidRet is an array the caller owns. With no delegate its elements keep whatever the
        // caller stored before the call.
        return mmodule != null ? mmodule.openTable(session, tableName, peopleNum, commissionNumberId, deposit, depositMemo, openidRet) : 0;
    }

    @Override
    public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean isKitchenPrint) {
        OrderServiceModule mmodule = getWrapModule();
        // Forwards to the delegate's three-argument overload, not the four-argument one below. Any
        // default for isPrint is therefore chosen by the delegate, not here.
        return mmodule != null ? mmodule.orderFood(session, orderFoodArg, isKitchenPrint) : null;
    }

    @Override
    public ServerOrder orderFood(Session session, OrderFoodArg orderFoodArg, boolean isKitchenPrint, boolean isPrint) {
        OrderServiceModule mmodule = getWrapModule();
        // Both orderFood overloads return null with no delegate, so a null ServerOrder can mean
        // either that no order was made or that no delegate exists.
        return mmodule != null ? mmodule.orderFood(session, orderFoodArg, isKitchenPrint, isPrint) : null;
    }

    @Override
    public int orderOutOrder(Session session, OutOrderInfo outOrderInfo, boolean print) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.orderOutOrder(session, outOrderInfo, print) : 0;
    }

    @Override
    public int orderPreordain(Session session, PreordainInfo preordain, String tableName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.orderPreordain(session, preordain, tableName) : 0;
    }

    @Override
    public int preOrder(Session session, ServerOrder phoneOrder, StringArrayList errRet, PreordainInfo preordain) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.preOrder(session, phoneOrder, errRet, preordain) : 0;
    }

    @Override
    public PrePrintResult prePrint(PrePrintArg prePrintArg) {
        OrderServiceModule mmodule = getWrapModule();
        // Falls back to null rather than an empty PrePrintResult.
        return mmodule != null ? mmodule.prePrint(prePrintArg) : null;
    }

    @Override
    public int printTableFood(Session session, String tableName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.printTableFood(session, tableName) : 0;
    }

    @Override
    public String queryBill(Session session, String tableName, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        // errCode is left untouched when there is no delegate. A caller that reads it after a null
        // return sees only its own starting value.
        return mmodule != null ? mmodule.queryBill(session, tableName, errCode) : null;
    }

    @Override
    public QueryInfo queryInfo() {
        OrderServiceModule mmodule = getWrapModule();
        // Returns null with no delegate, so callers reading QueryInfo fields must guard against a
        // missing delegate.
        return mmodule != null ? mmodule.queryInfo() : null;
    }

    @Override
    public String queryVipBill(Session session, String tableName, String vipCardNo, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.queryVipBill(session, tableName, vipCardNo, errCode) : null;
    }

    @Override
    public String queryXFQDBill(Session session, String tableName, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.queryXFQDBill(session, tableName, errCode) : null;
    }

    @Override
    public int quickFinishFood(Session session, int quickFinishId, float num, int printRowingFood, String printerName, String billId, StringBuilder info) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.quickFinishFood(session, quickFinishId, num, printRowingFood, printerName, billId, info) : 0;
    }

    @Override
    public int removeJoinTable(Session session, long joinTableId, String[] tableNames, String commissionId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.removeJoinTable(session, joinTableId, tableNames, commissionId) : 0;
    }

    @Override
    public void removeOrderServiceListener(OrderServiceListener listener) {
        OrderServiceModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.removeOrderServiceListener(listener);
        }
    }

    @Override
    public int splitFood(Session session, String tableName, String detailId, float num) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.splitFood(session, tableName, detailId, num) : 0;
    }

    @Override
    public int switchFood(Session session, String srcTableName, String dstTableName, String[] details) {
        OrderServiceModule mmodule = getWrapModule();
        // Each switchFood overload forwards to the delegate overload with the same parameters.
        // Whether the caller passes details or foodId with num decides which delegate method runs,
        // and no conversion between the two forms happens here.
        return mmodule != null ? mmodule.switchFood(session, srcTableName, dstTableName, details) : 0;
    }

    @Override
    public int switchFood(Session session, String srcTableName, String dstTableName, String foodId, float num, boolean byDetailId) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.switchFood(session, srcTableName, dstTableName, foodId, num, byDetailId) : 0;
    }

    @Override
    public int switchTable(Session session, String srcName, String dstName) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.switchTable(session, srcName, dstName) : 0;
    }

    @Override
    public int teBill(String tableName, Session session, float[] money) {
        OrderServiceModule mmodule = getWrapModule();
        // The parameter order is tableName then session, unlike most methods here, and it is kept
        // the same in the delegate call. The money array is passed by reference and stays
        // untouched when there is no delegate.
        return mmodule != null ? mmodule.teBill(tableName, session, money) : 0;
    }

    @Override
    public int teBillZCMD(Session session, String tableName, ServerBillArg billArg, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.teBillZCMD(session, tableName, billArg, errCode) : 0;
    }

    @Override
    public int teOrder(Session session, StringBuilder fail, ServerOrder order, float recieveMoney) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.teOrder(session, fail, order, recieveMoney) : 0;
    }

    @Override
    public int teOrderFoodModifyPrice(Session session, String tableName, String foodID, String price, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        // price arrives as a String, unlike modifyFoodPrice's float. No parsing happens here, so
        // any format handling is left to the delegate.
        return mmodule != null ? mmodule.teOrderFoodModifyPrice(session, tableName, foodID, price, errCode) : 0;
    }

    @Override
    public int teVipInfoBill(Session session, String tableName, String vipCardNo, float money, IntRef errCode) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.teVipInfoBill(session, tableName, vipCardNo, money, errCode) : 0;
    }

    @Override
    public int updateOrderSingleDiscount(Session session, ServerOrder order) {
        OrderServiceModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.updateOrderSingleDiscount(session, order) : 0;
    }

    @Override
    public int urgeFood(Session session, int type, String billId, String urgeId, boolean byTable) {
        OrderServiceModule mmodule = getWrapModule();
        // type, billId, urgeId and byTable pass through as given, and the result falls back to 0
        // like the other int methods.
        return mmodule != null ? mmodule.urgeFood(session, type, billId, urgeId, byTable) : 0;
    }

    @Override
    public int waitFood(Session session, String tableName, boolean wait, String[] detailIds) {
        OrderServiceModule mmodule = getWrapModule();
        // detailIds is passed as the same array reference, with no null or length check here.
        return mmodule != null ? mmodule.waitFood(session, tableName, wait, detailIds) : 0;
    }
    
}
