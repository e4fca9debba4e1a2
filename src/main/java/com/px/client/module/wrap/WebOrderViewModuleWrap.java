/*
 * Forwards the two WebOrderViewModule calls to the module set through setWrapModule, and drops
 * them while that module is null.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.WebOrderViewModule;
import com.px.preordain.PreordainInfo;

public class WebOrderViewModuleWrap extends ModuleWrap implements WebOrderViewModule {

    private WebOrderViewModule wrapModule = null;

    private WebOrderViewModule getWrapModule() {
        return wrapModule;
    }

    @Override
    public void setWrapModule(Module wrapModule) {
        // Fails with ClassCastException for a module that is not a WebOrderViewModule.
        this.wrapModule = (WebOrderViewModule) wrapModule;
    }
    
    @Override
    public void onAllModuleAdded() {
        // 所有的Module都实例化完成，可以获取其他Module来初始化
    }

    @Override
    public void orderPreOrdain(PreordainInfo preordain, Runnable onOk) {
        WebOrderViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            // When no module is wrapped the call is dropped, so onOk is never run by this wrapper.
            mmodule.orderPreOrdain(preordain, onOk);
        }
    }

    @Override
    public void showCloudOrderView(int option) {
        WebOrderViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showCloudOrderView(option);
        }
    }
}
