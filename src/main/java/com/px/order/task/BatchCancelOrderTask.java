/*
 * Cancels several tables in one server call without asking for confirmation, reusing the parent's
 * run to go back to the table view after success. doTask turns the tables into a name array, sends
 * it, and on success schedules run on the UI thread; other errors show a toast.
 */
package com.px.order.task;

import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.order.view.IOrderView;

public class BatchCancelOrderTask extends CancelOrderTask implements PermissionClientTask, Runnable {
    private static final String TAG = "BatchCancelOrderTask";
    private final ClientTable[] clientTables;

    public BatchCancelOrderTask(ClientTable[] clientTables, IOrderView orderView) {
        super("", orderView);
        this.clientTables = clientTables;
    }


    /**
     * Returns an empty array when no tables were given, so cancelTable still receives a non-null
     * argument.
     */
    private String[] getTableNames() {
        String[] ss;
        if (clientTables != null) {
            ss = new String[clientTables.length];
            for (int i = 0; i < clientTables.length; i++) {
                ss[i] = clientTables[i].getName();
            }
        } else {
            ss = new String[0];
        }
        return ss;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        int err = pc.getServiceClient().cancelTable(getTableNames());
        // A no-permission code is returned unchanged; every other outcome has been reported
        // already and is returned as 0.
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                orderView.getContext().getUiBuilder().invokeLater(this);
            } else {
                orderView.getContext().getMainViewModule().showToast("撤台失败，" + ErrManager.getErrStr(err));
            }
            err = 0;
        }
        return err;
    }
}
