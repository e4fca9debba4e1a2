/*
 * Builds the ordering screen for one table, with an order list on the left and a right panel that
 * normally holds the food picker but can be swapped for a dialog view. Most actions simply
 * delegate to the list or the picker. onShow reloads food data, installs the key dispatcher and
 * event listener, and restores an order from a phone order, a preordain, a previously placed bill,
 * or an earlier screen instance. foodNumMap holds per-food quantities of an already placed order,
 * so getFoodNum reports only what is newly added. reLoad passes the current temporary order to a
 * fresh instance through preUiOrder, which loadPreUiOrder applies once.
 */
package com.px.order.view;

import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.ClientTask;
import com.px.client.db.SerialInfo;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.left.OrderListView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.right.OrderFoodKeyEventDispatcher;
import com.px.preordain.PreordainInfo;

import java.util.HashMap;

public class OrderFoodMainView implements IOrderView, RightViewGeter {
    private static final String TAG = "OrderFoodMainView";
    /**
     * Per-food totals of the previously placed order, filled by loadMap and cleared on every
     * onShow; getFoodNum subtracts these from the list counts.
     */
    private final HashMap<String, Float> foodNumMap = new HashMap<>();
    private OrderListView orderListView;
    private ClientTable clientTable;
    protected FoodSelectView foodSelectView;
    protected final ILineLayout view;
    protected ILayout rightLayout;
    protected final PxClientModuleManager context;
    /**
     * Set through setPhoneOrder before the view is shown; onShow loads it ahead of any preordain
     * order.
     */
    private ServerOrder phoneOrder = null;
    /**
     * Temporary order handed over by reLoad from the previous instance; loadPreUiOrder applies it
     * once and then nulls it.
     */
    private ServerOrder preUiOrder = null;
    /**
     * True while the right panel shows a dialog instead of the food picker; reported by
     * isRightShowDialogIng.
     */
    private boolean showDialog = false;
    private final PreordainInfo preordainInfo;
    private final OrderFoodViewModuleImpl orderFoodViewModuleImpl;
    /**
     * Read once at construction; OrderFoodViewModuleImpl compares it with the current setting and
     * builds a new view when the two differ.
     */
    private final boolean snack;
    public OrderFoodMainView(PxClientModuleManager context, ClientTable table, OrderFoodViewModuleImpl orderFoodViewModuleImpl, int peopleNum, PreordainInfo preordainInfo) {
        this.context = context;
        this.preordainInfo = preordainInfo;
        this.orderFoodViewModuleImpl = orderFoodViewModuleImpl;
        snack = context.getClientSetModule().getRSet().isSnack();
        view = context.getUiBuilder().newLineLayout();
        clientTable = table;
        // A null table is replaced by a blank ClientTable, so the order list and later calls
        // always receive a table object.
        if (clientTable == null) {
            clientTable = new ClientTable();
        }
        initView(peopleNum);
    }

    public boolean isSnack() {
        return snack;
    }

    /**
     * The left list must exist before the right panel, because the right panel and onShow both
     * call into orderListView.
     */
    private void initView(int peopleNum) {
        addLeftView(peopleNum);
        addRightView();
        run();
    }

    private void addLeftView(int peopleNum) {
        orderListView = new OrderListView(context, this, clientTable, peopleNum);
        UiBuilder uiBuilder = context.getUiBuilder();
        // The list has a fixed scaled width of 290, full height (-1), and a scaled right margin of
        // 10.
        view.add(orderListView.getView(), new LayoutParams(uiBuilder.scaleFont(290), -1).setMargins(0, 0, uiBuilder.scaleFont(10), 0));
    }

    protected void addRightView() {
        foodSelectView = new FoodSelectView(context, this, false, preordainInfo != null);
        foodSelectView.getView().setLayoutParam(LayoutParams.newFullLayoutParams());
        UiBuilder uiBuilder = context.getUiBuilder();
        rightLayout = uiBuilder.newFrameLayout();
        rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
        // A width of 0 with weight 1 makes the right frame take all remaining width of the line
        // layout.
        view.add(rightLayout, new LayoutParams(0, -1).setWeight(1).setMargins(0, 0, uiBuilder.scaleFont(14), 0));
    }

    @Override
    public void showRightDialog(IView view) {
        // All right content is replaced, so the food picker is detached until showFoodSelectView
        // puts it back.
        showDialog = true;
        rightLayout.removeAll();
        rightLayout.add(view, view.getLayoutParam());
        rightLayout.doLayout();
        rightLayout.repaint();
    }

    @Override
    public void showFoodSelectView() {
        // Restoring only happens while a dialog is up, so repeated calls cause no extra layout or
        // repaint.
        if (showDialog) {
            showDialog = false;
            rightLayout.removeAll();
            rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
            rightLayout.doLayout();
            rightLayout.repaint();
            focusSearch();
        }
    }

    public void run() {
        context.getMainViewModule().updateView();
    }

    @Override
    public void addFood(SingleItem singleItem, boolean updateView) {
        orderListView.addFood(singleItem, updateView);
        // The picker is repainted only when updateView is true.
        if (updateView) {
            foodSelectView.getView().repaint();
        }
    }

    @Override
    public void delFood(SingleItem singleItem) {
        orderListView.delFood(singleItem);
    }

    @Override
    public void setMethod(String method) {

    }

    @Override
    public void updateTotal() {
        orderListView.delFood(null);
    }

    @Override
    public boolean haveOrdered(boolean combo, String foodId) {
        return orderListView.haveOrdered(combo, foodId);
    }

    @Override
    public void clearFilter() {
        foodSelectView.clearFilter();

    }

    public void setClientTable(ClientTable clientTable) {
        this.clientTable = clientTable;
        orderListView.setClientTable(clientTable);
    }

    @Override
    public ClientTable getClientTable() {
        return clientTable;
    }

    @Override
    public ServerOrder getOrder(boolean isTemp) {
        return orderListView.getOrder(isTemp);
    }

    @Override
    public FoodLabelData findFood(String foodId, boolean combo) {
        return foodSelectView.findFood(foodId, combo);
    }

    @Override
    public float getFoodNum(String foodId) {
        // Only the quantity beyond the placed order is reported while the picker holds a previous
        // order. For example, 5 of a food in the list and 3 in that order give 2. Without a
        // previous order, the full list count is returned.
        return orderListView.getFoodNum(foodId) - (foodSelectView.getPreOrder() == null ? 0 : getOldFoodNum(foodId));
    }

    @Override
    public PxClientModuleManager getContext() {
        return context;
    }

    public void preFoodPage() {
        foodSelectView.preFoodPage();
    }

    public void nextFoodPage() {
        foodSelectView.nextFoodPage();
    }

    public void preOrderFoodPage() {
        orderListView.preOrderFoodPage();
    }

    public void nextOrderFoodPage() {
        orderListView.nextOrderFoodPage();
    }

    @Override
    public void focusSearch() {
        foodSelectView.focusSearch();
    }

    public void orderSearchFood() {
        foodSelectView.orderSearchFood();
    }

    public void addSelectedFood() {
        orderListView.addSelectedFood();
    }

    public void decSelectedFood() {
        orderListView.decSelectedFood();
    }

    public void preFood() {
        orderListView.preFood();
    }

    public void nextFood() {
        orderListView.nextFood();
    }

    @Override
    public void clearFood() {
        orderListView.clearFood();
        orderListView.reset();
    }

    public void showClearFood() {
        orderListView.showClearFoodView();
    }

    public void showEditOrderMethod() {
        orderListView.showEditOrderMemoView();
    }

    public void showWaitFood() {
        orderListView.showWaitFoodView();
    }

    public void showCancelOrder() {
        orderListView.cancelOrder();
    }

    public void orderFood() {
        foodSelectView.orderFood(0, true);
    }

    @Override
    public boolean isCurrentSelected(SingleItem singleItem) {
        return orderListView.isCurrentSelected(singleItem);
    }

    @Override
    public void inputTempFood() {
        orderListView.inputTempFood();
    }


    /**
     * The order is loaded through invokeLater because this runs from a client task. A null order
     * is ignored.
     */
    private void loadPreOrderInUiThread(final ServerOrder so) {
        if (so != null) {
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    loadPreOrder(so);
                }
            });
        }
    }

    @Override
    public void onShow() {
        // Cleared first so that quantities from an earlier showing are not subtracted again.
        foodNumMap.clear();
        foodSelectView.loadFoodData();
        // A phone order takes precedence over the preordain's order; only one of them is loaded.
        if (phoneOrder != null) {
            loadPhoneOrder(phoneOrder);
        } else if (preordainInfo != null) {
            loadPhoneOrder(preordainInfo.getOrder());
        }
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        context.getMainViewModule().setKeyEventDispatcher(new OrderFoodKeyEventDispatcher(this));
        // The picker's page view listens for event 144 while shown; onClose removes the same
        // listener.
        context.getClientEventModule().addListener(144, foodSelectView.getFoodPageView());
        orderListView.updateTableInfo();
        orderListView.updateTotal();
        focusSearch();
        // A missing table counts as state 0, so it takes the loadPreUiOrder path.
        final int state = clientTable == null ? 0 : clientTable.getState();
        if (snack) {
            orderListView.loadSerial();
            // In snack mode, tables in state 2 or 3 load their existing order. It comes from the
            // picker's stored previous order if there is one, otherwise from the server in a
            // background task. Other states, and non-snack mode, only apply the handed-over UI
            // order.
            if (state == 2 || state == 3) {
                if (foodSelectView.getPreOrder() != null) {
                    loadPreOrder(foodSelectView.getPreOrder());
                } else {
                    context.getClientTaskModule().addClientTask(new ClientTask() {
                        @Override
                        public void doTask(PxClient pc) {
                            ServiceClient sc = pc.getServiceClient();
                            // Servers above version 71 are first asked for the bill order by table
                            // name; a hit ends the task. Otherwise the first order id for the
                            // table is used, and no ids means nothing is loaded.
                            if (pc.getClient().getVersion() > 71) {
                                ClientBillOrder co = sc.getClientOrder(clientTable.getName());
                                if (co != null) {
                                    loadPreOrderInUiThread(co.getOrder());
                                    return;
                                }
                            }
                            String[] orderIds = sc.getOrderIds(clientTable.getName());
                            String billId = null;
                            if (orderIds != null && orderIds.length > 0) {
                                billId = orderIds[0];
                            }
                            if (billId != null) {
                                // Permission is raised on the client before the order details are
                                // requested by bill id.
                                context.getClientTaskModule().upgradePermission(pc);
                                loadPreOrderInUiThread(pc.getOrderClient().getOrderInfo(billId));
                            }
                        }
                    });
                }
            } else {
                loadPreUiOrder();
            }
        } else {
            loadPreUiOrder();
        }
    }

    @Override
    public void onClose() {
        // Undoes the listener registration made in onShow and clears the main view's order-food
        // info.
        context.getClientEventModule().removeListener(144, foodSelectView.getFoodPageView());
        foodSelectView.getFoodPageView().onClose();
        context.getMainViewModule().updateOrderFoodInfo(null);
    }

    @Override
    public void onOrderFoodFail(int errCode, String[] errRet) {
        String foodName = null;
        if (errRet != null && errRet.length > 0) {
            foodName = context.getClientFoodModule().getFoodName(errRet[0]);
        }
        // The toast prefixes the error string from ErrManager. For error code 10179, if the first
        // returned id resolves to a food name, that name is appended.
        context.getMainViewModule().showToast("下单失败，" + ErrManager.getErrStr(errCode) + ((errCode == 10179 && foodName != null) ? "，不足菜品为" + foodName : ""));
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public void updateFoodsView() {
        foodSelectView.updateFoodsView();
    }

    private void loadPreUiOrder() {
        if (preUiOrder != null) {
            // Loaded with the temporary flag true, on top of whatever order was loaded before it.
            orderListView.loadTempOrder(preUiOrder, true);
            preUiOrder = null;
        }
    }


    /**
     * The phone order is loaded first and any handed-over UI order is layered on it. The picker
     * then records the phone order, which getPhoneOrder later returns.
     */
    public void loadPhoneOrder(ServerOrder phoneOrder) {
        orderListView.loadTempOrder(phoneOrder, true);
        loadPreUiOrder();
        foodSelectView.setPhoneOrder(phoneOrder);
    }

    /**
     * The order must be non-null, since its foods are read. Loading it with flag false and setting
     * it on the picker makes getFoodNum start subtracting; its quantities are then added into
     * foodNumMap.
     */
    public void loadPreOrder(ServerOrder preOrder) {
        orderListView.loadTempOrder(preOrder, false);
        foodSelectView.setPreOrder(preOrder);
        loadPreUiOrder();
        loadMap(preOrder.getAllFoods());
    }

    public ServerOrder getPhoneOrder() {
        // Returns the order the picker recorded in loadPhoneOrder, not the phoneOrder field set by
        // setPhoneOrder.
        return foodSelectView.getPhoneOrder();
    }

    @Override
    public void onOrderFoodOk() {
        orderListView.onOrderFoodOk();
        // Clearing the picker's previous order stops getFoodNum from subtracting placed
        // quantities.
        foodSelectView.setPreOrder(null);
    }

    @Override
    public boolean isJoinTableOrderView() {
        return false;
    }

    @Override
    public PreordainInfo getPreordainInfo() {
        return preordainInfo;
    }

    @Override
    public ClientTable[] getClientTables() {
        return null;
    }

    @Override
    public JoinTableInfo getJoinTableInfo() {
        return null;
    }

    @Override
    public RightViewGeter reLoad() {
        // The current temporary order is captured before the module builds a new view, which also
        // becomes the module's current view. The new view's onShow then re-applies these items
        // through preUiOrder.
        ServerOrder order = orderListView.getOrder(true);
        OrderFoodMainView ret = orderFoodViewModuleImpl.newOrderFoodView(clientTable);
        ret.preUiOrder = order;
        return ret;
    }


    @Override
    public void switchCurrentItem(SingleItem item) {
        orderListView.switchCurrentItem(item);
    }

    @Override
    public FoodSelectView getFoodSelectView() {
        return foodSelectView;
    }

    private float getOldFoodNum(String foodId) {
        // Foods absent from the placed order count as 0.
        Float num = foodNumMap.get(foodId);
        return num == null ? 0 : num.floatValue();
    }

    private void loadMap(SingleOrder[] allFoods) {
        if (allFoods != null) {
            HashMap<String, Float> map = foodNumMap;
            // Quantities are added to any existing entry. For example, two lines of one food with
            // 2 and 1.5 give 3.5.
            for (int i = 0; i < allFoods.length; i++) {
                SingleOrder so = allFoods[i];
                String id = so.getFoodId();
                Float old = map.get(so.getFoodId());
                if (old == null) {
                    map.put(id, so.getNum());
                } else {
                    map.put(id, old + so.getNum());
                }
            }
        }
    }

    public void setPhoneOrder(ServerOrder phoneOrder) {
        this.phoneOrder = phoneOrder;
    }

    public void onSerialGetOk(SerialInfo info) {
        orderListView.onSerialGetOk(info);
    }

    public void onSerialGetFail() {
        orderListView.onSerialGetFail();
    }

    @Override
    public boolean isRightShowDialogIng() {
        return showDialog;
    }
}
