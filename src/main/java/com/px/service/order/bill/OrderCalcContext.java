/*
 * Lookups a bill check needs from its host: credit accounts, members, discounts, pay methods,
 * foods and user groups by ID or phone, plus chain and client mode and a cloud member search.
 */
package com.px.service.order.bill;

import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.food.Food;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public interface OrderCalcContext {
    /**
     * checkCredit calls this with the same string once findCreditById returns null.
     */
    Credit findCreditByPhone(String phone);

    Credit findCreditById(String creditId);

    Vip findVipByPhone(String phone);

    Vip findVipById(String vipId);

    DisCount findDiscountById(String disCountId);

    PayMethod findPayMethodById(String payMethodId);

    Food findFoodById(String foodId);
    UserGroup findGroup(long groupId);

    int getWipeMethod();

    String getUserDisplayName(String userId);

    boolean isChain();

    Vip[] listAllVips();

    boolean isClient();

    CloudSearchVipRet searchVip(CloudSearchVipArg arg);

    String getCloudAccountUser();
}
