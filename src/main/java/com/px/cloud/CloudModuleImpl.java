/*
 * Implements the cloud module: pooled cloud clients are logged in with the stored cloud account
 * and used for credential checks, password changes, pay and refund URLs, pay-info upload, duty
 * upload and auto-login URLs. Most operations go through connCloud, which borrows a pooled client,
 * keeps its session when it still matches the account or logs in again, and yields null when
 * offline or when login fails. Each caller here hands the client back through closeCloudClient in
 * a finally block. Pay URLs are recorded as waiting payments in the cloud pay module, and
 * getPayUrl and uploadPayInfo reuse a recorded one that still matches the order. Version and
 * device info are sent once each time their flag is re-armed.
 */
package com.px.cloud;

import com.chen.db.DB;
import com.chen.login.QuickLoginArg;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.RSet;
import com.px.client.BillArg;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.LoginClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.UploadPayInfoRet;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.db.CloudAccount;
import com.px.duty.Duty;
import com.px.listener.SetChangeListener;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayInfo;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CloudModuleImpl implements CloudModule, SetChangeListener {
	private static final String TAG = "CloudModuleImpl";

	/**
	 * Set by init; most methods dereference it, so init must run before any of them.
	 */
	private PxModuleManager context;
	private SetModule setModule;

	/**
	 * Set to true when checkCloudLogin succeeds, and cleared by its background task once the
	 * update and upload finish, so isDownLoadData reports a post-login sync that is still running.
	 */
	private boolean downLoadData = false;
	/**
	 * While true, connCloud returns null without touching the pool, so every connCloud-based
	 * operation takes its login-failed path.
	 */
	private boolean offlineUse = false;
	private final CloudClientPool clientPool = new CloudClientPool();

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		setModule = context.getSetModule();
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Cloud";
	}

	@Override
	public String getName() {
		return "云服务";
	}

	@Override
	public boolean isDownLoadData() {
		return downLoadData;
	}

	/**
	 * Tests the given credentials by logging a pooled client in with them, while server, port and
	 * uuid still come from the stored account. On success it returns true at once. A background
	 * thread then saves the new user and password, runs a synchronous network update, writes "fl"
	 * = "0" to the settings DB and starts an upload.
	 */
	@Override
	public boolean checkCloudLogin(final String name, final String passwd) {
		boolean ok = false;
		PxCloudClient pc = getCloudClientFromPool();
		if (pc != null) {
			try {
				String[] ret = login(pc, name, passwd);
				if (ret != null && ret.length > 0) {
					ok = true;
					downLoadData = true;
					ThreadTool.excute(new Runnable() {
						@Override
						public void run() {
							try {
								// Edits a copy and stores it through setCloudAccount instead of
								// changing the current account object in place.
								CloudAccount account = context.getSetModule().getCloudAccount().copy();
								account.setUser(name);
								account.setPwd(passwd);
								context.getSetModule().setCloudAccount(account);
								context.getUpdateModule().doNetUpdateSync(1, 3);
								DB db = context.getSetModule().getDB();
								db.put("fl", "0");
								db.save();
							} catch (Throwable e) {
								Log.e(TAG, e);
							}

							// Runs, and the flag is cleared, even if the block above threw,
							// because the catch only logs the error.
							context.getCloudUploadModule().doUpload();
							downLoadData = false;
						}
					});
				}
			} finally {
				// The client is handed back on success and failure alike; the background task does
				// not use it.
				closeCloudClient(pc);
			}
		}
		return ok;
	}

	/**
	 * Starts true so the first sendVersionInfo sends; addVersion sets it again for each new type
	 * or version, and sendVersionInfo clears it.
	 */
	private boolean needSendVersion = true;
	/**
	 * Maps a device type to its distinct version strings; reads and writes lock on the map itself.
	 */
	private final HashMap<String, StringArrayList> versions = new HashMap<String, StringArrayList>(8);

	@Override
	public void addVersion(String devType, String clientVersion) {
		if (devType.equals("needSendVersion")) {
			needSendVersion = true;
		}
		if (StringTool.isNotEmpty(devType) && StringTool.isNotEmpty(clientVersion)) {
			synchronized (versions) {
				StringArrayList list = versions.get(devType);
				if (list == null) {
					list = new StringArrayList();
					list.add(clientVersion);
					versions.put(devType, list);
					needSendVersion = true;
				} else if (!list.contains(clientVersion)) {
					list.add(clientVersion);
					needSendVersion = true;
				}
			}
		}
	}

	@Override
	public String getClientVersion() {
		String s;
		if (!versions.isEmpty()) {
			StringBuilder ver = new StringBuilder(256);
			synchronized (versions) {
				Iterator<Map.Entry<String, StringArrayList>> vers = versions.entrySet().iterator();
				while (vers.hasNext()) {
					Map.Entry<String, StringArrayList> entry = vers.next();
					ver.append(entry.getKey()).append(": ");
					StringArrayList list = entry.getValue();
					for (int i = 0; i < list.size(); i++) {
						ver.append(list.get(i)).append(" ");
					}
					ver.append("\n");
				}
				s = ver.toString();
			}
		} else {
			s = "无";
		}
		return s;
	}

	@Override
	public boolean sendVersionInfo(PxCloudClient pc) {
		boolean ok = false;
		if (needSendVersion) {
			Log.d(TAG, "sendVersionInfo to Cloud");
			pc.getServerInfoClient().sendVersionInfo(context.getRuntimeModule().isAndroid() ? "2.25.20" : context.getRuntimeModule().getVersion(), getClientVersion());
			needSendVersion = false;
			ok = true;
		}
		return ok;
	}

	@Override
	public boolean modifyUserPassword(String displayName, String newPwd) {
		boolean ok = true;
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account.isUseJson()) {
			ok = false;
			PxCloudClient pc = connCloud();
			if (pc != null) {
				try {
					int ret = pc.getInfoClient().modifyUserPwd(displayName, newPwd);
					if (ret == 0) {
						ok = true;
					}
				} finally {
					closeCloudClient(pc);
				}
			}
		}
		return ok;
	}

	@Override
	public void setWrapModule(Module wrapModule) {

	}

	/**
	 * Prefixes the host with "pre." only when isPreServer holds for the configured server.
	 */
	public String getUrlPre() {
		return "http://" + (isPreServer() ? "pre." : "");
	}

	public boolean isPreServer() {
		return "pre.irs.cloud.example".equals(context.getSetModule().getCloudAccount().getServer());
	}

	/**
	 * A non-empty URL is stored on the order and recorded as a waiting payment with an empty
	 * BillArg and the fixed pay type 9. The generic server message is added to err only when the
	 * client left err empty. On the non-JSON path the order's red URL is left as it was.
	 */
	private String getRedUrlOld(ServerOrder order, int option, StringBuilder err) {
		String url = null;
			CloudAccount account = context.getSetModule().getCloudAccount();
			if (account.isUseJson()) {
				PxCloudClient pc = connCloud();
				if (pc != null) {
					try {
						url = pc.getServiceClient().getRedUrl(order, option, context.getSetModule().getSet().getRealCalc(), err);
						if(StringTool.isNotEmpty(url)){
							CloudPayInfo payInfo = new CloudPayInfo(order, new BillArg(), url, 9);
							order.setRedUrl(url);
							context.getCloudPayModule().addWaitPay(payInfo);
							Log.d(TAG, "getRedUrlOld add waitPay %s", payInfo);
						}else{
							if(err.length() < 1){
								err.append("云服务器错误");
							}
							order.setRedUrl(null);
						}
					} finally {
						closeCloudClient(pc);
					}
				} else {
					err.append("登录云服务器失败");
					order.setRedUrl(null);
				}
			} else {
				err.append("暂不支持该功能");
			}
		return url;
	}

	@Override
	public String getRedUrl(ServerOrder order, int option, StringBuilder err) {
			return getRedUrlOld(order, option, err);
	}

	@Override
	public String getPayUrl(ServerOrder order, BillArg billArg, int payType, StringBuilder err) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account.isUseJson()) {
			CloudPayInfo payInfo = context.getCloudPayModule().findWaitPay(order.getOpenTime(), order.getBillId(), payType);
			if (payInfo != null && payInfo.checkValid(order)) {
				return payInfo.getUrl();
			}
			PxCloudClient pc = connCloud();
			if (pc != null) {
				try {
					String url = pc.getServiceClient().getCloudPayUrl(order, context.getSetModule().getSet().getRealCalc(), err);
					if (StringTool.isNotEmpty(url)) {
						CloudPayInfo payInfo1 = new CloudPayInfo(order, billArg, url, payType);
						order.setCloudPayUrl(url);
						context.getCloudPayModule().addWaitPay(payInfo1);
						Log.d(TAG, "getPayUrl add waitPay %s", payInfo1);

						return url;
					} else {
						if (err.length() < 1) {
							err.append("云服务器错误");
						}
					}
				} finally {
					closeCloudClient(pc);
				}
			} else {
				err.append("登录云服务器失败");
			}
		} else {
			err.append("暂不支持该功能");
		}
		order.setCloudPayUrl(null);
		return null;
	}

	@Override
	public PxCloudClient newPxCloudClient() {
		return ClientFactory.newPxCloudClient(setModule.getCloudAccount().isUseJson());
	}

	@Override
	public String[] login(PxCloudClient client) {
		if (client != null) {
			CloudAccount account = context.getSetModule().getCloudAccount();
			RuntimeModule runtimeModule = context.getRuntimeModule();
			if (account != null) {
				return client.login(account.getServer(), account.getServerPort(), account.getUuid(), account.getUser(), account.getPwd(), runtimeModule.getProgramType(), runtimeModule.getVersion());
			}
		}
		return null;
	}

	/**
	 * Same as login(PxCloudClient) but with the caller's user and password, so checkCloudLogin can
	 * test them before saving.
	 */
	private String[] login(PxCloudClient client, String user, String pwd) {
		if (client != null) {
			CloudAccount account = context.getSetModule().getCloudAccount();
			RuntimeModule runtimeModule = context.getRuntimeModule();
			if (account != null) {
				return client.login(account.getServer(), account.getServerPort(), account.getUuid(), user, pwd, runtimeModule.getProgramType(), runtimeModule.getVersion());
			}
		}
		return null;
	}

	/**
	 * The three listed hosts get port 8180. Other hosts under the two private address prefixes,
	 * and the pre server, are used as they are. Any other server, null included, falls back to the
	 * default public host.
	 */
	private String getAutoLoginUrlPre(String server) {
		String pre = "/irs-web/login_uid?uid=";
		if (server != null) {
			if (server.equals("172.16.10.63") || server.equals("172.16.10.61")  || server.equals("172.16.10.105")) {
				return "http://" + server + ":8180" + pre;
			} else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.cloud.example")) {
				return "http://" + server + pre;
			}
		}
		return "http://irs.cloud.example" + pre;
	}
	
	/**
	 * Same host selection as getAutoLoginUrlPre, but with the newer path and a different fallback
	 * host.
	 */
	private String getAutoLoginUrlPreNew(String server) {
		String pre = "/irs-web/login_uidw?uid=";
		
		if (server != null) {
			if (server.equals("172.16.10.63") || server.equals("172.16.10.61")  || server.equals("172.16.10.105")) {
				return "http://" + server + ":8180" + pre;
			} else if (server.startsWith("172.16.") || server.startsWith("192.168.") || server.equals("pre.irs.cloud.example")) {
				return "http://" + server + pre;
			}
		}
		
		return "http://203.0.113.10" + pre;
	}

	@Override
	public String getAutoLoginUrl(String name) {
		String url = null;
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account.isUseJson()) {
			boolean newLogin = true;
			// root 账号使用旧的验证方式
			if (newLogin && !"root".equals(name)) {
				// 生成的验证码中包含了所选的登录名称
				String uuid = QuickLoginArg.genUuid(TimeTool.currentTimeMillis(), account.getUser(), name, account.getPwd());
				// Escapes the token for use as a query value, so "a+b/c" becomes "a%2bb%2fc".
				uuid = uuid.replace("+", "%2b").replace("/", "%2f");
				url = getAutoLoginUrlPreNew(account.getServer()) + uuid;
			} else {
				String uuid = QuickLoginArg.genUuid(TimeTool.currentTimeMillis(), account.getUser(), account.getPwd());
				uuid = uuid.replace("+", "%2b").replace("/", "%2f");
				url = getAutoLoginUrlPre(account.getServer()) + uuid;
			}
		} else {
			PxCloudClient lc = newPxCloudClient();
			String[] ret = login(lc);
			if (ret != null && ret.length > 0) {
				url = lc.getAdminClient().getAutoLoginUrl(null, null, null);
				Log.i(TAG, "login ok id=%s er=%d  url=%s", ret[0], lc.getState(), url);
			}
			// Closed directly instead of through closeCloudClient because this client did not come
			// from the pool.
			lc.close();
		}
		return url;
	}

	@Override
	public void onAllModuleAdded() {
		context.getSetModule().addSetChangeListener(this);
	}

	@Override
	public void onSetChanged() {
		RSet set = context.getSetModule().getSet();
		if (set != null) {
			// These are static fields, so the new debug and keep-alive flags are shared by every
			// JSonClient.
			JSonClient.DEBUG = set.isDebugJson();
			JSonClient.KEEP_ALIVE = set.isKeepAliveJson();
		}
	}

	@Override
	public String uploadPayInfo(ServerOrder order, ServerBillArg billArg, int payType) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account.isUseJson()) {
			CloudPayInfo payInfo = context.getCloudPayModule().findWaitPay(order.getOpenTime(), order.getBillId(), payType);
			if (payInfo != null && payInfo.checkValid(order)) {
				if (StringTool.isNotEmpty(payInfo.getUrl())) {
					return payInfo.getUrl();
				}
			}
			PxCloudClient pc = connCloud();
			if (pc != null) {
				String url;
				try {
					// 第一次发送失败则重试一次
					UploadPayInfoRet uploadPayInfo = pc.getServiceClient().uploadPayInfo(order, 5000);
					if (uploadPayInfo == null || !uploadPayInfo.isSuccess()) {
						uploadPayInfo = pc.getServiceClient().uploadPayInfo(order, 5000);
					}
					if (uploadPayInfo != null && uploadPayInfo.isSuccess()) {
						if (uploadPayInfo.isShowUrl() && StringTool.isNotEmpty(uploadPayInfo.getUrl())) {
							url = uploadPayInfo.getUrl();
						} else {
							url = "";
						}
					} else {
						// 失败则不使用url但还是加入waitPay中
						Log.w(TAG, "uploadPayInfo 云服务器错误仍保存waitPay");
						CloudPayInfo payInfo1 = new CloudPayInfo(order, billArg, "", payType);
						context.getCloudPayModule().addWaitPay(payInfo1);
						Log.d(TAG, "uploadPayInfo add waitPay %s", payInfo1);

						url = "";
					}
					// 保存waitPay
					if(StringTool.isNotEmpty(url)){
						CloudPayInfo payInfo1 = new CloudPayInfo(order, billArg, url, payType);
						context.getCloudPayModule().addWaitPay(payInfo1);
						Log.d(TAG, "uploadPayInfo add waitPay %s", payInfo1);

						return url;
					}
				} finally {
					closeCloudClient(pc);
				}
			}
		} else {
			Log.w(TAG, "uploadPayInfo 登录云服务器失败");
		}
		order.setCloudPayUrl(null);
		return null;
	}

	@Override
	public boolean isOfflineUse() {
		return offlineUse;
	}

	@Override
	public void setOfflineUse(boolean offlineUse) {
		this.offlineUse = offlineUse;
	}

	/**
	 * Starts true; setNeedSendDevInfo re-arms it and sendDevInfo clears it after sending.
	 */
	private boolean needSendDevInfo = true;

	@Override
	public boolean sendDevInfo(PxCloudClient pc) {
		boolean ok = false;
		if (needSendDevInfo) {
			Log.d(TAG, "sendDevInfo to Cloud");
			pc.getServerInfoClient().sendDevInfo(context.getDevUserModule().getDevNum());
			needSendDevInfo = false;
			ok = true;
		}
		return ok;
	}

	@Override
	public void setNeedSendDevInfo(boolean needSendDevInfo) {
		this.needSendDevInfo = needSendDevInfo;
	}

	@Override
	public PxCloudClient getCloudClientFromPool() {
		return clientPool.getData();
	}

	@Override
	public boolean isLogin(PxCloudClient pc) {
		boolean loginOK = true;
		LoginClient lc = pc.getLoginClient();
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (!StringTool.isNotEmpty(pc.getSessionId()) //
				|| account.getJsonPort() != lc.getPort() //
				|| !account.getServer().equals(lc.getServe()) //
				|| !account.getUser().equals(lc.getName()) //
				|| !account.getPwd().equals(lc.getPwd())) {
			String[] lret = login(pc);
			loginOK = (lret != null && lret.length > 0);
		}
		return loginOK;
	}

	@Override
	public PxCloudClient connCloud() {
		if (!isOfflineUse()) {
			PxCloudClient pc = getCloudClientFromPool();
			if (pc != null) {
				try {
					if (isLogin(pc)) {
						return pc;
					} else {
						closeCloudClient(pc);
					}
				} catch (Throwable e) {
					closeCloudClient(pc);
					Log.e(TAG, e);
				}
			}
		}
		return null;
	}

	@Override
	public void closeCloudClient(PxCloudClient pc) {
		if (pc != null) {
			try {
				if (!pc.isBusy()) {
					pc.close();
				} else {
					pc.setBusy(false);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public boolean modifyAdminPassword(String displayName, String oldPwd, String newPwd) {
		boolean ok = true;
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account.isUseJson()) {
			ok = false;
			PxCloudClient pc = connCloud();
			if (pc != null) {
				try {
					int ret = pc.getInfoClient().modifyAdminPwd(displayName, oldPwd, newPwd);
					if (ret == 0) {
						ok = true;
					}
				} finally {
					closeCloudClient(pc);
				}
			}
		}
		return ok;
	}

	@Override
	public GetPayUrlResult getCloudSpacePayUrl(String billId, long hotelId, String serialNumber, String devId, int money, boolean payOrRefund, boolean orderType) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		GetPayUrlResult ret = new GetPayUrlResult();
		if (account.isUseJson()) {
			PxCloudClient pc = connCloud();
			if (pc != null) {
				try {
					ret = pc.getServiceClient().getCloudSpacePayUrl(billId, hotelId, serialNumber, devId, money, payOrRefund, orderType ? 2 : 1);
				} finally {
					closeCloudClient(pc);
				}
			} else {
				ret.setMsg("登录云服务器失败");
			}
		} else {
			ret.setMsg("暂不支持该功能");
		}
		return ret;
	}

	@Override
	public GetPayUrlResult spacePayResult(String billId, String serialNumber, long hotelId, int result) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		GetPayUrlResult ret = new GetPayUrlResult();
		if (account.isUseJson()) {
			PxCloudClient pc = connCloud();
			if (pc != null) {
				try {
					ret = pc.getServiceClient().spacePayResult(billId, serialNumber, hotelId, result);
				} finally {
					closeCloudClient(pc);
				}
			} else {
				ret.setMsg("登录云服务器失败");
			}
		} else {
			ret.setMsg("暂不支持该功能");
		}
		return ret;
	}

	@Override
	public boolean atoncelUploadDutyInfo(Duty duty) {
		boolean ret = false;
		PxCloudClient pc = connCloud();
		if (pc != null) {
			try {
				ret = pc.getServiceClient().uploadDutyInfo(duty);
			} finally {
				closeCloudClient(pc);
			}
		} else {
			Log.e(TAG, "err=登录云服务器失败");
		}
		return ret;
	}

}
