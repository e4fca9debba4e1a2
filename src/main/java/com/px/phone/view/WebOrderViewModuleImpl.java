/*
 * Provides the module that shows the cloud order screen and places preordained orders. `init`
 * stores the module manager as a `PxClientModuleManager`, and every other method reaches other
 * modules through that context, so `init` must run first. `orderPreOrdain` branches on snack mode.
 * In snack mode it queues a permission task that sends the bill to the client's own table.
 * Otherwise it checks that a free table exists and opens a table selection dialog. Outcomes are
 * shown as toasts, and `onOk` is only passed to `invokeLater` after a successful order.
 */
package com.px.phone.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.client.module.WebOrderViewModule;
import com.px.phone.view.preordain.dialog.SelectTableView;
import com.px.preordain.PreordainInfo;

public class WebOrderViewModuleImpl implements WebOrderViewModule {
    private final static String TAG = "WebOrderViewModuleImpl";

    /**
     * Set only by init; it stays null until then, so calling any other method first throws a
     * NullPointerException.
     */
    protected PxClientModuleManager context;

    @Override
    public void showCloudOrderView(int type) {
        // Each call builds a new cloud order view and replaces the main view's right pane with it;
        // type is passed through unchanged.
        CloudOrderMainView webView = new CloudOrderMainView(context, type);
        context.getMainViewModule().setRightView(webView);
    }

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxClientModuleManager) mm;
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "WebOrderView";
    }

    @Override
    public String getName() {
        return "订单界面";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void orderPreOrdain(final PreordainInfo preordain, final Runnable onOk) {
        // Snack mode skips table selection: the order goes to the table found by the client set's
        // uuid.
        if (context.getClientSetModule().getRSet().isSnack()) {//快餐直接下单
            final ClientTable table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid());

            // A null lookup result means there is no table to order against, so only a toast is
            // shown and no task is queued.
            if (null == table) {
                context.getMainViewModule().showToast("餐台未结账，还不能下单哦！");
            } else {
                context.getClientTaskModule().addClientTask(new PermissionClientTask() {

                    @Override
                    public int doTask(PxClient pc, int noPermissionTimes) {
                        // Runs inside the client task. The error code comes from sending the
                        // preordain's bill id together with the resolved table's name.
                        int err = pc.getPreOrderClient().orderPreordain(
                                preordain.getOrder().getBillId(), table.getName()
                        );
                        // A no-permission code is returned unchanged so the permission task can
                        // handle it. Any other result is reported here, and err is reset to 0 so
                        // the task counts as done.
                        if (!pc.isNoPermission(err)) {
                            if (err != 0) {
                                context.getMainViewModule().showToast("下单失败，" + ErrManager.getErrStr(err));
                            } else {
                                context.getMainViewModule().showToast("下单成功！");
                                // onOk is handed to the UI builder's invokeLater only on success;
                                // a failure code leaves it unrun.
                                context.getUiBuilder().invokeLater(onOk);
                            }

                            err = 0;
                        }
                        return err;
                    }

                    @Override
                    public void onCancelUpgradePermission(int reqVersion) {

                    }
                });
            }
        }else {
            // Non-snack mode only checks that at least one table has state 0; the actual choice is
            // made in SelectTableView. A null table list counts the same as no free table.
            boolean haveTable = false;
            ClientTable[] clientTables = context.getClientTableModule().listClientTable();
            if (clientTables != null) {
                for (int i = 0; i < clientTables.length; i++) {
                    ClientTable table = clientTables[i];
                    // state 0: table is free
                    if (table.getState() == 0) {
                        haveTable = true;
                        break;
                    }
                }
            }

            if (haveTable) {
                new SelectTableView(context, preordain, onOk).show();
            } else {
                context.getMainViewModule().showToast("没有空闲餐桌，还不能下单哦！");
            }
        }
    }
}
