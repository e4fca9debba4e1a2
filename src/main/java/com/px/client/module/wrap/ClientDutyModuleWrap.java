/*
 * Forwards the print, switch-duty and VIP view requests to the module set through setWrapModule.
 * Each call is dropped without notice while no "Duty" module has been attached.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientDutyModule;

public class ClientDutyModuleWrap extends ModuleWrap implements ClientDutyModule {
    private ClientDutyModule wrapModule = null;
    private ClientDutyModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (ClientDutyModule)wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
            }
    @Override
    public void showPrintView() {
        ClientDutyModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showPrintView();
    }
    
    @Override
    public void showSwitchDutyView() {
        ClientDutyModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showSwitchDutyView();
    }
    
    /**
     * waitTime and task are passed on unchanged; the wrap does not interpret the wait time.
     */
    @Override
    public void showVipView(long waitTime, SimplePreCheckTask task) {
        ClientDutyModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.showVipView(waitTime, task);
    }
}
