/*
 * Supplies the order-calculation interface with server-side data by forwarding each lookup to a
 * module reached through the stored PxModuleManager: account, user groups, pay methods, discounts,
 * credit, VIP, food and settings. setContext must be called first, because every method except
 * isClient dereferences the context field. searchVip is the only method that does more than
 * delegate: it opens a cloud connection, runs the query and releases the connection.
 */
package com.px.service;

import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

/**
 * 购物车计算支付结果计算的背景信息，如会员信息、团购信息等
 */
public class ServerOrderCalcContextImpl implements OrderCalcContext {
    private static final String TAG = "ServerOrderCalcContextImpl";
    /**
     * Null until setContext is called, so a lookup made before that throws a NullPointerException.
     */
    private PxModuleManager context;

    public void setContext(PxModuleManager context) {
        this.context = context;
    }

    @Override
    public String getCloudAccountUser() {
        return context.getSetModule().getCloudAccount().getUser();
    }

    @Override
    public UserGroup findGroup(long groupId) {
        return context.getUserGroupModule().find(groupId);
    }

    @Override
    public PayMethod findPayMethodById(String payMethodId) {
        return context.getPayModule().findPayMethodById(payMethodId);
    }

    @Override
    public DisCount findDiscountById(String discountId) {
        return context.getPayModule().findDiscountById(discountId);
    }

    @Override
    public Credit findCreditById(String id) {
        return context.getCreditModule().findById(id);
    }

    @Override
    public Credit findCreditByPhone(String phone) {
        return context.getCreditModule().findByPhone(phone);
    }

    @Override
    public boolean isChain() {
        return context.getSetModule().getSet().isChain();
    }
    
    @Override
    public Vip findVipById(String vipId) {
        return context.getVipModule().findById(vipId);
    }

    @Override
    public Vip findVipByPhone(String phone) {
        return context.getVipModule().findByPhone(phone);
    }
    
    @Override
    public Vip[] listAllVips() {
        return context.getVipModule().getVipManager().listAll();
    }
    
    @Override
    public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
        PxCloudClient pc = context.getCloudModule().connCloud();
        CloudSearchVipRet ret;
        // With no cloud connection, the method returns a result marked unsuccessful with error
        // code 10069 rather than null, so callers can check success the same way in both cases.
        if (pc == null) {
            ret = new CloudSearchVipRet();
            ret.setSuccess(false);
            ret.setErrorCode(10069);
        } else {
            try {
                ret = pc.getVipClient().searchVip(arg);
            } finally {
                context.getCloudModule().closeCloudClient(pc);
            }
        }
        return ret;
    }

    @Override
    public boolean isClient() {
        // Fixed false for this implementation, so calculation code that branches on isClient
        // always takes its non-client path here.
        return false;
    }

    @Override
    public int getWipeMethod() {
        return context.getSetModule().getSet().getWipe();
    }

    @Override
    public String getUserDisplayName(String numberId) {
        return context.getUserModule().getDisplayName(numberId);
    }

    @Override
    public Food findFoodById(String foodId) {
        return context.getFoodModule().findFoodById(foodId);
    }
}
