/*
 * Shows a confirmation dialog that lists, per data category, the current count next to the
 * incoming count, and sends the user's accept or cancel decision to the server. show() builds the
 * header and list, opens the dialog with this object as its ConfirmListener, then queues a
 * CMD_GET_UPDATE_INFO client task. doTask receives a PxClient, calls upgradePermission first, then
 * dispatches on the command code. getUpdateInfo hands the diff to updateInfo through invokeLater.
 * onClicked queues the confirm or cancel command. confirmUpdate reports the result and, after a
 * successful update, returns to the login view and drops the connection. waitView is shared
 * between onClicked, confirmUpdate and onCancelUpgradePermission.
 */
package com.px.more.view.update;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.IOTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.BackUpInfo;
import com.px.db.SetUpdateDiff;
import com.px.more.view.update.backup.SetBackUpItemData;
import com.px.more.view.update.backup.SetBackUpItemView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.ArrayList;

public class UpdateConfirmView implements PermissionClientTask, ConfirmListener {
    /**
     * Command codes passed as the type argument of addClientTask and matched again in doTask's
     * switch.
     */
    private static final int CMD_CONFIRM_UPDATE = 1;
    private static final int CMD_CANCEL_UPDATE = 2;
    private static final int CMD_GET_UPDATE_INFO = 3;

    private static final String TAG = "UpdateConfirmView";

    private final PxClientModuleManager context;
    private final UpgradePermissionInfo upgradePermissionInfo;
    /**
     * Assigned in show() before the info task is queued, so updateInfo always finds a list to
     * fill.
     */
    private PageViewWithButton<SetBackUpItemView, SetBackUpItemData> items;
    /**
     * Handle returned by showWaiting, set only when the user presses ok; it is run when a confirm
     * or cancel task finishes or when a permission upgrade is cancelled.
     */
    private Runnable waitView;

    public UpdateConfirmView(PxClientModuleManager context, UpgradePermissionInfo upgradePermissionInfo) {
        super();
        this.context = context;
        this.upgradePermissionInfo = upgradePermissionInfo;
    }

    /**
     * Header label with a scaled 18 font; the center flag only decides whether
     * setHorizontalAlignment(0) is applied.
     */
    private ILabel newJLabel(String label, boolean center) {
        ILabel ret = context.getUiBuilder().newLabel(label, context.getUiBuilder().newScaleFont(18));
        if (center) {
            ret.setHorizontalAlignment(0);
        }
        return ret;
    }

    public void show() {
        final UiBuilder ui = context.getUiBuilder();
        ILineLayout right = ui.newVerticalLineLayout();
        IFrameLayout top = ui.newFrameLayout();
        top.setBackGroundColor(-1710608);
        ILineLayout center = ui.newLineLayout();
        // Header weights 2:1:1 match SetBackUpItemView's left, center and right weights when
        // haveCenter is true, which newView below passes, so the header and row columns line up.
        center.add(newJLabel("    类型", false), new LayoutParams().setWeight(2));
        center.add(newJLabel("当前数量", true), new LayoutParams().setWeight(1));
        center.add(newJLabel("更新数量", true), new LayoutParams().setWeight(1));
        top.add(center, new LayoutParams(-1, -2)
                .setScaleMargins(ui, 0, 8, 0, 8));


        // One Font instance is shared by every row view the factory creates.
        final Font labelFont = ui.newScaleFont(18);

        // Each row takes the full width and a scaled height of 40, with no margins. Every row is
        // built with haveCenter true, so the old-count column is shown.
        items = new PageViewWithButton<SetBackUpItemView, SetBackUpItemData>(ui, "", new ViewFactory<SetBackUpItemView>() {

            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public int getItemHeight(int width, int height) {
                return ui.scaleFont(40);
            }

            @Override
            public SetBackUpItemView newView() {
                return new SetBackUpItemView(ui, labelFont, true);
            }

            @Override
            public int getXMargin(int width) {
                return 0;
            }

            @Override
            public int getYMargin(int height) {
                return 0;
            }

        });

        // The header's scaled right margin is 60 when items.isPageView() is true and 0 otherwise.
        right.add(top.toJPanel(), new LayoutParams(-1, -2)
                .setScaleMargins(ui, 0, 0, items.isPageView() ? 60 : 0, 0));
        // Height 0 with weight 1 makes the list take the vertical space left under the header.
        right.add(items.getView(), new LayoutParams(-1, 0).setWeight(1));

        IFrameLayout view = ui.newFrameLayout();
        view.add(right, new LayoutParams(-1, -1).setScaleMargins(ui, 25, 0, 25, 0));

        // The scaled width is 600. Button presses come back to onClicked.
        new ConfirmDialogView(context.getMainViewModule(), "数据更新确认", view).showScale(600, this);
        // The fetch is queued after the dialog is shown, so the list stays empty until
        // getUpdateInfo posts a diff.
        context.getClientTaskModule().addClientTask(this, CMD_GET_UPDATE_INFO);
    }

    /**
     * Builds the rows in a fixed order as (label, new count, old count). Area, table and
     * service-charge rows are left out when the RSet reports isSnack. Example: a food count of 10
     * before and 12 after shows "10" in the center column and "12" in red on the right. This
     * method is only reached through invokeLater.
     */
    private void updateInfo(final SetUpdateDiff diff) {
        ArrayList<SetBackUpItemData> datas = new ArrayList<SetBackUpItemData>();
        BackUpInfo info = diff.getNewInfo();
        BackUpInfo old = diff.getOldInfo();
        datas.add(new SetBackUpItemData("菜品", info.getFoodNum(), old.getFoodNum()));
        datas.add(new SetBackUpItemData("套餐", info.getComboNum(), old.getComboNum()));
        datas.add(new SetBackUpItemData("原因备注", info.getDicNum(), old.getDicNum()));
        datas.add(new SetBackUpItemData("时段菜活动", info.getFoodActivityNum(), old.getFoodActivityNum()));

        if (!context.getClientSetModule().getRSet().isSnack()) {
            datas.add(new SetBackUpItemData("分区", info.getAreaNum(), old.getAreaNum()));
            datas.add(new SetBackUpItemData("桌台", info.getTableNum(), old.getTableNum()));
        }

        datas.add(new SetBackUpItemData("付款方式", info.getPayMethodNum(), old.getPayMethodNum()));
        datas.add(new SetBackUpItemData("折扣方案", info.getDiscountNum(), old.getDiscountNum()));

        if (!context.getClientSetModule().getRSet().isSnack()) {
            datas.add(new SetBackUpItemData("服务费", info.getServiceChargeNum(), old.getServiceChargeNum()));
        }

        datas.add(new SetBackUpItemData("用户", info.getUserNum(), old.getUserNum()));
        datas.add(new SetBackUpItemData("用户组", info.getUserGroupNum(), old.getUserGroupNum()));
        datas.add(new SetBackUpItemData("打印大类信息", info.getPrintCategoryNum(), old.getPrintCategoryNum()));
        items.setDatas(datas);
        items.updatePageView();
    }

    @Override
    public int doTask(PxClient pc, int type) {
        // A null client does nothing and returns 0.
        if (pc != null) {
            // Runs before every command, so permission upgrading applies to the fetch as well as
            // to confirm and cancel.
            context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);
            switch (type) {
                case CMD_CONFIRM_UPDATE:
                    return confirmUpdate(pc, true);
                case CMD_CANCEL_UPDATE:
                    return confirmUpdate(pc, false);
                case CMD_GET_UPDATE_INFO:
                    return getUpdateInfo(pc);
            }
        }
        // Unknown command types, and commands that finish normally, return 0.
        return 0;
    }


    /**
     * Reads the diff first and then takes pc.getState() as the error code. A success with a null
     * diff leaves the list unchanged. A no-permission error is returned to the caller. Any other
     * error shows a toast and returns 0.
     */
    private int getUpdateInfo(PxClient pc) {
        final SetUpdateDiff diff = pc.getUpdateClient().getSetUpdateDiff();
        int err = pc.getState();
        if (err == 0) {
            if (diff != null) {
                context.getUiBuilder().invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        updateInfo(diff);
                    }
                });
            }
        } else {
            if (pc.isNoPermission(err)) {
                return err;
            }
            context.getMainViewModule().showToast("获取数据更新信息失败," + ErrManager.getErrStr(err));
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            waitView = context.getMainViewModule().showWaiting(null, "数据更新中...");
        }
        context.getClientTaskModule().addClientTask(this, ok ? CMD_CONFIRM_UPDATE : CMD_CANCEL_UPDATE);
        return true;
    }

    private void close() {

    }

    /**
     * Sends the decision through confirmSetUpdate. On success it shows a toast, and for an update
     * it switches to the login view, closes the connection and stops the event listener, in that
     * order. A no-permission error returns early, before waitView runs. Any other error shows a
     * failure toast. waitView is null-checked because a cancel never sets it.
     */
    private int confirmUpdate(PxClient pc, boolean update) {
        int err = pc.getUpdateClient().confirmSetUpdate(update);
        if (err == 0) {
            close();
            context.getMainViewModule().showToast(update ? "数据更新成功！" : "数据更新已取消！");
            if (update) {
                // Pauses 1000 ms after the success toast before switching to the login view.
                IOTool.safeSleep(1000L);
                context.getLoginViewModule().showLoginView();
                context.getClientTaskModule().closeConnection();
                context.getClientEventModule().stopListener();
            }
        } else {
            if (pc.isNoPermission(err)) {
                return err;
            }
            if (!update) {
                close();
            }
            context.getMainViewModule().showToast((update ? "数据更新失败," : "取消数据更新失败，") + ErrManager.getErrStr(err));
        }
        if (waitView != null) {
            waitView.run();
        }
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        close();
        if (waitView != null) {
            waitView.run();
        }
    }

}
