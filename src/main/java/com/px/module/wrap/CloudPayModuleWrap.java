/*
 * Relays CloudPayModule calls to a delegate supplied through setWrapModule, covering stored cloud
 * payments and a separate set of waiting payments. When no delegate is set, void calls are skipped
 * and queries answer 0 or null.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.CloudPayModule;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayResult;

public class CloudPayModuleWrap extends ModuleWrap implements CloudPayModule {
    /**
     * Null until setWrapModule runs; every method reads it once into a local and tests it before
     * use.
     */
    private CloudPayModule wrapModule = null;
    private com.px.module.CloudPayModule getWrapModule() {
        return wrapModule;
    }
    /**
     * A module that is not a CloudPayModule makes the cast throw before the field is written.
     */
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (CloudPayModule) wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
    }

    
    /**
     * Returns 0 with no delegate, and the payment is not kept anywhere.
     */
    @Override
    public int addCloudPay(CloudPayResult command) {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.addCloudPay(command) : 0;
    }

    @Override
    public void addOrModifyCloudPay(CloudPayResult payment) {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addOrModifyCloudPay(payment);
        }
    }

    @Override
    public void addWaitPay(CloudPayInfo payInfo) {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addWaitPay(payInfo);
        }
    }

    @Override
    public void clearTimeOutWaitPay() {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.clearTimeOutWaitPay();
        }
    }

    /**
     * countCloudPay and getCloudPaySyncTime both fall back to 0, so a 0 may mean either no
     * delegate or a delegate that reports 0.
     */
    @Override
    public int countCloudPay() {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.countCloudPay() : 0;
    }

    @Override
    public CloudPayInfo findWaitPay(long cloudId, String devId, int moneyNumber) {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.findWaitPay(cloudId, devId, moneyNumber) : null;
    }

    @Override
    public long getCloudPaySyncTime() {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getCloudPaySyncTime() : 0;
    }

    /**
     * Both listCloudPay overloads return null rather than an empty array when the delegate is
     * missing.
     */
    @Override
    public CloudPayResult[] listCloudPay(int pageNum, int tid) {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.listCloudPay(pageNum, tid) : null;
    }

    @Override
    public CloudPayResult[] listCloudPay(String billMac) {
        CloudPayModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.listCloudPay(billMac) : null;
    }

    @Override
    public void loadPreRecievePay(String devId, long pid, String orderNumber, long time, String devKey) {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.loadPreRecievePay(devId, pid, orderNumber, time, devKey);
        }
    }

    @Override
    public void removeWaitPay(CloudPayInfo payInfo) {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.removeWaitPay(payInfo);
        }
    }

    /**
     * Records passed with no delegate are lost, and the wrapper does not record cloudSyncId
     * either.
     */
    @Override
    public void updateCloudPay(long cloudSyncId, CloudPayResult[] records) {
        CloudPayModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.updateCloudPay(cloudSyncId, records);
        }
    }
    
}
