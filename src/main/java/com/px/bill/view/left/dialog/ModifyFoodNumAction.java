/*
 * Builds a dialog for changing the quantity of one order line and, once it is confirmed, sends the
 * new value to the server as a queued client task. show() lays out a numeric field seeded with the
 * line's current amount. When the scale setting is enabled for modification, show() also starts a
 * background loop that polls the scale every 200 ms, converts the reading from kilograms into the
 * line's unit and writes it into the field on the UI thread. onClicked sets the shared end flag
 * that stops that loop and, on confirm, queues this object, whose doTask later reads the field
 * text and calls either the joined-table client or the service client.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.UnitTransfer;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.ElectronicScalesSet;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;

public class ModifyFoodNumAction extends FoodAction {
    private static final String TAG = "ModifyFoodNumAction";

    private ValidateInput numInput;

    /**
     * Set once the dialog is answered, whether confirmed or cancelled; the scale-reading loop
     * checks it on every pass and exits when it is set.
     */
    private boolean end = false;

    public ModifyFoodNumAction(PxClientModuleManager context,
                               ServerOrder serverOrder, SingleOrderItemData singleOrder,
                               ClientTable clientTable) {
        super(context, serverOrder, singleOrder, clientTable);
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Set before the ok check so the scale loop stops on cancel as well as on confirm.
        end = true;
        if (ok) {
            context.getClientTaskModule().addClientTask(this);
        }
        return true;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();

        ElectronicScalesSet set = context.getDeviceModule()
                .getElectronicScalesSet();
        final boolean scales = set.isEnableOnModify();
        // Three decimal places are used only when the scale is enabled for modification and also
        // set to three-place accuracy; in every other case the field shows and accepts two.
        final boolean three = scales && set.isAccuraceThree();
        final String unit = singleOrder.getFoodUnit();

        // center
        ILineLayout view = ui.newLineLayout();
        Font font = ui.newScaleFont(22);

        view.add(ui.newLabel("重量", font),
                new LayoutParams(16)
                        .setScaleMargins(ui, 0, 0, 20, 0));

        numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(
                ui, font, 8194));
        numInput.setText(three ? NumTool.floatString3(singleOrder.getNum())
                : NumTool.floatString(singleOrder.getNum()));
        numInput.setErrColor(ui.getDefaultLabelColor());
        numInput.setErrValue(unit);
        // The cap is whatever kgToUnitMax gives for 99 in this unit, raised to the current amount
        // when that is larger, so the existing value is never above the filter's limit.
        double maxUnit = UnitTransfer.kgToUnitMax(unit, 99);
        numInput.setEditFilter(new NumEditFilter(three ? 3 : 2, 0, Math.max(
                maxUnit, singleOrder.getNum())));
        view.add(numInput.getView(), new LayoutParams(0, -1).setWeight(1));

        if (scales) {
            final ICheckBox stopRead = ui.newCheckBox(ui.scaleFont(26));
            stopRead.setText("停止读取");
            stopRead.setFont(font);
            stopRead.setForeGround(ui.getDefaultLabelColor());

            view.add(stopRead, new LayoutParams(16)
                    .setScaleMargins(ui, 10, 0, 0, 0));
            // While the scale is feeding the field, manual typing is off; ticking the stop box
            // re-enables typing and also makes the loop skip its reads.
            numInput.setEnable(false);
            stopRead.setSelectChangeListener(new SelectChangeListener() {

                @Override
                public void onSelectChange(int id, int selectAction) {
                    numInput.setEnable(stopRead.isChecked());
                }
            });
            // Poll the electronic scale until the dialog closes or reading is stopped
            context.getClientRuntimeModule().excute(new BaseRunTask() {

                @Override
                public void subRun() {
                    StringBuilder sb = new StringBuilder();
                    // stoped comes from BaseRunTask; the 200 ms sleep runs on every pass, even
                    // when reading is paused or the read fails, so end is still checked regularly.
                    while (!end && !stoped) {
                        if (!stopRead.isChecked()) {
                            sb.setLength(0);
                            // Captured once per pass to choose between three-place and two-place
                            // trimming after the value is converted.
                            final boolean isAccuraceThree = set.isAccuraceThree();
                            if (context.getDeviceModule().readNum(sb,
                                    !set.isAccuraceThree())) {
                                String weightStr = sb.toString();
                                final boolean notEmpty = StringTool
                                        .isNotEmpty(weightStr);
                                if (notEmpty) {
                                    // The scale text is taken as kilograms and kgToUnit converts
                                    // it into the line's unit; the result is then trimmed to three
                                    // or two places by the UnitTransfer helpers before display.
                                    double weight = Double.valueOf(weightStr);
                                    double rsWeight = UnitTransfer.kgToUnit(
                                            unit, weight);
                                    sb.setLength(0);
                                    sb.append(rsWeight);
                                    if (isAccuraceThree) {
                                        UnitTransfer.keepNum3UnUP(sb);
                                    } else {
                                        UnitTransfer.keepNum2(sb);
                                    }
                                    String value = sb.toString();
                                    // The field belongs to the UI, so the worker thread hands the
                                    // text over through invokeLater instead of setting it
                                    // directly.
                                    ui.invokeLater(new SetTextTask(numInput
                                            .getInput(), value));
                                }
                            }
                        }
                        IOTool.safeSleep(200);
                    }
                    Log.d(TAG, "end read num");
                }

                @Override
                public String getThreadName() {
                    return "读取电子秤数据线程";
                }
            });
        }

        // main
        IFrameLayout main = ui.newFrameLayout();
        int margin = 70;
        main.add(view,
                new LayoutParams(-1, ui.scaleFont(64))
                        .setScaleMargins(ui, margin, 20, margin, 25).setGravity(
                                16));

        ConfirmDialogView dialog = new ConfirmDialogView(
                context.getMainViewModule(), "改重量", main);
        dialog.showScale(600, 340, this, " " + singleOrder.getName()
                + "　　　  单价：￥" + singleOrder.getPrice() + "/"
                + singleOrder.getFoodUnit());
    }

    @Override
    public int doTask(PxClient pc, int action) {
        int err;
        final boolean isJoinTable = serverOrder.isJoinTable();
        // Joined-table orders address the line by bill id and merge id; ordinary tables use the
        // table name and detail id.
        if (isJoinTable) {
            err = pc.getJoinTableClient().modifyFoodNum(serverOrder.getBillId(),
                    singleOrder.getMergeId(), NumTool.atof(numInput.getText()));
        } else {
            err = pc.getServiceClient().modifyFoodNum(getTableName(),
                    singleOrder.getDetailId(), NumTool.atof(numInput.getText()));
        }
        // A permission failure is returned unchanged. Any other error is shown in a toast and then
        // reported as 0, the same value that is returned on success.
        if (!pc.isNoPermission(err)) {
            if (err != 0) {// 其他错误
                context.getMainViewModule().showToast(
                        "改重量失败，" + ErrManager.getErrStr(err));
            }
            err = 0;// 返回成功
        }
        return err;
    }

}
