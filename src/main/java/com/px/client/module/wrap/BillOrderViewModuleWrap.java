/*
 * Forwards every BillOrderViewModule call to a target module set through setWrapModule, which the
 * manager calls after a module of type "BillOrderView" is accepted. Each method reads the target
 * once, calls it if it is set, and otherwise does nothing or returns null. This lets the manager
 * hand out this object before any real bill-order view exists.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.BillOrderViewModule;
import com.px.client.set.BillViewSet;
import com.px.order.JoinTableInfo;
import com.px.pay.TableCodePayInfo;

public class BillOrderViewModuleWrap extends ModuleWrap implements BillOrderViewModule {
    /**
     * Null until setWrapModule runs. It is replaced, not merged, if a later module of the same
     * type is set.
     */
    private BillOrderViewModule wrapModule = null;
    private BillOrderViewModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // The cast throws ClassCastException if the module does not implement BillOrderViewModule;
        // a null argument is accepted and turns the wrap back into a no-op.
        this.wrapModule = (BillOrderViewModule)wrapModule;
    }
    /**
     * Left empty, so any start-up work belongs to the target module.
     */
    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public BillViewSet getBillViewSet() {
        // Copying the field into a local once means the null check and the call use the same
        // object, even if setWrapModule replaces the target in between.
        BillOrderViewModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getBillViewSet() : null;
    }

    @Override
    public void setTable(ClientTable clientTable) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.setTable(clientTable);
    }


    @Override
    public void showBillListView(SimplePreCheckTask task) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showBillListView(task);
    }

    /**
     * Passes the option through unchanged; the wrap puts no limits on its range.
     */
    @Override
    public void showBillListView(SimplePreCheckTask task, int option) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showBillListView(task, option);
    }

    @Override
    public void showTableCodePayInfoView(SimplePreCheckTask task) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showTableCodePayInfoView(task);
    }


    @Override
    public void showTableCodePayBillListView(TableCodePayInfo tableCodePayInfo, SimplePreCheckTask task) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showTableCodePayBillListView(tableCodePayInfo, task);
    }

    @Override
    public void showBillOrderView(ClientTable clientTable) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showBillOrderView(clientTable);
    }

    @Override
    public void showBillOrderView(ClientTable clientTable, ClientBillOrder clientBillOrder) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showBillOrderView(clientTable, clientBillOrder);
    }

    @Override
    public void showJoinTableBillOrderView(JoinTableInfo joinTableInfo) {
        BillOrderViewModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showJoinTableBillOrderView(joinTableInfo);
    }
}
