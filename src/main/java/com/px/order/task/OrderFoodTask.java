/*
 * Sends a new or changed food order to the server and then moves the screen on. The constructor
 * gives the order a fresh random bill id and shows a waiting view. doTask runs doOrderFood while
 * the food page is marked busy, then closes the waiting view. doOrderFood picks the phone-order,
 * joined-table or plain table call from the server version and settings, retries once after a
 * relogin, may resend item discounts for older servers, and schedules run on the UI thread, which
 * picks the table, lock or bill view.
 */
package com.px.order.task;

import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.RSet;
import com.px.client.BillArg;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.SingleDiscount;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.view.IOrderView;
import com.px.order.view.right.FoodPageView;

import java.util.ArrayList;
import java.util.UUID;

public class OrderFoodTask implements PermissionClientTask, Runnable {
    private static final String TAG = "OrderFoodTask";
    private final ServerOrder serverOrder;
 private final ServerOrder phoneOrder;
    /**
     * Filled only when the order is sent with orderAndGetClientOrder; run passes it to the bill
     * view.
     */
    private ClientBillOrder clientBillOrder;
    private final IOrderView orderView;
    /**
     * Order whose table is cleared first on servers of version 71 or lower; set to null once that
     * step has passed.
     */
    private ServerOrder preOrder;
    private final FoodPageView foodPageView;
    private final Runnable waitView;
    private final boolean isPrintKitchen;

    public OrderFoodTask(ServerOrder serverOrder, IOrderView orderView, ServerOrder phoneOrder, ServerOrder preOrder, FoodPageView foodPageView, boolean isPrintKitchen) {
        this.serverOrder = serverOrder;
        this.orderView = orderView;
        this.phoneOrder=phoneOrder;
        this.preOrder = preOrder;
        this.foodPageView = foodPageView;
        this.isPrintKitchen = isPrintKitchen;
        // A new bill id is set for each task, and the waiting view is shown at once; doTask closes
        // it.
        serverOrder.setBillId(UUID.randomUUID().toString());
        waitView = orderView.getContext().getMainViewModule().showWaiting(null, "下单中...");
    }

    /**
     * Returns true, after a relogin, when the caller should retry the loop.
     */
    private boolean genTable(PxClient pc, int err, int count) {
        boolean result = true;
        // Retries only for error 10080 in snack mode and only on the first pass, so the loop runs
        // at most twice.
        if (err == 10080 && orderView.getContext().getClientSetModule().getRSet().isSnack() && count < 2) {
            pc.getLoginClient().relogin(pc.getLoginClient(), true);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        int ret = 0;
        foodPageView.setOrderIng(true);
        try {
            ret = doOrderFood(pc,isPrintKitchen);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        foodPageView.setOrderIng(false);
        waitView.run();
        return ret;
    }


    /**
     * True when snack or auto-switch mode is on and auto-bill is off, meaning the bill view should
     * follow a successful order.
     */
    private boolean needToBillView() {
        PxClientModuleManager context = orderView.getContext();
        RSet set = context.getClientSetModule().getRSet();
        return (set.isSnack() || set.isAutoSwitch()) && !set.isAutoBill();
    }

    public int doOrderFood(PxClient pc,boolean isPrintKitchen) {
        String[] ret = null;
        int count = 0;
        int err = 0;
        // The loop only repeats through continue when genTable asks for a retry; every other path
        // reaches the break.
        do {
            count++;
            ret = null;
            err = 0;

            // Phone orders are confirmed through the web service with the edited order instead of
            // being sent as a new order.
            if (phoneOrder != null) {//如果是手机订单，调用确认方法
                ret = pc.getWebServiceClient().confirmOrder(phoneOrder.getBillId(), serverOrder,isPrintKitchen);
                err = pc.getState();
                if(genTable(pc, err, count)) {
                    continue;
                }
            } else {

                // On servers of version 71 or lower the previous order's table is cleared before
                // sending the new one; a no-permission code returns at once.
                if (preOrder != null && pc.getClient().getVersion() <= 71) {
                    err = pc.getServiceClient().clearFood(preOrder.getTableName());
                    if (pc.isNoPermission(err)) {
                        return err;
                    }
                    if (genTable(pc, err, count)) {
                        continue;
                    }
                }
                if (err == 0) {
                    preOrder = null;
                    orderView.getContext().getClientTaskModule().upgradePermission(pc);
                    // Newer servers send the order and return the bill order in one call, needed
                    // only when the bill view follows.
                    if (pc.getClient().getVersion() > 71 && needToBillView()) {
                        if (orderView.isJoinTableOrderView()) {
                            clientBillOrder = pc.getJoinTableClient().orderAndGetClientOrder(orderView.getJoinTableInfo().getId(),
                                    serverOrder,isPrintKitchen);
                        } else {
                            clientBillOrder = pc.getServiceClient().orderAndGetClientOrder(serverOrder,isPrintKitchen);
                        }
                        if (clientBillOrder != null) {
                            ret = clientBillOrder.getErrs();
                        }
                    } else {
                        if (orderView.isJoinTableOrderView()) {
                            ret = pc.getJoinTableClient().orderFood(orderView.getJoinTableInfo().getId(), serverOrder,isPrintKitchen);
                        } else {
                            ret = pc.getServiceClient().order(serverOrder,isPrintKitchen);
                        }
                    }
                    err = pc.getState();
                    if (genTable(pc, err, count)) {
                        continue;
                    }
                    // Older snack-mode servers also delete the temporary order kept under the
                    // serial id once the order has gone through.
                    if (err == 0 && pc.getClient().getVersion() <= 71 &&
                            orderView.getContext().getClientSetModule().getRSet().isSnack()) {
                        pc.getOrderClient().delTempOrder(String.valueOf(serverOrder.getSerialId()));
                    }
                }
            }

            break;
        } while (true);
        // Only a no-permission code is returned; success and other errors are handled here and
        // returned as 0.
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                orderView.onOrderFoodOk();
                if (pc.getClient().getVersion() <= 71 &&
                        haveSingleDiscount(serverOrder)) {
                    orderView.getContext().getClientTaskModule().upgradePermission(pc);
                    String billId;
                    // The bill id comes from the first returned string when there is one,
                    // otherwise from the bill order.
                    if(ret!=null && ret.length > 0){
                        billId = ret[0];
                    }else{
                        billId=clientBillOrder.getOrder().getBillId();
                    }
                    ServerOrder order = pc.getOrderClient().getOrderInfo(billId);
                    if(order!=null){
                        BillArg billArg=order.getCalcBillArg();
                        if(billArg==null){
                            billArg=new BillArg();
                        }
                        // Older servers get the single-item discounts sent separately by
                        // recomputing the bill with them added to the stored bill arguments.
                        billArg.setSingleDiscounts(getSingleDiscounts(order));
                        pc.getServiceClient().calcBill(order.getBillId(),billArg,1,false);
                    }

                }


                orderView.getContext().getUiBuilder().invokeLater(this);
            } else {
                DebugTool.printStringArray("failFood", ret);
                Log.d(TAG, "ordeFoodFail %s", ErrManager.getErrStr(err));
                orderView.onOrderFoodFail(err, ret);
            }
            err = 0;
        }

        return err;
    }


    public void autoLockView() {
        orderView.getContext().getMainViewModule().setRightView(null);
        orderView.getContext().getLoginViewModule().showAutoLockView();
        orderView.getContext().getMainViewModule().setKeyBoardVisible(false);
    }

    @Override
    public void run() {
        PxClientModuleManager context = orderView.getContext();
        orderView.clearFood();
        // The lock screen setting applies only outside snack mode and ends run before any bill
        // view is shown.
        if (!context.getClientSetModule().getRSet().isSnack()) {
            boolean lockScreen = context.getClientSetModule().getSetDb().get("orderLockScreenType", false);
            if (lockScreen) {
                autoLockView();
                return;
            }
        }

        if (needToBillView()) {
            if (orderView.isJoinTableOrderView()) {
                ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(orderView.getJoinTableInfo().getId());
                // For a joined table, any member table in a state below 2 sends the user back to
                // the table view instead of the joined bill.
                if (tables.length > 0) {
                    for (int i = 0; i < tables.length; i++) {
                        ClientTable table = tables[i];
                        if (table.getState() < 2) {
                            orderView.getContext().getTableViewModule().showTableView();
                            return;
                        }
                    }
                }
                context.getBillOrderViewModule().showJoinTableBillOrderView(orderView.getJoinTableInfo());
            } else {
                context.getBillOrderViewModule().showBillOrderView(orderView.getClientTable(), clientBillOrder);
            }
        } else {
            orderView.getContext().getTableViewModule().showTableView();
        }
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        foodPageView.setOrderIng(false);
    }


    /**
     * True when a single food, or a combo line itself, has a discount other than 100 or a discount
     * reason.
     */
    private boolean haveSingleDiscount(ServerOrder serverOrder){
        return haveSingleDiscount(serverOrder.getFoods()) || haveSingleDiscount(serverOrder.getComboFoods());
    }

    private boolean haveSingleDiscount(SingleOrder[] singleOrders){
        if(singleOrders!=null){
            for (int i=0;i<singleOrders.length;i++){
                SingleOrder singleOrder=singleOrders[i];
                if(singleOrder==null){
                    continue;
                }
                // 100 counts as no discount, so e.g. 90, or 100 with a reason, needs sending.
                if(singleOrder.getOrderSingleDiscount()!=100 ||
                        StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason())){
                    return true;
                }
            }
        }
        return false;
    }

    private void getSingleDiscount(ArrayList<SingleDiscount> singleDiscounts, SingleOrder[] singleOrders){
        if(singleOrders!=null){
            for (int i=0;i<singleOrders.length;i++){
                SingleOrder singleOrder=singleOrders[i];
                if(singleOrder==null){
                    continue;
                }
                if(singleOrder.getOrderSingleDiscount()!=100 ||
                        StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason())){
                    singleDiscounts.add(
                            new SingleDiscount(singleOrder.getDetailId(),singleOrder.getOrderSingleDiscount(),
                                    singleOrder.getOrderSingleDiscountReason() ));
                }
            }
        }
    }

    /**
     * Collects discounted single foods and, for combos, the discounted lines inside each combo's
     * details, not the combo line itself.
     */
    private SingleDiscount[] getSingleDiscounts(ServerOrder order){
        ArrayList<SingleDiscount> singleDiscounts=new ArrayList<>();
        getSingleDiscount(singleDiscounts,order.getFoods());
        ComboOrder [] combos=order.getComboFoods();
        if(combos !=null){
            for (int i=0;i<combos.length;i++){
                getSingleDiscount(singleDiscounts, combos[i].getDetails());
            }
        }
        return singleDiscounts.toArray(new SingleDiscount[singleDiscounts.size()]);
    }

}
