/*
 * Implements the VIP client on top of a JSON client. Each method writes its argument into a
 * JsonObject, sends it through the inherited sendMessage, and maps the reply envelope (success
 * check, "data", "errorCode", "errorMsg") into a result object. List calls page through results
 * with readPage, and write operations share newCloudVipOpRet. Both of these helpers, and
 * useVipMoney, read and change the read timeout of the shared client, and they put it back after
 * the request.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.VipClient;
import com.px.cloud.db.CloudPage;
import com.px.cloud.db.CloudVipCharge;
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

import java.util.ArrayList;
import java.util.List;

public class JsonVipClientImpl extends JsonAdaptClient implements VipClient{
	private static final boolean DEBUG=false;
    private static final String TAG="JsonVipClientImpl";
	public JsonVipClientImpl(JSonClient client) {
		super(client,"/irs-iface/crm");
	}
	
	
	@Override
	public Vip[] listVip(long time) {
		return listVip(null,time);
	}

	@Override
	public VipCharge[] listVipCharge(long time) {
		return listVipCharge(null,time);
	}
	

	/**
	 * Sends one request, for page 1 with up to 500 rows, so rows beyond the first page are not
	 * fetched. If the call fails or the reply has no data, the list is left unchanged.
	 */
	private void readPageByCondition(JsonObject arg,List list, String url,Saveable<?> reader) {
		int PAGE_SIZE=500;
		int pageIndex=1;
		arg.put("pageNum", pageIndex);
		arg.put("pageSize", PAGE_SIZE);
		JsonObject json = sendMessage(url, arg);
		if (client.checkSuccess(json)) {
			JsonObject data = client.getData(json);
			if (data != null) {
				CloudPage page = CloudPage.READER.readObject(data);
				page.getData(reader, list);
			}
		}
	}
	
	/**
	 * Fetches pages of 500 starting at 1, adding each page's rows to the list until one stop
	 * condition is met. Example: with a total of 1200, the list holds 500, then 1000, then 1200
	 * rows, and the third request ends the loop because 1200 >= 1200.
	 */
	private void readPage(JsonObject arg,List list, String url,Saveable<?> reader) {
		int PAGE_SIZE=500;
		for(int pageIndex=1; ;pageIndex++) {
			// The caller's arg is changed in place on every pass, so after the call it still holds
			// the last pageNum sent.
			arg.put("pageNum", pageIndex);
			arg.put("pageSize", PAGE_SIZE);
			JsonObject json = sendMessage(url, arg);
			if (!client.checkSuccess(json)) {
				break;
			}
			JsonObject data = client.getData(json);
			if (data == null) {break;}
			CloudPage page = CloudPage.READER.readObject(data);
			int oldNum = list.size();
			page.getData(reader, list);
			// A page that adds no rows ends the loop, even if the reported total has not been
			// reached. Without this check, the loop would keep asking for empty pages.
			if (list.size() == oldNum) {break;}
			int total = page.getTotalCount();
			int num = list.size();
			if (num >= total) {break;}
		}
	}


	@Override
	public Vip[] listVip(String id, long time) {
		JsonObject arg = new JsonObject();
		ArrayList<Vip> list = new ArrayList<>(1024);
		arg.put("time", time);
		// The time value travels in the same request object as the paging fields.
		readPage(arg, list, "/member/getMemberInfo", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}

	@Override
	public Vip[] listUnUsedVip(String condition) {
		JsonObject arg = new JsonObject();
		arg.put("condition", condition);
		ArrayList<Vip> list = new ArrayList<>(1024);
		readPageByCondition(arg, list, "/member/snack/getUnUsedCard", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}

	@Override
	public Vip[] listUnUsedVipByPid(long pid) {
		JsonObject arg = new JsonObject();
		ArrayList<Vip> list = new ArrayList<>(1024);
		arg.put("cardId", pid);
		// This call uses full paging, unlike listUnUsedVip, which reads only the first page.
		readPage(arg, list, "/member/snack/getUnUsedCardByCardId", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}

	
	@Override
	public VipCharge[] listVipCharge(String id, long time) {
		JsonObject arg = new JsonObject();
		ArrayList<CloudVipCharge> list = new ArrayList<>(1024);
		arg.put("time", time);
		readPage(arg, list, "/member/getMemberRecharge", CloudVipCharge.READER);
		// Copies each CloudVipCharge field by field into a VipCharge. The card comes from billId
		// and the score is credits cast to long.
		int size = list.size();
		VipCharge[] ret = new VipCharge[size];
		for(int i=0; i<size; i++) {
			CloudVipCharge cc = list.get(i);
			VipCharge vc = new VipCharge();
			vc.setId(cc.getId());
			vc.setCard(cc.getBillId());
			vc.setRemain(cc.getMemberBalance());
			vc.setScore((long) cc.getCredits());
			vc.setChargeMethod(cc.getPayType());
			vc.setMoney(cc.getPay());
			vc.setGiftMoney(cc.getPayFree());
			ret[i] = vc;
		}
			
		return ret;
	}

	@Override
	public Credit[] listCredit(String id, long time) {
		JsonObject arg = new JsonObject();
		arg.put("time", time);
		// Sends a single request with no paging. It returns null rather than an empty array when
		// the reply fails.
		JsonObject json = super.sendMessage("/onAccount/getOnAccountInfo", arg);
		Credit[] ret = null;
		if (client.checkSuccess(json)) {
			ret = Credit.READER.readArray(client.getArrayData(json));
		}
		return ret;
	}

	@Override
	public Credit[] listCredit(long time) {
		return listCredit(null,time);
	}
	
	
	@Override
	public CloudOpRet addVip(CloudAddVipArg arg) {
		return newCloudVipOpRet("/member/snack/addMember", arg);
	}


	@Override
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg) {
		// Recharge and cancel pass a wait time of 40000, so the read timeout is raised for just
		// this request.
		return newCloudVipOpRet("/member/snack/recharge", arg,40000);
	}
	
	@Override
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg) {
		return newCloudVipOpRet("/member/recharge/cancelCharge", arg,40000);
	}
	
	
	@Override
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg) {
		return newCloudVipOpRet("/member/snack/reportLoss", arg);
	}


	@Override
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg) {
		return newCloudVipOpRet("/member/snack/outputBalance", arg);
	}


	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg) {
		return newCloudVipOpRet("/member/snack/logoutCard", arg);
	}


	@Override
	public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg arg) {
		return newCloudVipOpRet("/member/snack/alterPassword", arg);
	}
	
	
	private CloudOpRet newCloudVipOpRet(String url,Saveable<?> arg) {
		return newCloudVipOpRet(url, arg, 0);
	}

	/**
	 * A waitTime of 0 or less leaves the client's timeout alone. A positive value replaces the
	 * timeout only around the send.
	 */
	private CloudOpRet newCloudVipOpRet(String url,Saveable<?> arg,int waitTime) {
		CloudOpRet ret = new CloudOpRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		int oldReadTimeOut = 0;
		if (waitTime > 0) {
			oldReadTimeOut = client.getReadTimeOut();
			client.setReadTimeOut(waitTime);
		}
		JsonObject json = super.sendMessage(url, jarg);
		if (waitTime > 0) {
			// The timeout is put back because the client is shared, so later calls of every kind
			// would otherwise keep the longer value.
			client.setReadTimeOut(oldReadTimeOut);
		}
		Log.d(TAG, "vipOpRet = %s", json);
		if (json != null) {
			ret.setSuccess(client.checkSuccess(json));
			// The numeric result id is taken straight from the envelope's "data" field.
			ret.setResultId(json.getIntValue("data"));
			ret.setErrorCode(json.getIntValue("errorCode"));
			ret.setErrorMsg(json.getString("errorMsg"));
		} else {
			// When there is no reply at all, the result gets error code 10004 and a fixed message
			// rather than being left with default fields.
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");
		}
		return ret;
	}


	@Override
	public CloudVipType[] listVipType() {
		// Returns null when the reply fails the success check.
		JsonObject json = super.sendMessage("/member/snack/getCardType");
		CloudVipType[] ret = null;
		if (client.checkSuccess(json)) {	
			ret = CloudVipType.READER.readArray(client.getArrayData(json));
		}
		return ret;
	}
	
	/**
	 * Manual entry point that logs in with fixed test credentials and prints the unused cards.
	 */
	public static void main(String[] args) {
		Log.initLog(TAG);
		testVip();
		Log.closeLog();
	}
	
	private static void testVip() {
		PxCloudClient pc = new JsonPxCloudClientImpl();
		// Sets the static debug flag on JSonClient, which affects every client in the process.
		JSonClient.DEBUG=true;
		pc.login("172.16.0.100", 8080, "uuid", "test001", "test001", "", "");
		Vip[] unuses = ((JsonVipClientImpl)pc.getVipClient()).listUnUsedVip(null);
		DebugTool.printObjArray("unuses", unuses);
	}


	@Override
	public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg arg) {
		String url = "/member/snack/useVipMoney"; 
		CloudUseVipMoneyRet ret = new CloudUseVipMoneyRet();
		JsonObject jarg = new JsonObject();
		
		arg.write(jarg);
		// The first attempt uses a read timeout of 10000, and the previous value is restored right
		// after the send.
		int oldTimeOut = client.getReadTimeOut();
		client.setReadTimeOut(10000);
		JsonObject json = super.sendMessage(url, jarg);
		client.setReadTimeOut(oldTimeOut);
		Log.d(TAG, "useVipMoney Ret = %s", json);
		if(json==null) {
			// no response: retry up to two more times
			for(int i=0;i<2;i++) {
				oldTimeOut = client.getReadTimeOut();
				client.setReadTimeOut(10000);
				json = super.sendMessage(url, jarg);
				client.setReadTimeOut(oldTimeOut);
				// A retry counts only if its reply is present and passes the success check, so a
				// failed reply is dropped and the loop goes on. Example: the first send gets no
				// reply, the second gets a failed reply and the third gets none; the result is
				// then 10004, not the server's own error.
				if(json!=null&&client.checkSuccess(json)) {
					int errCode = json.getIntValue("errorCode");
					String errMsg = json.getString("errorMsg");
					boolean success = client.checkSuccess(json);
					json = client.getData(json);
					if (json != null) {
						ret.read(json);
					}
					ret.setSuccess(success);
					ret.setErrorCode(errCode);
					ret.setErrorMsg(errMsg);
					return ret;
				}
				
			}
			
			// This point is reached after three sends without an accepted reply.
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			
			ret.setErrorMsg("云服务器响应错误");
			return ret;
		} else {
			// When the first send gets a reply, it is used whether it succeeded or not. The error
			// code, message and success flag are read first because json is then replaced by its
			// data object.
			int errCode = json.getIntValue("errorCode");
			String errMsg = json.getString("errorMsg");
			boolean success = client.checkSuccess(json);
			json = client.getData(json);
			if (json != null) {
				ret.read(json);
			}
			ret.setSuccess(success);
			ret.setErrorCode(errCode);
			ret.setErrorMsg(errMsg);
			return ret;
		}
		
	}


	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		CloudSearchVipRet ret = new CloudSearchVipRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		JsonObject json = super.sendMessage("/member/getHqMemberInfo", jarg);
		Log.d(TAG, "searchVipRet = %s", json);
		if (json != null) {
			// The data object is read before the envelope fields, so a failed reply that still
			// carries data partly fills ret.
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
			ret.setSuccess(client.checkSuccess(json));
			ret.setErrorCode(json.getIntValue("errorCode"));
			ret.setErrorMsg(json.getString("errorMsg"));
		} else {
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");
		}
		
		return ret;
	}


	@Override
	public int getState() {
		// Reports the state of the shared JSON client.
		return client.getState();
	}
	
	@Override
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg) {
		CloudGetRechargeInfoRet ret = new CloudGetRechargeInfoRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		// Checks neither success nor error fields. With no reply or no data, an empty result
		// object is returned.
		JsonObject json = super.sendMessage("/member/snack/getGiftMoneyAndPoints", jarg);
		Log.d(TAG, "getVipReChargeInfo ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
		}
		
		return ret;
	}


	@Override
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg) {
		CloudRechargeCancelVipRet ret = new CloudRechargeCancelVipRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		// Same handling as getVipReChargeInfo: the result is filled only from "data", and failures
		// leave it empty.
		JsonObject json = super.sendMessage("/member/recharge/getCancelCharge", jarg);
		Log.d(TAG, "getVipReChargeInfo ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
		}
		
		return ret;
	}


	@Override
	public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg arg) {
		return newCloudVipOpRet("/member/updateMemberById", arg);
	}
	
	@Override
	public VipSimpleInfo getVipInfoById(long pid) {
		JsonObject jarg = new JsonObject();
		jarg.put("memberCardId", pid);
		JsonObject json = super.sendMessage("/member/getMemberCardById", jarg);
		Log.d(TAG, "getVipInfoById ret = %s", json);
		// The success flag is not checked, so data in a failed reply is still returned. The method
		// returns null when there is no reply or no data.
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				VipSimpleInfo info = new VipSimpleInfo();
				info.read(data);
				return info;
			}
		}
		return null;
	}

}
