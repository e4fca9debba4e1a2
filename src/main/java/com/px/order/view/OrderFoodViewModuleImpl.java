/*
 * Owns the current single-table ordering view and the joined-table view, reusing each when its key
 * data still matches and otherwise building a new one, then shows it through the main view module.
 * init must run first because it sets the context and creates the OrderViewSet and SerialManager.
 * In snack mode it hands out serial numbers from SerialManager and forwards fetched serials to the
 * current view.
 */
package com.px.order.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.db.SerialInfo;
import com.px.client.module.OrderFoodViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.soldout.SoldOutFoodMainView;
import com.px.preordain.PreordainInfo;

public class OrderFoodViewModuleImpl implements OrderFoodViewModule {
    private static final String TAG = "OrderFoodViewModuleImpl";
    protected PxClientModuleManager context;
    private OrderViewSet orderViewSet;
    private SerialManager serialManager;
    protected OrderFoodMainView foodMainView;
    protected JoinTableOrderFoodMainView joinTableOrderFoodMainView;

    @Override
    public int init(ModuleManager mm) {
        context = (PxClientModuleManager) mm;
        orderViewSet = new OrderViewSet();
        serialManager = new SerialManager(context, this);
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "OrderFoodView";
    }

    @Override
    public String getName() {
        return "点菜界面";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {

    }


    @Override
    public OrderViewSet getOrderViewSet() {
        return orderViewSet;
    }

    @Override
    public SerialInfo getNewSerial() {
        // Serials are handed out only in snack mode. SerialManager may also return null while a
        // new serial is being fetched.
        return context.getClientSetModule().getRSet().isSnack() ? serialManager.getSerialInfo() : null;
    }


    @Override
    public void showOrderFoodView(ClientTable clientTable) {
        OrderFoodMainView view = getFoodMainView();
        // A new view is built when none exists, or the table is a different object (reference
        // comparison). The same happens if the view came from a preordain or still holds a phone
        // order, or if snack mode changed since it was built. Otherwise the view is reused after
        // its state is reset.
        if (view == null
                || view.getClientTable() != clientTable
                || view.getPreordainInfo() != null
                || view.getPhoneOrder() != null
                || view.isSnack() != context.getClientSetModule().getRSet().isSnack()
        ) {
            newOrderFoodView(clientTable);
        }else {
            view.setPhoneOrder(null);
            FoodSelectView foodSelectView = view.getFoodSelectView();
            if (foodSelectView != null) {
                if (foodSelectView.getPrintKitchen() != null) {
                    // A reused view has its print-kitchen switch turned on if it was off, and the
                    // new state is logged.
                    if (!foodSelectView.getPrintKitchen().isTrue()) {
                        foodSelectView.getPrintKitchen().switchTrue();
                        Log.d(TAG, "printKitchen = %s", foodSelectView.getPrintKitchen().isTrue());
                    }
                }
            }
            view.setClientTable(clientTable);
        }
        // Reads the field again because newOrderFoodView may have replaced the view that was
        // fetched above.
        context.getMainViewModule().setRightView(getFoodMainView());
    }

    public OrderFoodMainView newOrderFoodView(ClientTable clientTable) {
        // A plain view always starts with 1 person and no preordain, and replaces the current
        // view; reLoad also relies on this.
        OrderFoodMainView view = new OrderFoodMainView(context, clientTable, this, 1, null);
        setFoodMainView(view);
        return view;
    }

    @Override
    public void setTable(ClientTable clientTable) {
        OrderFoodMainView view = getFoodMainView();
        if (view != null) {
            view.setClientTable(clientTable);
        }
    }

    @Override
    public void showSoldOutFoodView(long waitTime) {
        context.getMainViewModule().setRightView(new SoldOutFoodMainView(context), waitTime);
    }

    @Override
    public void showConfirmPhoneOrderView(ClientTable clientTable, ServerOrder phoneOrder) {
        // The people count comes from the phone order. The phone order is set before the view is
        // shown, so onShow loads it.
        OrderFoodMainView view = new OrderFoodMainView(context, clientTable, this, phoneOrder.getPeople(), null);
        view.setPhoneOrder(phoneOrder);
        setFoodMainView(view);
        context.getMainViewModule().setRightView(view);
    }


    @Override
    public void showModifyPreordainView(PreordainInfo preordain) {
        // A preordain edit gets a fresh table with number 1, the current user as waiter and the
        // current time as start time.
        ClientTable table = new ClientTable();
        table.setNum(1);
        table.setWaiter(context.getClientSetModule().getCurrentUserDisplayName());
        table.setStartTime(TimeTool.currentTimeMillis());
        OrderFoodMainView view = new OrderFoodMainView(context, table, this, preordain.getPreordian().getPeople(), preordain);
        setFoodMainView(view);
        context.getMainViewModule().setRightView(view);
    }

    public void onSerialGetOk(SerialInfo info) {
        OrderFoodMainView mView = getFoodMainView();
        if (mView != null) {
            mView.onSerialGetOk(info);
        }
    }

    public OrderFoodMainView getFoodMainView() {
        return foodMainView;
    }

    public void setFoodMainView(OrderFoodMainView foodMainView) {
        this.foodMainView = foodMainView;
    }

    public boolean checkTables(String[] oldTableNames, String[] newTableNames) {
        boolean result = false;
        int oldLength = ArrayTool.arrayLength(oldTableNames);
        int newLength = ArrayTool.arrayLength(newTableNames);
        // True only for two non-empty arrays of equal length holding equal names in the same
        // order. For example, ["A","B"] against ["B","A"] fails at index 0, and a zero length on
        // either side returns false.
        if (oldLength > 0 && newLength > 0 && (oldLength == newLength)) {
            for (int i = 0; i < newTableNames.length; i++) {
                String newName = newTableNames[i];
                if (!StringTool.equals(newName, oldTableNames[i])) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    @Override
    public void showJoinTableOrderFoodView(JoinTableInfo jointableInfo) {

        JoinTableOrderFoodMainView view = getJoinTableOrderFoodMainView();
        // The joined-table view is rebuilt when its join id differs or its table list no longer
        // matches; otherwise only its phone order is cleared.
        if (view == null
                || view.getJoinTableInfo().getId() != jointableInfo.getId()
                || !checkTables(view.getJoinTableInfo().getTableNames(), jointableInfo.getTableNames())) {
            newJoinTableOrderFoodView(jointableInfo);
        } else {
            view.setPhoneOrder(null);
        }
        context.getMainViewModule().setRightView(getJoinTableOrderFoodMainView());

    }

    public JoinTableOrderFoodMainView newJoinTableOrderFoodView(JoinTableInfo joinTableInfo) {
        JoinTableOrderFoodMainView view = new JoinTableOrderFoodMainView(context, this, null, joinTableInfo);
        setJoinTableOrderFoodMainView(view);
        return view;
    }

    public JoinTableOrderFoodMainView getJoinTableOrderFoodMainView() {
        return joinTableOrderFoodMainView;
    }

    public void setJoinTableOrderFoodMainView(JoinTableOrderFoodMainView joinTableOrderFoodMainView) {
        this.joinTableOrderFoodMainView = joinTableOrderFoodMainView;
    }
}
