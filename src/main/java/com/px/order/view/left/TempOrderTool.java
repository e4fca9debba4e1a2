/*
 * Saves, lists and restores temporary orders for an OrderListView. Server calls run inside
 * ClientTask objects queued on the client task module. Any UI work they trigger is posted back
 * with invokeLater, so dialogs, toasts and list changes happen after the server replies.
 * loadTempOrder rebuilds list items from a ServerOrder, loading single dishes first and then
 * combos. Each one is resolved to a FoodLabelData, which creates the item.
 */
package com.px.order.view.left;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.dialog.LoadTempOrderView;
import com.px.view.uis.ConfirmDialogView;

/**
 * 临时订单处理
 */
public class TempOrderTool
{
    private static final String TAG = "TempOrderTool";
    private final OrderListView orderListView;

    public TempOrderTool(OrderListView orderListView)
    {
        this.orderListView = orderListView;
    }

    /**
     * 显示序号列表
     */
    public void showLoadOrderView()
    {
        // Requests temporary orders with the arguments 0 and 9999. When the result is null or
        // empty, nothing is shown and no message appears. Otherwise a dialog titled "取 单", with
        // buttons "作废" and "取单" and a close button, hosts a LoadTempOrderView, and its updateView
        // runs after the dialog is shown.
        PxClientModuleManager context = orderListView.getContext();
        context.getClientTaskModule().addClientTask(new ClientTask()
        {
            @Override
            public void doTask(PxClient pc)
            {
                ServerOrder[] tempOrders = pc.getOrderClient().listTempOrder(0, 9999);
                if (tempOrders != null && tempOrders.length > 0)
                {
                    context.getUiBuilder().invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            LoadTempOrderView view = new LoadTempOrderView(tempOrders, orderListView);
                            new ConfirmDialogView(context.getMainViewModule(), "取 单", view.getView())
                                    .setButton("作废", "取单").setHaveCloseButton(true).showScale(800, 600, view);
                            view.updateView();
                        }
                    });
                }
            }
        });
    }

    /**
     * 存单
     */
    public void saveOrder()
    {
        // getOrder(true) may return null, and in that case nothing is sent.
        ServerOrder serverOrder = orderListView.getOrder(true);
        if (serverOrder != null)
        {
            PxClientModuleManager context = orderListView.getContext();

            context.getClientTaskModule().addClientTask(new ClientTask()
            {
                @Override
                public void doTask(PxClient pc)
                {
                    int ret = pc.getOrderClient().addTempOrder(serverOrder);
                    Log.a(TAG, "add ServerOrder ret = %d %s", ret, ErrManager.getErrStr(ret));
                    // The return code is logged on the task side before the UI step. A return of 0
                    // clears the list, calls onSaveOrderOk and shows a success toast. Any other
                    // code shows a failure toast with ErrManager's text.
                    context.getUiBuilder().invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (ret == 0)
                            {
                                orderListView.clearFood();
                                orderListView.onSaveOrderOk();
                                context.getMainViewModule().showToast("存单成功!");
                            }
                            else
                            {
                                context.getMainViewModule().showToast("存单失败," + ErrManager.getErrStr(ret));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载临时订单
     * @param tOrder 临时订单
     * @param phoneOrder 是否是电话单
     */
    public void loadTempOrder(ServerOrder tOrder, boolean phoneOrder)
    {
        if (tOrder != null)
        {
            // Everything below works on the result of tOrder.copy() rather than on tOrder itself.
            ServerOrder tmpOrder = tOrder.copy();
            // Phone orders keep the current serial info. Other orders show the serial id formatted
            // by NumTool.getID with 4, along with the order time.
            if (!phoneOrder)
                orderListView.setTempSerialInfo(NumTool.getID(tmpOrder.getSerialId(), 4), tmpOrder.getOrderTime());
            orderListView.getMethodData().loadMethod(tmpOrder.getMemo(), tmpOrder.getReoptReason());
            ComboOrder[] combos = tmpOrder.getComboFoods();
            SingleOrder[] singles = tmpOrder.getFoods();
            if (singles != null)
            {
                for (int i = 0; i < singles.length; i++)
                {
                    SingleItem item = loadSingleItem(singles[i]);
                    if (item != null)
                    {
                        orderListView.addFood(item, false);
                    }
                }
            }
            if (combos != null)
            {
                for (int i = 0; i < combos.length; i++)
                {
                    ComboOrder combo = combos[i];
                    SingleOrder[] details = combo.getDetails();
                    // Detail quantities become per-combo amounts before loading. For example, a
                    // combo with num 2 and a detail with num 4 leaves the detail at 2.
                    for (int j = 0, len = (details == null ? 0 : details.length); j < len; j++)
                    {
                        details[j].setNum(details[j].getNum() / combo.getNum());
                    }
                    // A combo that cannot be resolved returns null and is skipped, so the rest of
                    // the order still loads.
                    SingleItem item = loadComboItem(combos[i]);
                    if (item != null)
                    {
                        orderListView.addFood(item, false);
                    }
                }
            }
            orderListView.delFood(null);
        }
    }

    private SingleItem loadSingleItem(SingleOrder so)
    {
        SingleItem ret = null;
        if (so != null)
        {
            FoodLabelData data;
            if (so.isTemp())
            {
                Food food = new Food();
                food.getCommodity().copyData(so.getFoodInfo());
                data = new SingleFoodLabelData(orderListView.getOrderView().getContext(), food, orderListView.getOrderView());
            }
            else
            {
                data = orderListView.getOrderView().findFood(so.getFoodId(), false);
            }
            if (data != null)
            {
                ret = data.newOrderView();
                ret.loadSingleData(so);
            }
            else
            {
                Log.e(TAG, "loadTmpOrder fail single = %s", so);
            }
        }
        return ret;
    }

    private SingleItem loadComboItem(ComboOrder combo)
    {
        SingleItem ret = null;
        if (combo != null)
        {
            String foodId = combo.getFoodId();
            FoodLabelData data = orderListView.getOrderView().findFood(foodId, true);
            if (data != null)
            {
                ret = data.newOrderView();
                ret.loadComboData(combo);
            }
            else
            {
                Log.e(TAG, "loadTmpOrder fail combo = %s", combo);
            }
        }
        return ret;
    }
}
