/*
 * Sends member requests, each tagged with 160, through the inherited client. Older methods pass
 * flat field lists and return raw int or String[] replies. Newer methods send a Saveable argument
 * encoded as Base64 with client.getVersion() and decode the first reply element into a result
 * object. The private cloudOp helper holds that request-and-reply shape for every call that
 * returns CloudOpRet, deriving the first code from the action code. Bulk listings arrive
 * gzip-compressed and are read through AdaptClient's parseGzipDataRetAsInput.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.VipClient;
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

public class VipClientImpl extends AdaptClient implements VipClient
{
	private static final String TAG = "VipClientImpl";
	
	public VipClientImpl(Client client)
	{
		super(client);
	}

	@Override
	public int add(String id, String pwd, String name, String idCard, String phone, String sex, String reserve2,
			String reserve3, String reserve4, String reserve5, long reserve6, long reserve7, long reserve8, int state)
	{
		return client.op(2, 160, 1, id, pwd, name, idCard, phone, sex, reserve2, reserve3, reserve4, reserve5,
				reserve6, reserve7, reserve8, state);
	}

	@Override
	public int modify(String oldId, String id, String pwd, String name, String idCard, String phone, String sex, String reserve2,
					  String reserve3, String reserve4, String reserve5, long reserve6, long reserve7, long reserve8, int state,
					  int scoreBase, int scoreRate)
	{
		// oldId is sent ahead of id, and scoreBase and scoreRate come last, after state.
		return client.op(6, 160, 5, oldId, id, pwd, name, idCard, phone, sex, reserve2,
				reserve3, reserve4, reserve5, reserve6, reserve7, reserve8, state, scoreBase, scoreRate);
	}

	@Override
	public int size()
	{
		return parseIntRet(client.list(10, 160, 9));
	}

	@Override
	public String[] list(int start, int size)
	{
		return client.list(8, 160, 7, start, size);
	}
	
	@Override
	public String[] listLarge(int start, int size)
	{
		// This is the same request as list with an extra 1 appended. The reply goes through
		// parseStringArrayRet instead of being returned raw.
		return parseStringArrayRet(client.list(8, 160, 7, start, size, 1));
	}
	
	@Override
	public int updatePwd(String oldPwd, String newPwd)
	{
		return client.op(14, 160, 13, oldPwd, newPwd);
	}

	@Override
	public String[] info(String id)
	{
		return client.list(12, 160, 11, id);
	}

	@Override
	public int del(String id)
	{
		return client.op(4, 160, 3, id);
	}

	@Override
	public int charge(String id, String pwd, double money, String chargePwd)
	{
		return client.op(18, 160, 17, id, pwd, money, chargePwd);
	}

	@Override
	public int chargeCount()
	{
		String[] ret = client.list(22, 160, 21);
		// An empty reply counts as 0; otherwise the first element is parsed, so {"5"} gives 5.
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public VipCharge[] listVipCharge(int start, int size)
	{
		String[] ret = client.list(20, 160, 19, start, size);
		// The gzip reply is read as a VipCharge array with the client's version.
		return VipCharge.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}


	@Override
	public String[] checkVip(String id, String pwd)
	{
		return client.list(24, 160, 23, id, pwd);
	}

	@Override
	public Vip[] checkVipMul(String id, String pwd)
	{
		String[] ret = client.list(26, 160, 25, id, pwd);
		// Unlike the gzip-based listings, the first reply element is passed straight to
		// Vip.READER.readArray. A null or empty reply gives null.
		return ret != null && ret.length > 0 ? Vip.READER.readArray(ret[0], client.getVersion()) : null;
	}

	@Override
	public Vip[] listVips(String id)
	{
		String[] ret = client.list(28, 160, 27, id);
		return ret != null && ret.length > 0 ? Vip.READER.readArray(ret[0], client.getVersion()) : null;
	}

	@Override
	public int allVipSize()
	{
		String[] ret = client.list(30, 160, 29);
		return parseIntRet(ret);
	}

	@Override
	public Vip[] listAllVips(int start, int size, boolean haveExpire)
	{
		// haveExpire is sent as a boolean after the page range, and the gzip reply is read as a
		// Vip array.
		String[] ret = client.list(32, 160, 31, start, size, haveExpire);
		return Vip.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public Vip[] listUnUseVips(String condition)
	{
		String[] ret = client.list(50, 160, 49, condition);
		return Vip.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}
	
	@Override
	public Vip[] listUnUseVipsByPid(long pid)
	{
		String[] ret = client.list(60, 160, 59, pid);
		// pid is sent as a long; the reply is decoded the same way as in listUnUseVips.
		return Vip.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int add(Vip vip)
	{
		return client.op(34, 160, 33, vip.toBase64(client.getVersion()));
	}

	@Override
	public int modify(Vip vip)
	{
		return client.op(36, 160, 35, vip.toBase64(client.getVersion()));
	}

	@Override
	public CloudVipType[] listVipType()
	{
		String[] ret = client.list(38, 160, 37);
		// This reader is called without a version argument, unlike every other READER call in this
		// class.
		return CloudVipType.READER.readArray(parseGzipDataRetAsInput(ret));
	}

	/**
	 * Sends arg as Base64 under the given action code, using action + 1 as the first code; for
	 * example, action 39 becomes list(40, 160, 39, ...). A null or empty reply gives null;
	 * otherwise the first element is decoded as a CloudOpRet with the client's version.
	 */
	private CloudOpRet cloudOp(int action, Saveable<?> arg)
	{
		String[] ret = client.list(action + 1, 160, action, arg.toBase64(client.getVersion()));
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public CloudOpRet addVip(CloudAddVipArg arg)
	{
		return cloudOp(39, arg);
	}

	@Override
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg)
	{
		return cloudOp(41, arg);
	}

	@Override
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg)
	{
		// Through cloudOp this sends the pair 62/61. getVipReChargeCancelInfo takes the same
		// argument type but uses the pair 64/63 and returns a different result type.
		return cloudOp(61, arg);
	}

	@Override
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg)
	{
		return cloudOp(43, arg);
	}

	@Override
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg)
	{
		return cloudOp(45, arg);
	}

	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg)
	{
		return cloudOp(47, arg);
	}

	@Override
	public CloudOpRet modifyPwd(CloudVipModifyPwdArg arg)
	{
		return cloudOp(53, arg);
	}

	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg)
	{
		// This follows cloudOp's request shape but decodes a CloudSearchVipRet, so it calls list
		// directly. A null or empty reply gives null.
		String[] ret = client.list(52, 160, 51, arg.toBase64(client.getVersion()));
		return ret != null && ret.length > 0 ? CloudSearchVipRet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg)
	{
		String[] ret = client.list(56, 160, 55, arg.toBase64(client.getVersion()));
		// A null or empty reply gives null; otherwise the first element is decoded as a
		// CloudGetRechargeInfoRet.
		return ret != null && ret.length > 0 ? CloudGetRechargeInfoRet.READER.readBase64(ret[0], 
				client.getVersion()) : null;
	}

	@Override
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg)
	{
		String[] ret = client.list(64, 160, 63, arg.toBase64(client.getVersion()));
		return ret != null && ret.length > 0 ? CloudRechargeCancelVipRet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public CloudOpRet modifyInfo(CloudVipModifyInfoArg arg)
	{
		// cloudOp turns action 57 into the pair 58/57.
		return cloudOp(57, arg);
	}

	@Override
	public VipSimpleInfo getVipInfoById(long pid)
	{
		String[] ret = client.list(66, 160, 65, pid);
		// pid is sent as a long. A null or empty reply gives null; otherwise the first element is
		// decoded as a VipSimpleInfo.
		return ret != null && ret.length > 0 ? VipSimpleInfo.READER.readBase64(ret[0], 
				client.getVersion()) : null;
	}
}
