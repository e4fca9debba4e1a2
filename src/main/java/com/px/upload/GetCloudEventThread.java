/*
 * Background polling loop that pulls cloud changes into local modules while uploading is enabled
 * and offline use is off. Non-JSON accounts list VIPs, charges and credits since each module's
 * sync time. JSON accounts fetch events after the current event id. The client is supplied from
 * outside through setPc, and each cycle reads the volatile field once. updateCloudNetState is
 * static and shared with other classes: it maps client state codes onto CloudNetInfo and raises a
 * change event only when the state actually changes.
 */
package com.px.upload;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.module.CloudEventModule;
import com.px.module.CreditModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.module.VipModule;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

public class GetCloudEventThread extends BaseRunTask {
	private static final String TAG = "GetCloudEventThread" ;
	private final PxModuleManager context ;
	/**
	 * Holds a private copy with server-time fetching turned off. While it is null, the loop keeps
	 * running but syncs nothing.
	 */
	private volatile PxCloudClient pc ;
	
	public GetCloudEventThread(PxModuleManager context) {
		this.context = context ;
	}
	
	private void syncData(PxCloudClient pc, SetModule setModule) {
		if(setModule.getSet().isUploadData() && 
				!context.getCloudModule().isOfflineUse()) {
			if(!setModule.getCloudAccount().isUseJson()) {
				// The server time is fetched once and passed to all three updates, so they receive
				// the same timestamp.
				long time = pc.getCloudClient().getServerTime() ;
				VipModule vipModule = context.getVipModule() ;
				CreditModule creditModule = context.getCreditModule() ;
				Log.d(TAG, "serverTime=%s Vip syncTime=%s", TimeTool.time2(time), TimeTool.time2(vipModule.getVipSyncTime())) ;
				// 接收会员信息
				Vip[] vips = pc.getVipClient().listVip(vipModule.getVipSyncTime()) ;
				// Only the VIP listing error is logged here; the state after every call is still
				// reported below.
				if(pc.getState() != 0) {
					Log.e(TAG, "getVipsFail err = %s", ErrManager.getErrStrWithCode(pc.getState()));
				}
				vipModule.updateVipInfo(time, vips) ;
				updateCloudNetState(context, pc.getState(), "listVip") ;
				// 充值事件列表
				VipCharge[] vipCharges = pc.getVipClient().listVipCharge(vipModule.getVipChargeSyncTime()) ;
				vipModule.updateVipChargeInfo(time, vipCharges) ;
				updateCloudNetState(context, pc.getState(), "listVipCharge") ;
				// 积分列表
				Credit[] credits = pc.getVipClient().listCredit(creditModule.getCreditSyncTime()) ;
				creditModule.updateCreditInfo(time, credits) ;
				updateCloudNetState(context, pc.getState(), "listCredit") ;
			} else {
				// json下载事件
				CloudEventModule cloudEventModule = context.getCloudEventModule();
				long id = cloudEventModule.getCurrentEventId();
				// Filled by listCloudEvent as an out-parameter. When no events come back but it is
				// non-empty, the module's max id is set from it instead.
				StringBuilder maxid = new StringBuilder();
				QueryCloudEvent[] events = pc.getServiceClient().listCloudEvent(id, maxid);
				updateCloudNetState(context, pc.getState(), "queryEvent") ;
				if(events != null) {
					cloudEventModule.onRecieveEvents(events) ;
				} else if(maxid.length() > 0){
					cloudEventModule.setMaxId(NumTool.atol(maxid.toString()));
				}
			}
		}
	}
	
	/**
	 * State 0 or 500 sets OK and both timestamps. 10001, 10002 and 10014 set CONN_FAIL without
	 * touching times. Any other code sets LOGIN_FAIL and lastConnTime, so state 2 ends in
	 * LOGIN_FAIL. Does nothing if the runtime has no CloudNetInfo.
	 */
	public static void updateCloudNetState(PxModuleManager context, int state, String action) {
		CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo() ;
		if(cloudNetInfo != null) {	
			int oldState = cloudNetInfo.getState() ;
			long time = TimeTool.currentTimeMillis() ;
			if(state == 0 || state == 500) {
				cloudNetInfo.setState(CloudNetInfo.STATE_OK) ;
				cloudNetInfo.setLastConnTime(time) ;
				cloudNetInfo.setLastLoginTime(time);
			} else {
				Log.e(TAG, "%s cloudNetStateErr state=%d", action, state) ;
				if(state == 10001 || state == 10002 || state == 10014) {
					cloudNetInfo.setState(CloudNetInfo.STATE_CONN_FAIL) ;
				} else {
					cloudNetInfo.setState(CloudNetInfo.STATE_LOGIN_FAIL) ;
					cloudNetInfo.setLastConnTime(time) ;
				}
			}
			// On a change into OK the table-code-pay manager's connect time is updated, and every
			// change is broadcast through the event module.
			if(oldState != cloudNetInfo.getState()) {
				if(cloudNetInfo.getState() == CloudNetInfo.STATE_OK) {
					context.getHistoryDataModule().getTableCodePayManager()
							.modifyConnectNetTime(TimeTool.currentTimeMillis()) ;
				}
				Log.d(TAG, "sendCloudNetInfo %s", cloudNetInfo) ;
				context.getEventModule().cloudNetChanged(cloudNetInfo);
			}
		}
	}
	
	@Override
	protected void subRun() {
		// Exceptions in one cycle are logged so the loop survives; it ends on runtime quit or when
		// stoped is set.
		while(!context.getRuntimeModule().isQuited() && !stoped) {
			long startTime = TimeTool.localTime() ;
			try {
				PxCloudClient mpc = pc ;
				if(mpc != null) {
					syncData(mpc, context.getSetModule()) ;
				}
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
			// 轮循
			long useTime = Math.max(0, TimeTool.localTime() - startTime) ;
			long waitTime = context.getSetModule().getCloudAccount().getSyncTime() - useTime ;
			IOTool.safeSleep(waitTime) ;
		}
	}
	
	public void setPc(PxCloudClient pc) {
		if(pc == null) {
			this.pc = null ;
		} else {
			// Keeps a copy so this thread does not share the caller's client object.
			this.pc = pc.copy() ;
			this.pc.setGetServerTime(false);
		}
	}

	@Override
	public String getThreadName() {
		return "\u83b7\u53d6\u4e91\u7aef\u4e8b\u4ef6\u7ebf\u7a0b" ;
	}

}
