/*
 * Delegates the four waiting-payment calls of CloudPayNoPreModule to a module set through
 * setWrapModule. With none set, the void calls do nothing and findWaitPay returns null.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.CloudPayNoPreModule;
import com.px.pay.CloudPayInfo;

public class CloudPayNoPreModuleWrap extends ModuleWrap implements CloudPayNoPreModule {
    /**
     * Delegate, or null; each forwarder checks it through a local copy.
     */
    private CloudPayNoPreModule wrapModule = null;
    private com.px.module.CloudPayNoPreModule getWrapModule() {
        return wrapModule;
    }
    /**
     * Throws ClassCastException before assignment if given a module of the wrong type.
     */
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (CloudPayNoPreModule) wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void addWaitPay(CloudPayInfo payInfo) {
        CloudPayNoPreModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addWaitPay(payInfo);
        }
    }

    @Override
    public void clearTimeOutWaitPay() {
        CloudPayNoPreModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.clearTimeOutWaitPay();
        }
    }

    /**
     * A null result may mean no delegate, as well as whatever null means when it comes from the
     * delegate for these cloudId, devId and moneyNumber values.
     */
    @Override
    public CloudPayInfo findWaitPay(long cloudId, String devId, int moneyNumber) {
        CloudPayNoPreModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.findWaitPay(cloudId, devId, moneyNumber) : null;
    }

    @Override
    public void removeWaitPay(CloudPayInfo payInfo) {
        CloudPayNoPreModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.removeWaitPay(payInfo);
        }
    }
    
}
