/*
 * Reads vip, vip charge and credit records from the server through the inherited Client. Each list
 * call passes a time value, plus an areas string in the overloads, and decodes the reply with
 * parseGzipDataRetAsInput and the client's protocol version. The remaining VipClient operations
 * never contact the server: most return a failed result with error code 10020 and a fixed message,
 * some return a new default result object, and the lookups return null.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.cloud.client.VipClient;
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

public class VipClientImpl extends AdaptClient implements VipClient {

	private static final String TAG = "VipClientImpl";
	public VipClientImpl(Client client) {
		super(client);
	}


	public Vip[] listVip(long time) {
		
		String[] ret = client.list(12, 158, 11, time);
		return Vip.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	public VipCharge[] listVipCharge(long time) {
		String[] ret = client.list(14, 158, 13, time);
		return VipCharge.READER.readArray(parseGzipDataRetAsInput(ret), this.client.getVersion());
	}	

	public Vip[] listVip(String areas,long time) {
		
		String[] ret = client.list(12, 158, 11, areas, time);
		return Vip.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	public VipCharge[] listVipCharge(String areas,long time) {
		String[] ret = client.list(14, 158, 13, areas, time);
		return VipCharge.READER.readArray(parseGzipDataRetAsInput(ret), this.client.getVersion());
	}	




	public Credit[] listCredit(String areas, long time) {
		String[] ret = client.list(16, 158, 15, areas, time);
		return Credit.READER.readArray(parseGzipDataRetAsInput(ret), this.client.getVersion());
	}
	
	public Credit[] listCredit(long time) {
		String[] ret = client.list(16, 158, 15, time);
		return Credit.READER.readArray(parseGzipDataRetAsInput(ret), this.client.getVersion());
	}

	
	@Override
	public CloudOpRet addVip(CloudAddVipArg arg) {
		return newCloudVipOpRet();
	}

	@Override
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg) {
		return newCloudVipOpRet();
	}
	

	@Override
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg) {
		return newCloudVipOpRet();
	}
	


	@Override
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg) {
		return newCloudVipOpRet();
	}

	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg) {
		return newCloudVipOpRet();
	}
	/**
	 * Every CloudOpRet-returning operation here uses this, and it builds a new object per call, so
	 * a caller changing one result does not affect another.
	 */
	private CloudOpRet newCloudVipOpRet(){
		CloudOpRet ret = new CloudOpRet();
		ret.setSuccess(false);
		ret.setErrorCode(10020);
		ret.setErrorMsg("暂不支持该操作");
		return ret;
	}


	/**
	 * Returns null rather than an empty array, so callers must check for null before iterating;
	 * the two unused-vip lookups below behave the same way.
	 */
	@Override
	public CloudVipType[] listVipType() {
		return null;
	}


	@Override
	public Vip[] listUnUsedVip(String idcard) {
		return null;
	}


	@Override
	public Vip[] listUnUsedVipByPid(long pid) {
		return null;
	}


	/**
	 * Built inline with the same failure fields as newCloudVipOpRet, because this method must
	 * return a CloudUseVipMoneyRet, not the CloudOpRet that helper creates.
	 */
	@Override
	public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg arg) {
		CloudUseVipMoneyRet ret = new CloudUseVipMoneyRet();
		ret.setSuccess(false);
		ret.setErrorCode(10020);
		ret.setErrorMsg("暂不支持该操作");
		return ret;
	}


	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		CloudSearchVipRet ret = new CloudSearchVipRet();
		ret.setSuccess(false);
		ret.setErrorCode(10020);
		ret.setErrorMsg("暂不支持该操作");
		return ret;
	}


	@Override
	public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg arg) {
		return newCloudVipOpRet();
	}


	/**
	 * Returns a freshly constructed result with default fields rather than a failure marker, so
	 * its success state is whatever the class defaults to.
	 */
	@Override
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg) {
		return new CloudGetRechargeInfoRet();
	}


	@Override
	public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg arg) {
		return newCloudVipOpRet();
	}


	@Override
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg) {
		return newCloudVipOpRet();
	}


	@Override
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(
			CloudRechargeCancelVipArg arg) {
		return new CloudRechargeCancelVipRet();
	}


	/**
	 * Null means this client has no vip info to give for any id.
	 */
	@Override
	public VipSimpleInfo getVipInfoById(long vipId) {
		return null;
	}
	
}
