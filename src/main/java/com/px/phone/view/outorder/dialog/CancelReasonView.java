/*
 * Lets the user pick a cancel reason for a takeaway order and sends the cancellation as a
 * background permission task. getReasons builds single-select items from the order type's reasons,
 * or from a built-in list when the type is unknown, and always adds an "other" entry last. The
 * item closures share the selected field, and show preselects the first item. showOpResult is a
 * static helper that reports an operation result, and BillOutOrderView uses it as well.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.order.out.OutOrderType;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public final class CancelReasonView implements ConfirmListener, PermissionClientTask {

    private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
    private final PxClientModuleManager context;
    private final OutOrderInfo outOrder;
    /**
     * Compared by identity against each item's IDic. Set to the first reason before the dialog
     * opens, so doTask always has a selection.
     */
    private IDic selected;
    private IDic other;
    private Runnable waitView;

    public CancelReasonView(PxClientModuleManager context, OutOrderInfo outOrder) {
        this.context = context;
        this.outOrder = outOrder;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        final PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(220, 60);
        final ILineLayout view = ui.newVerticalLineLayout();
        view.add((reasons = new PageViewWithButton<>(ui, "", factory)).getView(),
                new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));

        final List<SelectItemData> reasonDatas = getReasons();
        // setDatas runs later on the UI queue, while the preselect below runs at once. The
        // selection therefore already exists when the page view is first filled.
        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                reasons.setDatas(reasonDatas);
                reasons.updatePageView();
            }
        });
        // Never out of range, because getReasons always appends the other entry and so returns at
        // least one item.
        reasonDatas.get(0).onClicked(null);

        IFrameLayout main = ui.newFrameLayout();
        final int margin = 30;
        main.add(view, new LayoutParams(-1, -1)
                .setScaleMargins(ui, margin, 0, margin, 5));
        new ConfirmDialogView(context.getMainViewModule(), "取消原因",
                main.toJPanel())
                .setButton("取消", "确认")
                .setHaveSplitLine(false)
                .showScale(480, this);
    }

    /**
     * @return 原因列表
     */
    private List<SelectItemData> getReasons() {
        ArrayList<SelectItemData> datas = new ArrayList<>();
        OutOrderType type = context.getClientPhoneOrderModule().
                getOutOrderType(outOrder.getType());
        String[] mReasons;
        if (type == null) {
            mReasons = new String[]{"用户致电要求", "太远无法配送",
                    "主要菜品缺失", "与用户协商一致"};
        } else {
            mReasons = type.getCancelReasons();
        }
        if (mReasons != null) {
            for (int i = 0; i < mReasons.length; i++) {
                datas.add(newSelectItemData(new IDic("" + i, mReasons[i])));
            }
        }
        other = new IDic("", "其他原因");
        datas.add(newSelectItemData(other));
        return datas;
    }

    /**
     * The page view is refreshed only when the selection actually changes, so clicking the
     * selected item again does nothing.
     */
    private SelectItemData newSelectItemData(final IDic reason) {
        return new BaseSelectItemData() {

            @Override
            public boolean isSelected() {
                return selected == reason;
            }

            @Override
            public String getContent() {
                return reason.getContent();
            }

            @Override
            public void onClicked(ViewItem<SelectItemData> item) {
                if (selected != reason) {
                    selected = reason;
                    reasons.updatePageView();
                }
            }

        };
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            waitView = context.getMainViewModule()
                    .showWaiting(null, "外卖取消中...");
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        CloudOpRet ret = pc.getOutOrderClient().cancelOutOrder(outOrder.getId(),
                selected.toString());
        int err = pc.getState();
        if (!pc.isNoPermission(err)) {
            // Called here only to hide the waiting view before the result message appears.
            onCancelUpgradePermission(action);
            showOpResult(context, "取消外卖单", err, ret, true);
            err = 0;
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        waitView.run();
    }

    /**
     * On success a message appears only when showOk is set. On failure the text comes from
     * ErrManager for err when opRet is null, and from opRet's own error message otherwise.
     */
    public static void showOpResult(PxClientModuleManager context,
                                    String op,
                                    int err, CloudOpRet opRet, boolean showOk) {
        if (opRet != null && opRet.isSuccess()) {
            if (showOk) {
                context.getMainViewModule().showMessage(op + "成功");
            }
        } else {
            context.getMainViewModule().showMessage(op + "失败，"
                    + (opRet == null ? ErrManager.getErrStr(err) : opRet.getErrorMsg()));
        }
    }

}
