/*
 * Edits the deposit of a single table, pre-filling the amount and memo from the table's current
 * Deposit. Confirming queues this object as a client task that sends both values through
 * modifyDeposit and reports success or failure by toast. The cancel path and a task that gets past
 * the permission check both end in run, which hands the dialog to context.checkLeak.
 */
package com.px.table.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Deposit;
import com.px.table.view.data.TableData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class DepositDialog implements ConfirmListener, PermissionClientTask {
    private static final String TAG = "DepositDialog";
    private final PxClientModuleManager context;
    private ValidateInput depositInput;
    private ValidateInput depositMemoInput;
    private final TableData tableData;

    public DepositDialog(PxClientModuleManager context, TableData tableData) {
        this.context = context;
        this.tableData = tableData;
    }

    /**
     * Uses newLabel rather than newScaleLabel. Because one labelParams object is shared, its width
     * ends up as the widest label's expected width.
     */
    private ILabel newJLabel(String value, LayoutParams labelParams) {
        ILabel ret = context.getUiBuilder().newLabel(value, Color.DARK_GRAY, 18);
        labelParams.width = Math.max(labelParams.width, ret.getExpectedSize().width);
        return ret;
    }

    private void addDepositInput(ILineLayout inputs, LayoutParams labelParams, int inputHeight) {
        UiBuilder ui = context.getUiBuilder();
        Font font = ui.newScaleFont(18);
        depositInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, 
        		8194));
        // The amount is bounded by NumEditFilter.MAX_MONEY, and the memo by LengthEditFilter(64).
        depositInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
        ILineLayout down = ui.newLineLayout();
        down.add(newJLabel("押　　金", labelParams), labelParams);
        down.add(depositInput.getView(), new LayoutParams(0, inputHeight).setMargins(20,0,20,0).setWeight(1));
        inputs.add(down, new LayoutParams(-1,-2).setMargins(0,20,0,0));
        depositMemoInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
        depositMemoInput.setEditFilter(new LengthEditFilter(64));
        down = ui.newLineLayout();
        down.add(newJLabel("押金备注", labelParams), labelParams);
        down.add(depositMemoInput.getView(), new LayoutParams(0, inputHeight).setMargins(20,0,20,0).setWeight(1));
        inputs.add(down, new LayoutParams(-1,-2).setMargins(0,20,0,0));
        // Requires tableData to carry a ClientTable. With no Deposit on it, both fields keep their
        // initial text.
        Deposit deposit = tableData.getClientTable().getDeposit();
        if(deposit != null) {
            depositInput.setText(NumTool.floatString2(deposit.getMoney()));
            depositMemoInput.setText(deposit.getMemo());
        }
        // The amount field gets focus so an existing deposit can be overwritten right away.
        depositInput.getInput().requestViewFocus();
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        int height = ui.scaleFont(340);
        IFrameLayout view = ui.newFrameLayout();
        LayoutParams labelParams = new LayoutParams(10, -2).setGravity(16).setMargins(0,0, ui.scaleFont(13),0);
        ILineLayout inputs = ui.newVerticalLineLayout();
        addDepositInput(inputs, labelParams, ui.scaleFont(50));
        view.add(inputs, new LayoutParams(ui.scaleFont(400), -2).setGravity(17));
        // The table name is passed to show as an extra caption line.
        new ConfirmDialogView(context.getMainViewModule(), "押  金", view).setScalexMargin(40)
            .show(ui.scaleFont(600), height, this, "台号:  " + tableData.getClientTable().getName());
    }

    @Override
    public boolean onClicked(boolean ok) {
        if(ok) {
            // The server call happens later in doTask, not here.
            context.getClientTaskModule().addClientTask(this);
        }else {
            // Cancel skips the server call but still runs the leak check.
            run();
        }
        return true;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        String tableName = tableData.getClientTable().getName();
        // show always builds both inputs, so the null fallbacks only apply if doTask runs before
        // show.
        float deposit = depositInput == null? 0:NumTool.atof(depositInput.getText());
        String depositMemo = depositMemoInput == null? "":depositMemoInput.getText();
        int err = pc.getServiceClient().modifyDeposit(tableName, deposit, depositMemo);
        // On a missing permission there is no toast and no leak check; only err is returned.
        if(!pc.isNoPermission(err)) {
            if(err==0){
                Log.d(TAG, "modifyDeposit '%s'  %f '%s' ok",tableName, deposit, depositMemo);
                context.getMainViewModule().showToast(tableName + "修改押金成功！");
            }else {
                context.getMainViewModule().showToast(tableName + "修改押金失败, " + ErrManager.getErrStr(err));
            }
            // The leak check runs after both success and server failure.
            run();
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
    }

    public void run() {
        // Reports this dialog, under a label for the deposit screen, to the context's leak check
        // once it is done.
        context.checkLeak(this, "押金信息界面");
    }
}
