/*
 * Builds the bill settlement screen: an order list on the left and payment input on the right,
 * both added to one line layout in the constructor. onShow resets state after the first show,
 * shows a wait indicator, loads the order, and registers the table-event listener and the key
 * dispatcher; onClose removes them. Loading uses a preset ClientBillOrder once or queues a client
 * task that runs getOrderInfo. That method fills serverOrder, billId, preordainInfo and cloud
 * pays, and updateView then passes them to both child views on the UI thread. Most other public
 * methods forward to one of the two child views.
 */
package com.px.bill.view;

import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.ErrManager;
import com.px.bill.view.left.BillOrderListView;
import com.px.bill.view.left.JoinTableBillOrderListView;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.client.ClientTable;
import com.px.client.JoinTableClient;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.ClientEventListener;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.UpgradePermissionInfo;

/**
 * 账单结算界面：左侧账单菜品列表，右侧支付输入
 */
public class BillOrderMainView implements RightViewGeter, ClientEventListener {
    private static final String TAG = "BillOrderMainView";
    private BillOrderListView orderListView;
    protected PayInputView payInputView;
    protected String billId;
    protected ServerOrder serverOrder;
    protected OrderFoodInfo orderFoodInfo;
    /**
     * Lets the first onShow skip reset, because the constructor has just built fresh child views.
     */
    protected boolean first = true;
    protected final ILineLayout view;
    protected final PermissionSaver permissionSaver;
    protected final BillOrderViewModuleImpl billOrderViewModuleImpl;
    protected PreordainInfo preordainInfo;
    protected final BillKeyEventDispatcher billKeyEventDispatcher;
    public boolean isJoinTable;
    protected final PxClientModuleManager context;
    protected JoinTableBillOrderListView joinTableBillOrderListView;
    /**
     * Preloaded order consumed once by the next loadOrderInfo and then set back to null, so later
     * loads query the server.
     */
    protected ClientBillOrder clientBillOrder = null;

    /**
     * Both paths end by running waitView, so onShow must assign it first. When the task gets a
     * no-permission code, the indicator stays up; onCancelUpgradePermission closes it if the
     * upgrade is cancelled.
     */
    protected void loadOrderInfo(final int loadAction) {
        if (clientBillOrder == null || clientBillOrder.getOrder() == null) {
            // Cleared so getOrderInfo resolves the bill again instead of reusing one from an
            // earlier load.
            billId = null;
            context.getClientTaskModule().addClientTask(new PermissionClientTask() {
                @Override
                public int doTask(PxClient pc, int action) {
                    try {
                        final int err = getOrderInfo(pc, loadAction, 0);
                        if (!pc.isNoPermission(err)) {
                            waitView.run();
                        }
                        return err;
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                        waitView.run();
                    }
                    // An exception still closes the wait indicator and reports 0, so the task is
                    // not treated as a permission failure.
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int action) {
                    waitView.run();
                }
            });
        } else {
            try {
                final ServerOrder so = clientBillOrder.getOrder();
                if (so != null) {
                    serverOrder = so;
                    billId = so.getBillId();
                    preordainInfo = clientBillOrder.getPreordain();
                    payInputView.setCloudPays(clientBillOrder.getCloudPays());
                    updateView(loadAction);
                }
                clientBillOrder = null;

            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            waitView.run();
        }
    }

    /**
     * Assigned in onShow from showWaiting and run by loadOrderInfo once loading ends, whether it
     * succeeds or fails.
     */
    private Runnable waitView;

    public BillOrderMainView(PxClientModuleManager context, ClientTable clientTable, BillOrderViewModuleImpl orderFoodViewModuleImpl) {
        this(context, clientTable, orderFoodViewModuleImpl, false);
    }

    /**
     * Fields are set before initView because the child views are given this object and the
     * context. A null table becomes an empty ClientTable so later getName calls have a table to
     * use.
     */
    public BillOrderMainView(PxClientModuleManager context, ClientTable clientTable, BillOrderViewModuleImpl orderFoodViewModuleImpl, boolean isJoinTable) {
        this.context = context;
        this.permissionSaver = new PermissionSaver(context);
        this.billOrderViewModuleImpl = orderFoodViewModuleImpl;
        this.clientTable = clientTable != null ? clientTable : new ClientTable();
        this.isJoinTable = isJoinTable;
        view = context.getUiBuilder().newLineLayout();
        initView();
        context.getMainViewModule().updateView();
        billKeyEventDispatcher = new BillKeyEventDispatcher(this);
    }

    private void initView() {
        addLeftView();
        addRightView();
    }

    protected void addLeftView() {
        this.orderListView = new BillOrderListView(context, this, clientTable);
        final UiBuilder ui = context.getUiBuilder();
        // The left list has a fixed width from scaleFont(294) with a minimum of 200; the right
        // view gets width 0 and weight 30.
        view.add(orderListView.getView(), new LayoutParams(ui.scaleFont(294), -1).setScaleMargins(ui, 0, 0, 18, 18).setMinSize(200, 0));
    }

    protected void addRightView() {
        payInputView = new PayInputView(context, this);
        final UiBuilder ui = context.getUiBuilder();
        view.add(payInputView.getView(), new LayoutParams(0, -1).setWeight(30).setScaleMargins(ui, 0, 0, 15, 18));
    }

    private ClientTable clientTable;

    public void setClientTable(ClientTable clientTable) {
        this.clientTable = clientTable;
        // Keeps this field and the list view on the same table, since events and loads match by
        // this table's name.
        orderListView.setClientTable(clientTable);
    }

    public ClientTable getClientTable() {
        return this.clientTable;
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    protected void reset() {
        permissionSaver.reset();
        // For joined tables the order list is not reset or given the table again.
        if (!this.isJoinTable && orderListView != null) {
            orderListView.reset();
            orderListView.setClientTable(clientTable);
        }
        payInputView.reset();
        serverOrder = null;
        orderFoodInfo = null;
        preordainInfo = null;
    }

    @Override
    public void onShow() {
        if (first) {
            first = false;
        } else {
            reset();
        }
        waitView = context.getMainViewModule().showWaiting(null, "账单信息获取中...");
        loadOrderInfo(5);
        // dataChanged acts only on type 142 events.
        context.getClientEventModule().addListener(this.isJoinTable ? 302 : 142, this);
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        context.getMainViewModule().setKeyEventDispatcher(billKeyEventDispatcher);
    }

    @Override
    public void onClose() {
        context.getClientEventModule().removeListener(this.isJoinTable ? 302 : 142, this);
        context.getMainViewModule().setKeyEventDispatcher(null);
        billOrderViewModuleImpl.clearView();
        context.getMainViewModule().updateOrderFoodInfo(null);
        final IDoubleScreen ds = context.getMainViewModule().getDoubleScreen();
        if (ds != null) {
            ds.closeQrCode();
        }
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Returns a no-permission code so the task can upgrade permissions, and 0 for every other
     * outcome. On versions above 71 it first tries one call that returns the order, preordain and
     * cloud pays together. Otherwise, or if that call fails with 10020, it resolves billId from
     * the table's order ids and fetches each part separately.
     */
    private int getOrderInfo(PxClient pc, final int action, int errCount) {
        permissionSaver.saveUpgradePermissionInfo();
        final ServiceClient sc = pc.getServiceClient();
        JoinTableClient jtc = pc.getJoinTableClient();
        if (pc.getClient().getVersion() > 71)
        {
            permissionSaver.upgradePermission(pc);
            ClientBillOrder clientOrder;
            if (this.isJoinTable) {
                clientOrder = jtc.getClientOrder(getJoinTableInfo().getId());
            } else {
                clientOrder = sc.getClientOrder(clientTable.getName());
            }
            // If the returned order is null, it is logged and the older path below runs.
            if (clientOrder != null) {
                final ServerOrder so = clientOrder.getOrder();
                if (so != null) {
                    serverOrder = so;
                    billId = so.getBillId();
                    preordainInfo = clientOrder.getPreordain();
                    payInputView.setCloudPays(clientOrder.getCloudPays());
                    updateView(action);
                    return 0;
                }
                Log.e(TAG, "%s clientOrder.order == null", clientTable.getName());
            } else {
                final int err = pc.getState();
                if (pc.isNoPermission(err)) {
                    return err;
                }
                // 10020 is the only error that falls through to the older path; other errors are
                // shown and loading stops.
                if (err != 10020) {
                    String errMsg = ErrManager.getErrStr(err);
                    Log.d(TAG, "%s %s", clientTable.getName(), errMsg);
                    context.getMainViewModule().showMessage(errMsg);
                    return 0;
                }
            }
        }
        if (billId == null && !this.isJoinTable) {
            permissionSaver.upgradePermission(pc);
            final String[] orderIds = sc.getOrderIds(clientTable.getName());
            final int err = pc.getState();
            if (pc.isNoPermission(err)) {
                return err;
            }
            permissionSaver.saveUpgradePermissionInfo();
            if (orderIds != null && orderIds.length > 0) {
                // The first id listed for the table is used as the bill.
                billId = orderIds[0];
            } else if (err != 0) {
                context.getMainViewModule().showMessage(ErrManager.getErrStr(err));
                return 0;

            }
        }
        if (billId != null) {
            context.getClientTaskModule().upgradePermission(pc);
            final ServerOrder so = pc.getOrderClient().getOrderInfo(billId);
            final int err = pc.getState();
            if (so == null) {
                if (!pc.isNoPermission(err)) {
                    final String errMsg = "获取账单信息失败," + ErrManager.getErrStr(err);
                    Log.d(TAG, "%s %s %s", clientTable.getName(), billId, errMsg);
                    // 首次失败且错误码为 10097 时，清空账单号重新获取一次
                    if (errCount == 0 && err == 10097) {
                        billId = null;
                        IOTool.safeSleep(10);
                        // The retry passes errCount 1, so the 10097 check fails the second time
                        // and there is at most one retry.
                        return getOrderInfo(pc, action, 1);
                    }
                    context.getMainViewModule().showMessage(errMsg);
                }
            } else {
                serverOrder = so;
                context.getClientTaskModule().upgradePermission(pc);
                CloudPayResult[] cloudPays = pc.getPayMethodClient().getCloudPay(billId);
                payInputView.setCloudPays(cloudPays);
                // Preordain data is fetched only for preordained orders; if none is found,
                // preordainInfo keeps its value, which is null after reset.
                if (so.isPreOrdain()) {
                    PreordainInfo preordain = pc.getPreOrderClient().getPreOrdain(so.getWebTime(), so.getWebOrderId());
                    if (preordain == null) {
                        Log.e(TAG, "%s not found PreordainInfo %s %d", billId, so.getWebOrderId(), so.getWebTime());
                    } else {
                        preordainInfo = preordain;
                    }
                }
                updateView(action);
            }
        }
        return 0;
    }

    /**
     * serverOrder is read when the runnable runs, not when it is queued, so if a newer load
     * finishes first, both views show the newest order.
     */
    protected void updateView(final int action) {
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                orderListView.updateInfo(serverOrder);
                payInputView.updateInfo(serverOrder, action);
            }
        });
    }

    @Override
    public void dataChanged(int type, int action, int cid, Saveable data) {
        // Reacts only to events for this screen's table whose action is not 11. State 2 or 3
        // reloads the bill in place. State 1 stays here in snack mode. State 1 otherwise, and
        // every other state, switches to the table view.
        if (type == 142) {
            final ClientTable table = (ClientTable) data;
            if (action != 11 && table != null && table.getName().equals(clientTable.getName())) {
                switch (table.getState()) {
                    case 1:
                        if (context.getClientSetModule().getRSet().isSnack()) {
                            return;
                        }
                        break;
                    case 2:
                    case 3:
                        loadOrderInfo(action);
                        return;
                }
                context.getMainViewModule().onShowTable();
            }
        }
    }

    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return permissionSaver.getUpgradePermissionInfo();
    }

    public void saveUpgradePermissionInfo() {
        permissionSaver.saveUpgradePermissionInfo();
    }

    public void updateMoney(double needMoney, double singleDiscountMoney) {
        orderListView.updateMoney(needMoney, singleDiscountMoney);
    }

    public void getBillArgInfo(BillArg arg) {
        orderListView.getBillArgInfo(arg);
    }

    public void calc() {
        payInputView.calc();
    }

    public void updateBillArgInfo(BillArg billArg) {
        orderListView.updateBillArgInfo(billArg);
    }

    public void onPrePrint() {
        payInputView.prePrint();
    }

    public void onBill() {
        payInputView.billOrder();
    }

    public void onPrePrintImage() {
        payInputView.prePrintImage();
    }

    public void showOrderFoodView() {
        orderListView.showOrderFoodView();
    }

    public void urgeFood() {
        orderListView.urgeAllFood();
    }

    public void cancelFood() {
        orderListView.cancelAllFood();
    }

    public void modifyTable() {
        orderListView.modifyOpenTable();
    }

    public void mergeTable() {
        orderListView.mergeTable();
    }

    public void switchTable() {
        orderListView.switchTable();
    }

    public OrderFoodInfo getOrderFoodInfo() {
        // Created lazily; reset sets it back to null, so the next call returns a fresh instance.
        if (orderFoodInfo == null) {
            orderFoodInfo = new OrderFoodInfo();
        }
        return orderFoodInfo;
    }

    public void showPayInput(final int inputType) {
        payInputView.showPayInput(inputType);
    }

    public PreordainInfo getPreordainInfo() {
        return preordainInfo;
    }

    public boolean isHaveSingleDiscount() {
        return orderListView.isHaveSingleDiscount();
    }

    public void clearSingleDiscount() {
        orderListView.clearSingleDiscount();
    }

    public void clearOtherDiscount() {
        payInputView.clearOtherDiscount(null);
    }

    public double getTimeDiscount() {
        return orderListView.getTimeDiscount();
    }

    public StringArrayList getWaitFoods() {
        return orderListView.getWaitFoods();
    }

    public StringArrayList getNoChangeWeightFoods() {
        return orderListView.getNoChangeWeightFoods();
    }

    @Override
    public RightViewGeter reLoad() {
        // Builds a new bill view for the same table through the view module.
        return billOrderViewModuleImpl.newBillOrderView(clientTable);
    }

    public void onOk() {
        payInputView.onOk();
    }

    public void onCancel() {
        payInputView.onCancel();
    }

    public UpgradePermissionInfo getSingleDiscountPermission() {
        return orderListView.getSingleDiscountPermission();
    }

    public void setClientBillOrder(ClientBillOrder clientBillOrder) {
        // Takes effect only if set before the next loadOrderInfo, e.g. before onShow.
        this.clientBillOrder = clientBillOrder;
    }

    /**
     * When isJoinTable is true, getOrderInfo calls getId on this result, so it must be non-null in
     * that case.
     */
    public JoinTableInfo getJoinTableInfo() {
        return null;
    }

    public boolean isHaveUseSpacePay() {
        return payInputView.isHaveUseSpacePay();
    }

}
