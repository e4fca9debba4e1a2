package com.px.cloud.client;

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
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.credit.Credit;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipSimpleInfo;

/**
 * Members, their charges and credit accounts kept in the cloud.
 */
public interface VipClient {
	public Vip[] listVip(long aTime);
	public VipCharge[] listVipCharge(long aTime);
	public Vip[] listVip(String aId, long aTime);
	public Vip[] listUnUsedVip(String aCondition);
	public Vip[] listUnUsedVipByPid(long aPid);
	public VipCharge[] listVipCharge(String aId, long aTime);
	public Credit[] listCredit(String aId, long aTime);
	public Credit[] listCredit(long aTime);
	public CloudOpRet addVip(CloudAddVipArg aArg);
	public CloudOpRet rechargeVip(CloudRechargeVipArg aArg);
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg aArg);
	public CloudOpRet reportLossVip(CloudVipReportLossArg aArg);
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg aArg);
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg aArg);
	public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg aArg);
	public CloudVipType[] listVipType();
	public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg aArg);
	public CloudSearchVipRet searchVip(CloudSearchVipArg aArg);
	public int getState();
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg aArg);
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg aArg);
	public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg aArg);
	public VipSimpleInfo getVipInfoById(long aPid);
}
