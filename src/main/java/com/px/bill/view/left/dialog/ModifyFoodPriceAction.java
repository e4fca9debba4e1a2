/*
 * Builds a dialog for changing the unit price of one order line, with a label that restores the
 * dish's base price, and on confirm queues itself so doTask can send the new price through the
 * service client. show() seeds the field with the line's current price and limits input to two
 * decimals, up to NumEditFilter.MAX_MONEY. onClick writes the food info's price, converted by
 * intToFloat2, back into the field. onClicked queues the task only when the dialog is confirmed.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;

public class ModifyFoodPriceAction extends FoodAction implements ClickListener {
    private static final String TAG = "ModifyFoodPriceAction";

    private ValidateInput priceInput;

    /**
     * Id set on the reset label, which is the only view this class registers itself on as a click
     * listener.
     */
    private final int CMD_RESET_PRICE = 1;

    public ModifyFoodPriceAction(PxClientModuleManager context,
                                 ServerOrder serverOrder, SingleOrderItemData singleOrder,
                                 ClientTable clientTable) {
        super(context, serverOrder, singleOrder, clientTable);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();

        // center
        ILineLayout view = ui.newLineLayout();
        Font font = ui.newScaleFont(22);

        view.add(ui.newLabel("单价", font),
                new LayoutParams(16)
                        .setScaleMargins(ui, 0, 0, 20, 0));

        priceInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(
                ui, font, 8194));
        priceInput.setText(singleOrder.getPrice());
        priceInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));

        ILabel change = ui.newLabel("还原原价", ui.newScaleFont(20));
        change.setHorizontalAlignment(0);
        change.setBackGround(new Color(0x88ffffff, true));
        change.setId(CMD_RESET_PRICE);
        change.setCursor(12);
        change.setOnClickListener(this);
        change.setBackGround(new Color(0x66f08914, true));

        // The reset label is added into the input's own layout after the text field, 90 scaled
        // units wide and as tall as the input.
        priceInput.getLayout().add(
                change,
                new LayoutParams(ui.scaleFont(90), -1)
                        .setGravity(16)
                        .setScaleMargins(ui, 5, 5, 5, 5));

        view.add(priceInput.getView(), new LayoutParams(0, -1).setWeight(1));

        view.add(ui.newLabel("元", font), new LayoutParams(16)
                .setScaleMargins(ui, 14, 0, 0, 0));

        // main
        IFrameLayout main = ui.newFrameLayout();
        int margin = 70;
        main.add(view,
                new LayoutParams(-1, ui.scaleFont(64))
                        .setScaleMargins(ui, margin, 20, margin, 25).setGravity(
                                16));

        ConfirmDialogView dialog = new ConfirmDialogView(
                context.getMainViewModule(), "改价", main);
        dialog.showScale(600, 340, this, " " + singleOrder.getName()
                + "　　　  单价：￥" + singleOrder.getPrice() + "　　　  会员价：￥"
                + singleOrder.getVipPrice());
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // There is no joined-table branch here: the price always goes through getServiceClient
        // with the table name and detail id.
        int err = pc.getServiceClient().modifyFoodPrice(getTableName(),
                singleOrder.getDetailId(), NumTool.atof(priceInput.getText()));
        // A permission failure is returned as is. Any other error is shown in a toast and then
        // reported as 0.
        if (!pc.isNoPermission(err)) {
            if (err != 0) {// 其他错误
                context.getMainViewModule().showToast(
                        "改价失败，" + ErrManager.getErrStr(err));
            }
            err = 0;// 返回成功
        }
        return err;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 还原原价");
        // The base price comes from the line's food info, not from the line itself, and is passed
        // through intToFloat2 to produce the text the field accepts.
        priceInput.setText(NumTool.intToFloat2(singleOrder.getSingleOrder()
                .getFoodInfo().getPrice()));
    }
}
