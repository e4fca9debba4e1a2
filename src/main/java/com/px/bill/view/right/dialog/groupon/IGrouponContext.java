/*
 * Declares what a groupon dialog asks of its host: the module manager, a checker, the bill id, a
 * maximum number, the pay method, groupon info and check arguments, plus the reCalc and onNotCheck
 * callbacks.
 */
package com.px.bill.view.right.dialog.groupon;

import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.IGrouponChecker;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

import java.util.Map;

public interface IGrouponContext {
    PxClientModuleManager getContext();

    IGrouponChecker getChecker();

    String getBillId();

    int getMaxNum();

    void reCalc();

    PayMethod getPayMethod();

    String getEName();

    String getEId();

    boolean canCancel();

    Map<String, String> getGrouponCheckArg();

    void onNotCheck();

    GrouponInfo getGrouponInfo();
}
