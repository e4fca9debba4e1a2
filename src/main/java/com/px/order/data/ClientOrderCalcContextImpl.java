/*
 * Client-side OrderCalcContext that answers the bill calculator's lookups by forwarding them to
 * the modules of the client module manager. These cover groups, pay methods, discounts, credits,
 * vips, settings, foods and display names. setContext must be called before any lookup, because
 * each forwarding method dereferences the context field. A few answers are fixed: no cloud account
 * user, a failed vip search and isClient true.
 */
package com.px.order.data;

import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public class ClientOrderCalcContextImpl implements OrderCalcContext {
    private static final String TAG = "ClientOrderCalcContextImpl";
    /**
     * Null until setContext runs.
     */
    private PxClientModuleManager context;

    public void setContext(PxClientModuleManager context) {
        this.context = context;
    }

    @Override
    public String getCloudAccountUser() {
        // Always the empty string on the client.
        return "";
    }

    @Override
    public UserGroup findGroup(long groupId) {
        return context.getClientUserModule().findGroup(groupId);
    }

    @Override
    public PayMethod findPayMethodById(String payMethodId) {
        return context.getClientPayModule().getPayMethod(payMethodId);
    }

    @Override
    public DisCount findDiscountById(String discountId) {
        return context.getClientPayModule().getDiscount(discountId);
    }

    @Override
    public Credit findCreditById(String id) {
        return context.getClientVipModule().findCreditById(id);
    }

    @Override
    public Credit findCreditByPhone(String phone) {
        return context.getClientVipModule().findCreditByPhone(phone);
    }

    @Override
    public boolean isChain() {
        // Read from the client settings on every call rather than cached, as is the wipe method
        // below.
        return context.getClientSetModule().getRSet().isChain();
    }

    @Override
    public Vip findVipById(String vipId) {
        return context.getClientVipModule().findVipById(vipId);
    }

    @Override
    public Vip findVipByPhone(String phone) {
        return context.getClientVipModule().findVipByPhone(phone);
    }

    @Override
    public Vip[] listAllVips() {
        return context.getClientVipModule().getVips();
    }

    @Override
    public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
        // No vip search is performed and arg is ignored; the result is always a failure carrying
        // error code 10069.
        CloudSearchVipRet opRet = new CloudSearchVipRet();
        opRet.setSuccess(false);
        opRet.setErrorCode(10069);
        return opRet;
    }

    @Override
    public int getWipeMethod() {
        return context.getClientSetModule().getRSet().getWipe();
    }

    @Override
    public String getUserDisplayName(String numberId) {
        return context.getClientUserModule().getDisplayName(numberId);
    }

    @Override
    public Food findFoodById(String foodId) {
        return context.getClientFoodModule().getFood(foodId);
    }

    @Override
    public boolean isClient() {
        return true;
    }

}
