/*
 * Lets the user pick one of several saved temporary orders and then load or discard it. The left
 * pane pages through the orders, sorted by serial id. The right pane pages through the selected
 * order's combos and foods, with a count, total money and waiter id beneath them. The left-row
 * data holds this object, which owns selectedOrder. setSelectedOrder refreshes the right pane and
 * repaints the list. onClicked queues deletion of the chosen temporary order on the server on
 * confirm or cancel alike, and on confirm also loads it into the order list view.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.TempOrderData;
import com.px.order.data.TempSingleOrderData;
import com.px.order.view.left.OrderListView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LoadTempOrderView implements ConfirmListener {
    private static final String TAG = "LoadTempOrderView";

    private final ILineLayout view;

    private final OrderListView orderListView;

    /**
     * Holds the caller's array after the constructor has sorted it in place.
     */
    private final ServerOrder[] tempOrders;

    private PageViewWithButton orderList;

    private IPageView singles;
    private ILineLayout rightBottom;

    private ILabel foodNumLabel;
    private ILabel moneyLabel;

    private ILabel userLabel;

    private ServerOrder selectedOrder;

    public LoadTempOrderView(ServerOrder[] tempOrders,
                             OrderListView orderView) {
        // Sorts ascending by serial id. For example, ids 7, 3 and 5 become 3, 5 and 7, and order 3
        // starts out selected.
        Arrays.sort(tempOrders, new Comparator<ServerOrder>() {
            @Override
            public int compare(ServerOrder o1, ServerOrder o2) {
                return o1.getSerialId() - o2.getSerialId();
            }
        });

        this.tempOrders = tempOrders;
        this.orderListView = orderView;
        // The array must hold at least one order, or this index throws.
        this.selectedOrder = tempOrders[0];

        UiBuilder ui = orderView.getContext().getUiBuilder();
        view = ui.newLineLayout();
        // The order of these calls matters. addRight creates the labels, the singles view and
        // rightBottom that loadOrderInfo writes to.
        addLeft(ui);
        addRight(ui);

        loadOrderInfo();
    }

    private void addLeft(final UiBuilder ui) {
        final Font rightLabelFont = ui.newScaleFont(14);
        final Font leftLabelFont = ui.newScaleFont(1, 14);

        final Color bkColor = new Color(0xffe5e5f0);
        final Color selectColor = new Color(0xfffa8c00);

        // Each row spans the full width at a scaled height of 60, with no margins.
        ViewFactory tempOrderFactory = new ViewFactory<TempOrderView>() {
            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public int getItemHeight(int width, int height) {
                return ui.scaleFont(60);
            }

            @Override
            public TempOrderView newView() {
                return new TempOrderView(ui, bkColor, selectColor, leftLabelFont, rightLabelFont);
            }

            @Override
            public int getXMargin(int width) {
                return 0;
            }

            @Override
            public int getYMargin(int height) {
                return 0;
            }
        };

        // The title embeds the number of orders passed in.
        orderList = new PageViewWithButton<>(ui, "共有" + tempOrders.length + "单可取", tempOrderFactory, true,
                ui.scaleFont(12), null);
        orderList.getView().setBackGroundColor(0xffe5e5f0);

        view.add(orderList.getView().toJPanel(), new LayoutParams(0, -1).setScaleMargins(ui, 20, 0,50,0).setWeight(200));

        ArrayList<Object> datas = new ArrayList<>();
        for(int i = 0; i < tempOrders.length; i++) {
            // Each row's data gets this dialog, the holder of the current selection.
            datas.add(new TempOrderData(tempOrders[i], this));
        }
        orderList.setDatas(datas);
    }

    private ILabel newJLabel(UiBuilder ui, String label, boolean center) {
        ILabel ret = ui.newLabel(label, ui.newScaleFont(18));
        if(center) {
            ret.setHorizontalAlignment(0);
        }
        return ret;
    }

    private void addRight(UiBuilder ui) {
        ILineLayout right = ui.newVerticalLineLayout();

        IFrameLayout top = ui.newFrameLayout();
        top.setBackGroundColor(0xffe5e5f0);
        ILineLayout center = ui.newLineLayout();
        // Header columns with weights 2:1:1.
        center.add(newJLabel(ui, "名称", true), new LayoutParams().setWeight(2));
        center.add(newJLabel(ui, "数量", true), new LayoutParams().setWeight(1));
        center.add(newJLabel(ui, "单价", true), new LayoutParams().setWeight(1));
        top.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 8, 0,8));

        right.add(top.toJPanel(), new LayoutParams(-1,-2));


        final Font labelFont = ui.newScaleFont(18);

        ViewFactory tempSingleFactory = new ViewFactory<TempSingleOrderView>() {
            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public int getItemHeight(int width, int height) {
                return ui.scaleFont(40);
            }

            @Override
            public TempSingleOrderView newView() {
                return new TempSingleOrderView(ui, labelFont);
            }

            @Override
            public int getXMargin(int width) {
                return 0;
            }

            @Override
            public int getYMargin(int height) {
                return 0;
            }
        };

        singles = ui.newPageView(tempSingleFactory);
        // A single PageInfoView both listens to the singles page view and sits in the bottom bar,
        // so it tracks that view's page state.
        PageInfoView pi = new PageInfoView(ui, singles, true, true, null);
        singles.setPageViewListener(pi);

        right.add(singles, new LayoutParams(-1, 0).setWeight(1));
        right.add(rightBottom = newRightBottom(ui, pi), new LayoutParams(-1, -2));

        view.add(right, new LayoutParams(0, -1).setScaleMargins(ui, 0,0,20,0).setWeight(500));
    }

    private ILineLayout newRightBottom(UiBuilder ui, PageInfoView pi) {
        ILineLayout ret = ui.newVerticalLineLayout();
        IFrameLayout up = ui.newFrameLayout();
        Font font = ui.newScaleFont(1, 18);
        // Creating these labels here is what assigns the label fields that loadOrderInfo sets text
        // on.
        up.add(foodNumLabel = ui.newLabel("", font));
        up.add(moneyLabel = ui.newLabel("", font), new LayoutParams().setGravity(5));
        ret.add(up, new LayoutParams(-1,-2).setScaleMargins(ui, 10, 5, 10,20));

        IFrameLayout down = ui.newFrameLayout();
        down.add(userLabel = ui.newLabel("", font));
        down.add(pi.getView(), new LayoutParams().setGravity(5));
        ret.add(down, new LayoutParams(-1,-2).setScaleMargins(ui, 10, 5, 10,20));
        return ret;
    }

    @Override
    public boolean onClicked(boolean ok) {
        // With nothing selected, no task is queued. The method returns false for ok and true for
        // cancel.
        if(selectedOrder == null) {
            return !ok;
        }

        final String serialId = String.valueOf(selectedOrder.getSerialId());
        // Deletion is queued for confirm and cancel alike. The serial id is turned into a string
        // up front for the task. The PxClient comes from the client task module.
        orderListView.getContext().getClientTaskModule().addClientTask(new ClientTask() {
            @Override
            public void doTask(PxClient pc) {
                int ret = pc.getOrderClient().delTempOrder(serialId);
                Log.d(TAG, "del tmpOrder ret = %d", ret);
            }
        });

        // Only confirm loads the order. It passes false as loadTempOrder's second argument.
        if(ok) {
            orderListView.loadTempOrder(selectedOrder, false);
        }
        return true;
    }

    public ServerOrder getSelectedOrder() {
        return selectedOrder;
    }

    public void setSelectedOrder(ServerOrder serverOrder) {
        // Comparison is by reference. Picking the already selected order skips the reload. A
        // change repaints the left list as well as filling the right pane.
        if(selectedOrder != serverOrder) {
            selectedOrder = serverOrder;
            loadOrderInfo();
            orderList.getView().repaint();
        }
    }

    private void loadOrderInfo() {
        ArrayList<Object> datas = new ArrayList<>();
        ServerOrder order = selectedOrder;
        int num = 0;
        float money = 0;
        String user = "";
        if(order != null) {
            // Combos are listed before foods. The count is the number of entries, not a sum of
            // quantities. For example, 2 combos and 3 foods give 5 rows and a count of 5. A null
            // order leaves the count and money at zero, the user empty and the list empty.
            SingleOrder[] foods = order.getFoods();
            ComboOrder[] combos = order.getComboFoods();
            if(combos != null) {
                for(int i = 0; i < combos.length; i++) {
                    datas.add(new TempSingleOrderData(combos[i]));
                }
                num += combos.length;
            }
            if(foods != null) {
                for(int i = 0; i < foods.length; i++) {
                    datas.add(new TempSingleOrderData(foods[i]));
                }
                num += foods.length;
            }

            money = order.getMoney();
            user = order.getWaiterId();
        }
        foodNumLabel.setText("已点餐品：" + num);
        moneyLabel.setText("总额：￥ " + NumTool.floatString(money));
        userLabel.setText("收银员：" + user);
        singles.setDatas(datas);

        // Lays out the bottom bar again, because the new label texts may change its sizes.
        rightBottom.doLayout();
    }

    public ILineLayout getView() {
        return view;
    }

    public void updateView() {
        orderList.updatePageView();

    }
}
