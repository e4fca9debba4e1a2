/*
 * Forwards every OrderFoodViewModule call to a module supplied later through setWrapModule. Until
 * that module is set, or after it is set to null, each void method does nothing and each getter
 * returns null, so callers can hold this wrapper before the real module exists. Apart from that
 * one reference the wrapper keeps no state.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import com.px.client.db.SerialInfo;
import com.px.client.module.OrderFoodViewModule;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public class OrderFoodViewModuleWrap extends ModuleWrap implements OrderFoodViewModule {

    /**
     * Stays null until setWrapModule runs; every forwarding method checks it before calling
     * through.
     */
    private OrderFoodViewModule wrapModule = null;

    private OrderFoodViewModule getWrapModule() {
        return wrapModule;
    }

    @Override
    public void setWrapModule(Module wrapModule) {
        // The cast throws ClassCastException if the given module does not implement
        // OrderFoodViewModule; a null argument passes the cast and puts the wrapper back into its
        // do-nothing state.
        this.wrapModule = (OrderFoodViewModule) wrapModule;
    }
    
    @Override
    public void onAllModuleAdded() {
        // 所有的Module都实例化完成，可以获取其他Module来初始化
    }

    @Override
    public SerialInfo getNewSerial() {
        // The reference is read into a local once, so the null check and the call use the same
        // module even if setWrapModule runs in between.
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            return mmodule.getNewSerial();
        }
        // Null here means no module is wrapped, not necessarily that no serial exists.
        return null;
    }

    @Override
    public OrderViewSet getOrderViewSet() {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            return mmodule.getOrderViewSet();
        }
        return null;
    }

    @Override
    public void setTable(ClientTable clientTable) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setTable(clientTable);
        }
    }

    @Override
    public void showConfirmPhoneOrderView(ClientTable clientTable, ServerOrder phoneOrder) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showConfirmPhoneOrderView(clientTable, phoneOrder);
        }
    }

    @Override
    public void showJoinTableOrderFoodView(JoinTableInfo joinTableInfo) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showJoinTableOrderFoodView(joinTableInfo);
        }
    }

    @Override
    public void showModifyPreordainView(PreordainInfo preordain) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showModifyPreordainView(preordain);
        }
    }

    @Override
    public void showOrderFoodView(ClientTable clientTable) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showOrderFoodView(clientTable);
        }
    }

    @Override
    public void showSoldOutFoodView(long waitTime) {
        OrderFoodViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showSoldOutFoodView(waitTime);
        }
    }
}
