/*
 * Passes each CloudModule call through to a delegate set by setWrapModule, giving false, null or
 * nothing when the delegate is absent. With no delegate, checkCloudLogin, the password-change
 * methods and the send methods report false. In that case connCloud, newPxCloudClient and
 * getCloudClientFromPool yield null, which callers must handle.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.duty.Duty;
import com.px.module.CloudModule;
import com.px.order.ServerOrder;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;

public class CloudModuleWrap extends ModuleWrap implements CloudModule {
    /**
     * The delegate; while null, every forwarded call below is a no-op or returns its default.
     */
    private CloudModule wrapModule = null;
    private com.px.module.CloudModule getWrapModule() {
        return wrapModule;
    }
    /**
     * Casts before assigning, so an argument that is not a CloudModule throws ClassCastException
     * and keeps the previous delegate.
     */
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (CloudModule) wrapModule;
    }
    /**
     * Empty: the notification has no effect on this wrapper.
     */
    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void addVersion(String verType, String versionName) {
        CloudModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addVersion(verType, versionName);
        }
    }

    /**
     * Returns false with no delegate, so a false result alone does not show whether the
     * credentials were checked at all.
     */
    @Override
    public boolean checkCloudLogin(String hotelId, String pwd) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.checkCloudLogin(hotelId, pwd) : false;
    }

    @Override
    public void closeCloudClient(PxCloudClient pc) {
        CloudModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.closeCloudClient(pc);
        }
    }

    /**
     * connCloud, getCloudClientFromPool and newPxCloudClient each return null with no delegate, so
     * any PxCloudClient obtained here needs a null check before it goes to login, isLogin or
     * closeCloudClient.
     */
    @Override
    public PxCloudClient connCloud() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.connCloud() : null;
    }

    @Override
    public String getAutoLoginUrl(String displayName) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getAutoLoginUrl(displayName) : null;
    }

    @Override
    public String getClientVersion() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getClientVersion() : null;
    }

    @Override
    public PxCloudClient getCloudClientFromPool() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getCloudClientFromPool() : null;
    }

    @Override
    public GetPayUrlResult getCloudSpacePayUrl(String bilNumber, long hotelId, String devId, String devModel, int moneyNumber, boolean isPay, boolean addSpaceTime) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getCloudSpacePayUrl(bilNumber, hotelId, devId, devModel, moneyNumber, isPay, addSpaceTime) : null;
    }

    /**
     * With no delegate, errDesc is left untouched and null comes back, so a caller reading errDesc
     * after a null result sees whatever it held before, not a reason.
     */
    @Override
    public String getPayUrl(ServerOrder order, BillArg billArg, int i, StringBuilder errDesc) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getPayUrl(order, billArg, i, errDesc) : null;
    }

    @Override
    public String getRedUrl(ServerOrder order, int antiId, StringBuilder errDesc) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getRedUrl(order, antiId, errDesc) : null;
    }

    @Override
    public boolean isDownLoadData() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.isDownLoadData() : false;
    }

    @Override
    public boolean isLogin(PxCloudClient pc) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.isLogin(pc) : false;
    }

    /**
     * Returns false with no delegate even if setOfflineUse(true) was called earlier, because the
     * wrapper keeps no copy of the flag.
     */
    @Override
    public boolean isOfflineUse() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.isOfflineUse() : false;
    }

    /**
     * Returns null, not an empty array, when no delegate is set.
     */
    @Override
    public String[] login(PxCloudClient pc) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.login(pc) : null;
    }

    @Override
    public boolean modifyAdminPassword(String setHotelId, String newPassword, String loginHotelId) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyAdminPassword(setHotelId, newPassword, loginHotelId) : false;
    }

    @Override
    public boolean modifyUserPassword(String displayName, String newPwd) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifyUserPassword(displayName, newPwd) : false;
    }

    @Override
    public PxCloudClient newPxCloudClient() {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.newPxCloudClient() : null;
    }

    @Override
    public boolean sendDevInfo(PxCloudClient c) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.sendDevInfo(c) : false;
    }

    @Override
    public boolean sendVersionInfo(PxCloudClient c) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.sendVersionInfo(c) : false;
    }

    /**
     * Like the other void forwarders, this drops the value without notice when the delegate is
     * null; nothing is remembered for a delegate set later.
     */
    @Override
    public void setNeedSendDevInfo(boolean needSendDevInfo) {
        CloudModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setNeedSendDevInfo(needSendDevInfo);
        }
    }

    @Override
    public void setOfflineUse(boolean offlineUse) {
        CloudModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setOfflineUse(offlineUse);
        }
    }

    @Override
    public GetPayUrlResult spacePayResult(String bilNumber, String devId, long hotelId, int quitReason) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.spacePayResult(bilNumber, devId, hotelId, quitReason) : null;
    }

    @Override
    public String uploadPayInfo(ServerOrder order, ServerBillArg arg, int i) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.uploadPayInfo(order, arg, i) : null;
    }

    /**
     * Passes dutyData through unchanged; false with no delegate.
     */
    @Override
    public boolean atoncelUploadDutyInfo(Duty dutyData) {
        CloudModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.atoncelUploadDutyInfo(dutyData) : false;
    }
    
}
