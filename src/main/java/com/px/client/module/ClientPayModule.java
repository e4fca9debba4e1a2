/*
 * Declares payment configuration access: pay methods, service charges and discounts, groupon
 * checking objects and an OrderCalcContext, beside a bulk update taking the client and a data
 * group.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.groupon.IGrouponChecker;
import com.px.db.groupon.IGrouponContext;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;
import java.util.Map;

public interface ClientPayModule extends Module {
    void updatePayData(PxClient client, PxSaveableArrayDataGroup data);

    PayMethod[] getPayMethods();

    PayMethod getPayMethod(String id);
    
    PayMethod getPayMethodByName(String name);

    ClientServiceCharge[] getServiceCharges();

    /**
     * Service charges are found by a long id, while pay methods and discounts take String ids.
     */
    ClientServiceCharge findServiceCharge(long id);


    DisCount getDiscount(String id);

    DisCount[] getDiscounts();

    IGrouponChecker getGrouponChecker();
    
    IGrouponContext getGrouponContext();
    
    /**
     * Takes an int setType and a caller-supplied list and returns a List<PayMethod>; whether the
     * returned list is the argument is left to implementations.
     */
    List<PayMethod> listPayMethod(int setType,List<PayMethod> payMethodList);

    public Map<String, String> getGrouponCheckArg(int uiType);
    
    OrderCalcContext getOrderCalcContext();
}
