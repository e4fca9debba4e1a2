/*
 * Passes each out-order operation straight to an OutOrderModule delegate, which is held in one
 * field and set later through setWrapModule. Each forwarding method reads the delegate once, calls
 * it with the arguments unchanged when present, and otherwise falls back. The fallback is 0 for
 * int results, null for object and array results, and nothing for void ones.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.module.OutOrderModule;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

public class OutOrderModuleWrap extends ModuleWrap implements OutOrderModule {

    /**
     * Null until setWrapModule runs. While it is null, callers get the fallback values instead of
     * a NullPointerException.
     */
    private OutOrderModule wrapModule = null;

    private OutOrderModule getWrapModule() {
        return this.wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // A Module that does not implement OutOrderModule makes the cast throw ClassCastException,
        // and the old delegate stays in place.
        this.wrapModule = (OutOrderModule)wrapModule;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public int addOutOrder(OutOrderInfo order) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.addOutOrder(order) : 0;
    }

    @Override
    public CloudOpRet billOutOrder(Session session, String orderId, String payMethodId) {
        OutOrderModule mmodule = getWrapModule();
        // CloudOpRet results fall back to null, so callers must check for null before reading them
        // whenever the delegate may be missing.
        return mmodule != null ? mmodule.billOutOrder(session, orderId, payMethodId) : null;
    }

    @Override
    public CloudOpRet cancelOutOrder(Session session, String orderId, String cancelReason) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.cancelOutOrder(session, orderId, cancelReason) : null;
    }

    @Override
    public void checkAuto() {
        OutOrderModule mmodule = getWrapModule();
        if (mmodule != null) {
            // With no delegate no check runs, and nothing tells the caller it was skipped.
            mmodule.checkAuto();
        }
    }

    @Override
    public void checkOutOrder(boolean sync) {
        OutOrderModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.checkOutOrder(sync);
        }
    }

    @Override
    public CloudOpRet confirmOutOrder(Session session, String orderId) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.confirmOutOrder(session, orderId) : null;
    }

    @Override
    public CloudOpRet confirmSend(Session session, ConfirmSender confirmArg) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.confirmSend(session, confirmArg) : null;
    }

    @Override
    public OutOrderInfo findOutOrder(String orderId) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.findOutOrder(orderId) : null;
    }

    @Override
    public Manager<OutOrderInfo> getOutOrderManager() {
        OutOrderModule mmodule = getWrapModule();
        // Returns null, not an empty manager, when no delegate is set.
        return mmodule != null ? mmodule.getOutOrderManager() : null;
    }

    @Override
    public OutOrderSet getSet() {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getSet() : null;
    }

    @Override
    public OutOrderInfo[] list(ListArg arg) {
        OutOrderModule mmodule = getWrapModule();
        // Returns null rather than an empty array without a delegate, so callers that iterate the
        // result must guard for it.
        return mmodule != null ? mmodule.list(arg) : null;
    }

    @Override
    public OutOrderType[] listType() {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.listType() : null;
    }

    @Override
    public int modifySet(Session session, OutOrderSet set) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.modifySet(session, set) : 0;
    }

    @Override
    public SendRequestRet requestSend(Session session, RequestSendArg sendArg) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.requestSend(session, sendArg) : null;
    }

    @Override
    public int size() {
        OutOrderModule mmodule = getWrapModule();
        // Returns 0 without a delegate, which looks the same as an empty store. The ranged
        // overload below passes startTime, endTime and state through unchanged.
        return mmodule != null ? mmodule.size() : 0;
    }

    @Override
    public int size(long startTime, long endTime, int state) {
        OutOrderModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.size(startTime, endTime, state) : 0;
    }

    @Override
    public void update(OutOrderType[] outOrderTypes) {
        OutOrderModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.update(outOrderTypes);
        }
    }
    
}
