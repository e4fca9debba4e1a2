/*
 * Sends a changed OutOrderSet to the server after upgrading permission on the client. The set is
 * stored back into the view only when modifySet returns 0, so a failed change keeps the old
 * setting.
 */
package com.px.phone.view.outorder.dialog;

import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.order.out.OutOrderSet;
import com.px.phone.view.outorder.OutOrderView;

public class ChangeOutOrderSetTask implements ClientTask {
    private static final String TAG = "ChangeOutOrderSetTask";
    private final OutOrderView outOrderView;
    private final OutOrderSet set;

    public ChangeOutOrderSetTask(OutOrderView outOrderView, OutOrderSet set) {
        this.outOrderView = outOrderView;
        this.set = set;
    }

    @Override
    public void doTask(PxClient pc) {
        outOrderView.getPermissionSaver().upgradePermission(pc);
        int err = pc.getOutOrderClient().modifySet(set);
        if (err == 0) {
            outOrderView.setOutOrderSet(set);
        }
    }
}
