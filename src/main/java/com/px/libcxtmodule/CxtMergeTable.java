/*
 * Merges one table's bill into another by queueing a merge-table processor. The processor carries
 * the source bill id as the original id and the destination bill id as the new id. mergeTable
 * reads both bill ids and refuses to queue when either is empty. addTask then wraps a single
 * argument into a one-element array for a fresh processor on the shared CXTTask.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTMergeTableArgument;
import com.px.order.ServerOrder;

/**
 * 合并房台
 */
public class CxtMergeTable {

    private final String TAG = "CxtMergeTable";

    ServerOrder sorder = null;
    ServerOrder dorder = null;

    CXTTask cxtTask = null;
    CxtModuleImpl cxtModuleImpl = null;

    public CxtMergeTable(ServerOrder sorder, ServerOrder dorder, CXTTask cxtTask, CxtModuleImpl cxtModuleImpl) {
        this.sorder = sorder;
        this.dorder = dorder;
        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
    }

    public void mergeTable() {
        // Any exception, including a null sorder or dorder or a failure while queueing, is caught,
        // printed and logged, so callers get no signal that the merge failed.
        try {

            String sillId = sorder.getBillId();
            String dillId = dorder.getBillId();

            Log.d(TAG, "mergeTable sillId：%s, sTabName: %s,dillId：%s, dTabName: %s",
                    sillId, sorder.getTableName(),
                    dillId, dorder.getTableName());

            if (StringTool.isEmpty(sillId) || StringTool.isEmpty(dillId)) {
                Log.d(TAG, "mergeTable fail sillId：%s,dillId：%s.", sillId, dillId);
                return;
            }

            addTask(sillId, dillId);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "mergeTable fail");
        }
    }

    public void addTask(String sillId, String dillId) {
        CXTMergeTableArgument cxtMergeTable = new CXTMergeTableArgument();
        cxtMergeTable.setOrgBillID(sillId);
        cxtMergeTable.setNewBillID(dillId);
        CXTMergeTableArgument[] cxtMergeTableArgument = {cxtMergeTable};

        if (cxtMergeTableArgument != null) {

            CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(
                    cxtModuleImpl);
            impl.setMergeTable(cxtMergeTableArgument);
            cxtTask.AddTask(impl);
        }
    }
}
