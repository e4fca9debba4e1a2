/*
 * Lets the user change the guest count and the assigned waiter, either for one table or for a
 * joined group of tables. show() builds a people counter seeded with the current count, which is
 * the sum over all tables for a joined group, and a waiter selector. onClicked checks that a
 * joined group has at least one guest per table, records the outcome on the shared
 * SimplePreCheckTask and queues this object on confirm. doTask first has the pre-check task
 * upgrade permission, then sends the count and waiter id to the joined-table or service client and
 * shows the result in a toast.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;
import com.px.view.uis.UserSelectView;

/**
 * 修改用餐人数、服务员
 *
 */
public class ModifyOpenTableDialog implements ConfirmListener,
        PermissionClientTask {
    private static final String TAG = "ModifyOpenTableDialog";

    private final PxClientModuleManager context;
    private final ClientTable clientTable;
    /**
     * Supplied by the caller; onClicked gives it this task, the ok flag and the end marker once
     * the dialog is answered.
     */
    private final SimplePreCheckTask simplePreCheckTask;

    /**
     * Filled only by the joined-table constructor, which also sets isJoinTable; that flag decides
     * which client doTask calls and which limits show() applies.
     */
    private ClientTable[] clientTables;
    private boolean isJoinTable;
    private long joinTableId;

    public ModifyOpenTableDialog(PxClientModuleManager context,
                                 ClientTable clientTable, SimplePreCheckTask simplePreCheckTask) {
        this.context = context;
        this.clientTable = clientTable;
        this.simplePreCheckTask = simplePreCheckTask;
    }

    public ModifyOpenTableDialog(PxClientModuleManager context,
                                 ClientTable clientTable, SimplePreCheckTask simplePreCheckTask,
                                 ClientTable[] clientTables, long joinTableId) {
        this(context, clientTable, simplePreCheckTask);
        this.clientTables = clientTables;
        isJoinTable = true;
        this.joinTableId = joinTableId;
    }

    private UserSelectView userInput;
    private NumInput peopleInputV;

    private ILabel newJLabel(String value, LayoutParams labelParams) {
        ILabel ret = context.getUiBuilder().newScaleLabel(value, Color.DARK_GRAY, 18);
        // The same params object is used for both row labels, so it grows to the widest label seen
        // and the two inputs line up.
        labelParams.width = Math.max(labelParams.width, ret.getExpectedSize().width);
        return ret;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout view = ui.newFrameLayout();

        ILineLayout up = ui.newLineLayout();

        LayoutParams labelParams = new LayoutParams(10, -2)
                .setGravity(16)
                .setScaleMargins(ui, 0, 0, 13, 0);
        up.add(newJLabel("就餐人数", labelParams), labelParams);
        ITextField peopleInput = ui.newTextField(String
                .valueOf(getUseNum()));
        LayoutParams inputLayoutParams = new LayoutParams(ui, 150, 50)
                .setGravity(16)
                .setScaleMargins(ui, 20, 0, 20, 0);
        peopleInputV = new NumInput(ui, peopleInput,
                inputLayoutParams, true, ui.scaleFont(40), 0);
        up.add(peopleInputV.getView(), new LayoutParams().setScaleMargins(ui,
                20, 0, 20, 0));
        // The count ranges from 1 to 99 for one table and from 1 to 999 for a joined group; both
        // the counter limits and the typing filter are set, so stepped and typed values obey the
        // same cap.
        peopleInputV.setMinValue(1);
        if (isJoinTable) {
            peopleInputV.setMaxValue(999);
            peopleInput.setEditFilter(new NumEditFilter(0, 0, 999));
        } else {
            peopleInputV.setMaxValue(99);
            peopleInput.setEditFilter(new NumEditFilter(0, 0, 99));
        }

        ILineLayout inputs = ui.newVerticalLineLayout();
        inputs.add(up);

        userInput = new UserSelectView(context);

        ILineLayout down = ui.newLineLayout();
        down.add(newJLabel("服 务 员", labelParams), labelParams);
        down.add(userInput.getView(), new LayoutParams(ui, 0, 50).setScaleMargins(ui, 20, 0, 20, 0)
                .setWeight(1));

        inputs.add(down, new LayoutParams(-1, -2)
                .setScaleMargins(ui, 0, 20, 0, 0));

        view.add(inputs, new LayoutParams(17));

        peopleInput.setFont(ui.newScaleFont(20));
        peopleInput.setHorizontalAlignment(0);
        peopleInput.setEmptyBackGround(true);

        ConfirmDialogView dialog = new ConfirmDialogView(
                context.getMainViewModule(), getTitle(), view)
                .setScalexMargin(40);

        dialog.showScale(600, 360, this, "操作"
                + (isJoinTable ? "桌台：" : "台号：")
                + (isJoinTable ? context.getClientTableModule()
                .getJoinTableNames(joinTableId) : clientTable.getName()));
    }

    @Override
    public boolean onClicked(boolean ok) {
        // For example, 2 guests across 3 joined tables fails because 2 < 3, and the method returns
        // false without touching the pre-check task. A cancel skips the check.
        if (ok && isJoinTable && (int) peopleInputV.getValue() < ArrayTool.arrayLength(clientTables)) {
            context.getMainViewModule().showToast("客人数少于桌数！");
            return false;
        } else {
            // Reached on both confirm and cancel, so the pre-check task always records that this
            // dialog has been answered and with which result.
            simplePreCheckTask.setTask(this);
            simplePreCheckTask.setOk(ok);
            simplePreCheckTask.setEnd(true);
            if (ok) {
                context.getClientTaskModule().addClientTask(this);
            }
        }
        return true;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // Permission is upgraded before any change is sent to the server.
        simplePreCheckTask.upgradePermission(pc);
        int peopleUseNum = (int) peopleInputV.getValue();
        String selectUserId = userInput.getSelectUserId();
        int err;
        if (isJoinTable) {
            err = pc.getJoinTableClient().modifyTable(joinTableId, peopleUseNum, selectUserId);
        } else {
            err = pc.getServiceClient().modifyTable(clientTable.getName(), peopleUseNum, selectUserId);
        }
        // Unless permission was refused, the user sees a toast with either the success message or
        // the error text, and the task reports 0.
        if (!pc.isNoPermission(err)) {
            context.getMainViewModule().showToast(
                    err == 0 ? getTitle() + "成功！" : ErrManager.getErrStr(err));
            err = 0;// 返回成功
        }
        return err;
    }

    /**
     * Nothing is held by this dialog that would need undoing when a permission upgrade is
     * cancelled.
     */
    @Override
    public void onCancelUpgradePermission(int action) {
    }

    private String getTitle() {
        return "改抬头";
    }

    /**
     * For example, joined tables seating 2, 4 and 3 give a starting value of 9. A single table, or
     * a joined group without a table array, uses clientTable's own count.
     */
    private int getUseNum() {
        if (isJoinTable && clientTables != null) {
            int ret = 0;
            for (int i = 0; i < ArrayTool.arrayLength(clientTables); i++) {
                ret += clientTables[i].getUseNum();
            }
            return ret;
        } else {
            return clientTable.getUseNum();
        }
    }
}
