/*
 * Declares Vip calls on a BaseClient in two sets: local ones that check cards by number and
 * password, add, modify, delete, charge and page through records and charges, and cloud ones that
 * each take a single Cloud-prefixed argument object and return a Cloud-prefixed result. Several
 * operations exist in both sets, such as add, modify and password change.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipSimpleInfo;

public interface VipClient extends BaseClient {
    /**
     * Unlike checkVip, which returns string fields, this returns Vip objects as an array, which
     * leaves room for several matches.
     */
    Vip[] checkVipMul(String cardNo, String pwd);

    int allVipSize();

    int chargeCount();

    int charge(String id, String type, double money, String memo);


    int add(String id, String typeId, String cardNo, String pwd, String name, String phone, String address, String remark,
            String birthday, String anniversary, long discount, long wipe, long level, int gender);


    /**
     * Takes vipId alongside id, plus state and version, none of which the add overload takes.
     */
    int modify(String vipId, String id, String typeId, String cardNo, String pwd, String name, String phone, String address, String remark,
               String birthday, String anniversary, long discount, long wipe, long level, int gender, int state, int version);

    int modify(Vip vip);

    int del(String id);

    String[] checkVip(String cardNo, String pwd);

    int updatePwd(String cardNo, String pwd);

    String[] info(String cardNo);

    Vip[] listVips(String cardIds);

    /**
     * Indexes by absolute position, whereas list and listLarge take a page index and page size.
     */
    Vip[] listAllVips(int absIndex, int count, boolean deleted);

    String[] list(int pageIndex, int onePageCount);

    String[] listLarge(int pageIndex, int onePageCount);

    Vip[] listUnUseVips(String cardNo);

    Vip[] listUnUseVipsByPid(long pid);

    int size();

    VipCharge[] listVipCharge(int pageIndex, int onePageCount);

    int add(Vip vip);

    CloudSearchVipRet searchVip(CloudSearchVipArg arg);


    CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg);

    CloudOpRet reportLossVip(CloudVipReportLossArg arg);

    CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg);

    CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg);

    CloudOpRet rechargeVip(CloudRechargeVipArg arg);

    CloudOpRet modifyInfo(CloudVipModifyInfoArg arg);

    CloudOpRet modifyPwd(CloudVipModifyPwdArg arg);

    CloudOpRet addVip(CloudAddVipArg arg);


    /**
     * Takes the same argument type as rechargeCancelVip but returns a CloudRechargeCancelVipRet
     * instead of a CloudOpRet.
     */
    CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg);

    CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg);

    CloudVipType[] listVipType();

    VipSimpleInfo getVipInfoById(long cloudId);
}
