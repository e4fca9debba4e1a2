/*
 * Lets the user choose which parts of one backup to restore, then asks the server to restore them.
 * show() displays the backup's time and user and a list of BackUpItem options whose selection
 * lives in the backUpOption bit mask. Pressing ok shows a waiting indicator and queues
 * recoverBackUpInfo with the backup id and the mask. On success run() is posted to the UI, which
 * closes the dialog, shows a toast, and then returns to the login view and disconnects.
 */
package com.px.more.view.update.backup;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.BackUpInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SelectItemView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class RecoverSetView implements ConfirmListener, Runnable {
    private static final String TAG = "RecoverSetView";
    private final PxClientModuleManager context;
    private final BackUpInfo info;
    private PageViewWithButton<SelectItemView, SelectItemData> options;
    /**
     * Restore mask. Each BackUpItem selects or clears its own bits in it, and its value at ok time
     * is sent to the server.
     */
    private long backUpOption;
    private Runnable waitView;
    private ConfirmDialogView confirmDialogView;

    public RecoverSetView(PxClientModuleManager context, BackUpInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    public void show() {
        final UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        int margin = 35;
        view.add(ui.newLabel("备份时间：" + TimeTool.time2(info.getTime()), ui.newScaleFont(18)),
                new LayoutParams().setScaleMargins(ui, margin, 0, 0, 0));

        view.add(ui.newLabel("备份员工：" + info.getUserName(), ui.newScaleFont(18)),
                new LayoutParams().setScaleMargins(ui, margin, 8, 0, 8));

        // Option cells use a scaled default size of 120 by 40.
        SimpleViewFactory factory = new PaintDicViewFactory(ui).setScaleDefaultSize(120, 40);
        options = new PageViewWithButton<SelectItemView, SelectItemData>(ui, "还原内容：", factory, true,
                ui.scaleFont(18),
                new LayoutParams().setScaleMargins(ui, 0, 0, 0, 8));
        view.add(options.getView(), new LayoutParams(-1, 0).setScaleMargins(ui, margin, 0, margin, 0).setWeight(1));
        // every option bit selected except 16 and 32
        backUpOption = -49L;
        // backUpOption is set first so the items report selection from the initial mask.
        options.setDatas(genDatas());
        confirmDialogView = new ConfirmDialogView(context.getMainViewModule(), "还原数据", view);
        confirmDialogView.showScale(500, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            waitView = context.getMainViewModule().showWaiting(null, "数据还原中...");
            doRecover(info.getId(), backUpOption);
            // On ok the method returns false, and the dialog is closed only by run() after a
            // successful restore. Cancel returns true.
            return false;
        }
        return true;
    }

    /**
     * Several items share bits. Three items use 1, two use 2, and area and table share 1024, so
     * they flip together. The system-settings item uses 6144, which is 2048 plus 4096. In snack
     * mode the 256 and 1024 items are not listed, but their bits stay set from the initial mask.
     */
    private List<SelectItemData> genDatas() {
        List<SelectItemData> list = new ArrayList<SelectItemData>();
        list.add(new BackUpItem("菜品", 1, this));
        list.add(new BackUpItem("套餐", 1, this));
        list.add(new BackUpItem("原因备注", 1, this));
        list.add(new BackUpItem("用户", 2, this));
        list.add(new BackUpItem("用户组", 2, this));
        list.add(new BackUpItem("打印机", 4, this));
        list.add(new BackUpItem("打印模版", 8, this));
        list.add(new BackUpItem("付款方式", 64, this));
        list.add(new BackUpItem("折扣方案", 128, this));
        if (!context.getClientSetModule().getRSet().isSnack()) {
            list.add(new BackUpItem("服务费", 256, this));
        }
        list.add(new BackUpItem("时段菜", 512, this));
        if (!context.getClientSetModule().getRSet().isSnack()) {
            list.add(new BackUpItem("分区", 1024, this));
            list.add(new BackUpItem("桌台", 1024, this));
        }
        list.add(new BackUpItem("系统设置", 6144, this));
        return list;
    }

    /**
     * Any overlapping bit counts as selected. The 6144 item reads as selected when only 2048 is
     * set.
     */
    public boolean isSelected(BackUpItem item) {
        return (backUpOption & item.getNum()) > 0;
    }

    /**
     * A selected item clears all of its bits, and an unselected one sets them all. Example: with
     * only 2048 set, clicking the 6144 item clears both bits. The redraw also updates every item
     * that shares those bits.
     */
    public void onItemClicked(BackUpItem item) {
        if (isSelected(item)) {
            backUpOption &= ~item.getNum();
        } else {
            backUpOption |= item.getNum();
        }
        options.updatePageView();
    }

    /**
     * The mask is captured as a parameter, so later clicks do not change a queued restore. A
     * no-permission error returns the code without running waitView. Otherwise waitView runs, and
     * a success posts this object to the UI through invokeLater.
     */
    private void doRecover(final long id, final long backUpOption) {
        context.getClientTaskModule().addClientTask(new PermissionClientTask() {

            @Override
            public int doTask(PxClient pc, int type) {
                int err;
                if (!pc.isNoPermission(err = pc.getAdminClient().recoverBackUpInfo(id, backUpOption))) {
                    waitView.run();
                    if (err == 0) {
                        context.getUiBuilder().invokeLater(RecoverSetView.this);
                    } else {
                        context.getMainViewModule().showToast("还原数据失败，" + ErrManager.getErrStr(err));
                    }
                    return 0;
                }
                return err;
            }

            @Override
            public void onCancelUpgradePermission(int action) {
                waitView.run();
            }
        });
    }

    /**
     * Reached only after a successful restore. The login switch, connection close and listener
     * stop happen in the toast's callback, after the dialog has closed.
     */
    @Override
    public void run() {
        confirmDialogView.close();
        context.getMainViewModule().showToast(null, "还原数据成功！", new Runnable() {

            @Override
            public void run() {
                context.getLoginViewModule().showLoginView();
                context.getClientTaskModule().closeConnection();
                context.getClientEventModule().stopListener();
            }
        });
    }

}
