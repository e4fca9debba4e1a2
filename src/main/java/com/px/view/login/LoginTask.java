/*
 * Logs a user in on port 6404, binds this device, loads data and starts background checks. doTask
 * stores the display name and permissions in the set module and runs checkDev. On success it syncs
 * the clock, starts the event listener and loads the base data. It then reports success, releases
 * the LoginContext and loads the extra data. Last it starts two threads, one running this object's
 * run method, which checks for a newer version and, on desktop, for patches through the pc field.
 */
package com.px.view.login;

import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeCount;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.ErrManager;
import com.px.client.DevUserClient;
import com.px.client.PxClient;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.ClientTask;
import com.px.client.db.ShowCesMsgTask;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.CloudNetInfo;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.VersionUpdateInfo;
import com.px.duty.DutyInfo;
import com.px.order.out.OutOrderSet;
import com.px.user.ClientDevUser;

import java.io.File;
import java.util.UUID;

public class LoginTask implements ClientTask, Runnable {
	private final static String TAG = "LoginTask";
	/**
	 * When true, checkDev returns null at once, so login goes on with no device registration or
	 * device login.
	 */
	public static boolean SKIP_DEV_LOGIN = false;
	private PxClient pc;
	private LoginContext loginView;
	private final PxClientModuleManager context;
	private final boolean save;
	private final String name;
	private final String pwd;
	private final String ip;

	public LoginTask(LoginContext loginView, boolean save, String name, String pwd, String ip) {
		this.loginView = loginView;
		this.context = loginView.getContext();
		this.save = save;
		this.name = name;
		this.pwd = pwd;
		this.ip = ip;
	}

	/**
	 * Returns null on success or a message for onLoginFail. With no stored password it registers
	 * first: devReg with 1, then, if that gives null, a waiting view and devReg with 0. State
	 * 10240 retries with a random device id, and 10239 or 10253 on device login clear the password
	 * so the next call registers again.
	 */
	private String checkDev(PxClient pc, ClientSetModule setModule, ClientDevUser dev) {
		DevUserClient devClient = pc.getDevUserClient();
		if (StringTool.isEmpty(dev.getDevPassword())) {
			// A key in the dev.key file of the database directory, when not empty, is sent as the
			// password for registration.
			String key = FileTool.readString(new File(context.getDbManager().getDBFilePath("dev.key")));
			Log.d(TAG, "read server devKey, empty=%s", StringTool.isEmpty(key));
			if (StringTool.isNotEmpty(key)) {
				dev.setDevPassword(key);
			}
			ClientDevUser mdev = devClient.devReg(dev, 1);
			if (mdev == null) {
				loginView.setWaitView(context.getMainViewModule().showWaiting(null,
						"设备编号：" + dev.getDevId() + "\n等待主收银端确认设备连接中...", 0));
				// 注册，等待
				int old = pc.getClient().getMessage().getReadTimeout();
				// The read timeout is raised to 36000 only for this second devReg call and set
				// back to the previous value right after it.
				pc.getClient().setReadTimeout(60 * 60 * 10);
				mdev = devClient.devReg(dev, 0);
				pc.getClient().setReadTimeout(old);
			}
			if (mdev == null) {
				// Clearing the password on failure means any retry goes through registration
				// again.
				dev.setDevPassword("");
				int err = pc.getState();
				switch (err) {
				case 10240:
					// 换个uuid重新试
					dev.setDevId(UUID.randomUUID().toString());
					return checkDev(pc, setModule, dev);
				case 10251:
					return "副收银点点位数已达您购买上限，当前设备无法连接，\n请联系当地服务商进行购买。";
				case 10003:
					pc.close();
					return "请求超时";
				default:
					return ErrManager.getErrStr(err);
				}
			} else {
				dev.setDevName(mdev.getDevName());
				dev.setDevPassword(mdev.getDevPassword());
				dev.setState(mdev.getState());
				dev.setMain(mdev.isMain());
				dev.setMacs(mdev.getMacs());
				dev.setType(mdev.getType());
				dev.setId(mdev.getId());
				setModule.saveDevInfo(dev);
			}
		}
		ClientDevUser mdev = devClient.devLogin(dev.getDevId(), dev.getDevPassword(), dev.getCurrentUid());
		Log.d(TAG, "dev=%s", dev);
		Log.d(TAG, "mdev=%s", mdev);
		if (mdev != null) {
			dev.setDevName(mdev.getDevName());
			dev.setMain(mdev.isMain());
			dev.setType(mdev.getType());
			dev.setId(mdev.getId());
			dev.setState(mdev.getState());
			// A successful device login makes this device current for the set module and the login
			// client, stores its id as printDevId and sends change event 5.
			setModule.setDevUser(dev);
			pc.getLoginClient().setDevUser(dev);
			pc.getLoginClient().setPrintPlaces(new String[] { context.getClientSetModule().getDevUser().getDevId(), "" });
			context.getClientSetModule().getSetDb().put("printDevId", dev.getDevId());
			context.getClientSetModule().sendChangeEvent(5);
			return null;
		} else {
			int err = pc.getState();
			switch (err) {
			case 10239:
			case 10253:
				dev.setDevPassword("");
				return checkDev(pc, setModule, dev);
			case 10003:
				pc.close();
				return "请求超时";
			}
			return ErrManager.getErrStr(err);
		}
	}

	/**
	 * Asks the server for its uuid, loads the stored device info for it and hands off to the
	 * three-argument checkDev; a null server uuid counts as success.
	 */
	private String checkDev(PxClient pc, ClientSetModule setModule) {
		if (SKIP_DEV_LOGIN) return null;
		DevUserClient devClient = pc.getDevUserClient();
		String serverUuid = devClient.getServerUuid();
		Log.d(TAG, "serverUuid=%s", serverUuid);
		if (serverUuid != null) {
			ClientDevUser dev = setModule.getDevInfo(serverUuid);
			return checkDev(pc, setModule, dev);
		}
		return null;
	}

	/**
	 * One request fetches groups 1 to 9, and the same group feeds the food, user, dictionary,
	 * setting and table modules in order.
	 */
	private void loadBaseInfo(PxClientModuleManager context, PxClient pc, TimeCount tc) {
		PxSaveableArrayDataGroup dataGroup = pc.getServiceClient().getDatas(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		context.getClientFoodModule().updateFoodData(pc, dataGroup);
		tc.printTime("获取菜品信息");
		context.getClientUserModule().updateUserData(pc, dataGroup);
		tc.printTime("获取用户信息");
		context.getClientDicModule().updateDicData(pc, dataGroup);
		tc.printTime("获取字典信息");
		context.getClientSetModule().updateSetData(pc, dataGroup);
		tc.printTime("获取配置信息");
		context.getClientTableModule().updateTableData(pc, dataGroup);
		tc.printTime("获取桌台信息");
	}

	/**
	 * One request fetches groups 10 to 25; the group may be null, and each value read from it
	 * falls back to its own client call when absent.
	 */
	private void loadExtraInfo(PxClientModuleManager context, PxClient pc, TimeCount tc) {
		PxSaveableArrayDataGroup dataGroup = pc.getServiceClient()
				.getDatas(new int[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 });
		CloudNetInfo netInfo = dataGroup == null ? null : dataGroup.getCloudNetInfo();// 获取网络信息
		if (netInfo == null) {
			netInfo = pc.getServerInfoClient().getCloudNetInfo();
		}
		Log.d(TAG, "netInfo=%s", netInfo);
		context.getClientEventModule().sendEvent(153, netInfo);
		String maxWipeStr = dataGroup == null ? null : dataGroup.getMaxWipe();
		double maxWipe = 0;
		if (maxWipeStr!=null) {
			maxWipe = NumTool.atod(maxWipeStr);
		}else {
			maxWipe = pc.getUserClient().getMaxWipe();
		}
		context.getClientSetModule().setMaxWipe(maxWipe);
		context.getClientPrintModule().updatePrintData(pc, dataGroup);
		tc.printTime("获取打印机信息");
		context.getClientPayModule().updatePayData(pc, dataGroup);
		tc.printTime("获取付款信息");
		context.getClientVipModule().updateVipData(pc, dataGroup);
		tc.printTime("获取会员信息");
		OutOrderSet outOrderSet = dataGroup == null ? null : dataGroup.getOutOrderSet();
		context.getClientSetModule().setOutOrderSet(outOrderSet == null ? pc.getOutOrderClient().getSet() : outOrderSet);
		context.getClientPhoneOrderModule().updatePhoneOrderData(pc, dataGroup);
		tc.printTime("获取手机点餐信息");
		String[] ss = dataGroup == null ? null : dataGroup.getCloudSet();
		if (ss == null) {
			ss = pc.getAdminClient().getLogParams();
		}
		// Only the first cloud setting is used; a null or empty array leaves the cloud server
		// unchanged.
		if (ss != null && ss.length > 0) {
			context.getClientSetModule().setCloudServer(ss[0]);
		}
		context.getClientSetModule().setHaveNewVersion(false);
		context.getClientGroupTakeMealModule().updateGroupTakeMealData(pc, dataGroup);
	}

	@Override
	public void doTask(PxClient pc) {
		// Taken once at entry; this runnable is run on success and in the catch block, even after
		// loginView has been released.
		Runnable waitView = loginView.getWaitView();
		if (pc != null) {
			try {
				TimeCount tc = new TimeCount();
				tc.startCount();
				// 请求登录
				String uuid = context.getClientSetModule().getUuid();
				pc.getLoginClient().setDevUser(null);
				String[] lret = pc.login(ip, 6404, uuid, name, pwd, "Java", context.getClientRuntimeModule().getVersion());
				tc.printTime("登录 ip=" + ip + "  name=" + name);
				// State 10196 shows a waiting view and repeats the same login every 500 ms until
				// the state changes, with no limit on attempts.
				if (pc.getState() == 10196) {
					// 正在创建cache,等待
					loginView.setWaitView(context.getMainViewModule().showWaiting(null, "餐厅数据获取中...", 0));
					while (pc.getState() == 10196) {
						IOTool.safeSleep(500);
						lret = pc.login(ip, 6404, uuid, name, pwd, "Java", context.getClientRuntimeModule().getVersion());
					}
					loginView.setWaitView(context.getMainViewModule().showWaiting(null, "登录中...", 0));
				}
				// Element 0 is the display name and the rest are permission codes, so {"X", "701",
				// "709"} gives permissions [701, 709].
				if (lret != null && lret.length > 0) {
					int size = lret.length;
					int[] permissions = new int[size - 1];
					for (int i = 1; i < size; i++) {
						permissions[i - 1] = NumTool.atoi(lret[i]);
					}
					ClientSetModule setModule = context.getClientSetModule();
					setModule.setPermissions(permissions);
					setModule.setCurrentUserName(pc.getLoginClient().getName());
					setModule.setCurrentUserDisplayName(lret[0]);
					setModule.setCurrentUserPassword(pwd);
					setModule.setServer(ip);
					setModule.clearTempData();
					String devErr = checkDev(pc, setModule);// 设备绑定
					if (devErr != null) {
						loginView.onLoginFail(devErr);
					} else {
						loginView.setWaitView(context.getMainViewModule().showWaiting(null, "登录中...", 0));
						long serverTime = pc.getAdminClient().getServerTime();// 同步时间
						// The offset is server time minus local time, so a server 2000 ms ahead
						// gives 2000; a server time of 0 or less leaves it unchanged.
						if (serverTime > 0) {
							TimeTool.setTimeDiff(serverTime - System.currentTimeMillis());
						}
						context.getClientEventModule().startListener(pc);
						loadBaseInfo(context, pc, tc);// 获取基础信息
						boolean needOpenDuty = false;
						// Only users with permission 709 are checked; a null duty with state 10094
						// sets needOpenDuty for onLoginOk.
						if (context.getClientSetModule().checkPermission(709)) {
							DutyInfo duty = pc.getServiceClient().getDutyInfo("", false);
							if (duty == null && pc.getState() == 10094) {
								needOpenDuty = true;
							}
						}
						waitView.run();
						loginView.onLoginOk(needOpenDuty);
						// login ok
						loginView.saveSet(this.name, this.pwd, this.ip, this.save);
						// Code after this must not use loginView; the catch block checks it for
						// null for this reason.
						loginView = null;// 释放loginView
						loadExtraInfo(context, pc, tc);// 获取付款、会员、打印等信息
						// The pc field has to be set before this object starts as a thread,
						// because run copies it.
						this.pc = pc;
						ThreadTool.excute(this).setName("检查是否有新版本线程");
						ThreadTool.excute(new ShowCesMsgTask(context, pc.copy())).setName("检查餐饮大世界是否有新公告");
					}
				} else {
					loginView.onLoginFail(ErrManager.getErrStr(pc.getState()));
					showLoginKeyBoard();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				if (loginView != null) {
					loginView.setRunning(false);
				}
				waitView.run();
			}
		}
	}

	@Override
	public void run() {
		PxClient mpc = pc.copy();
		boolean android = context.getUiBuilder().isAndroid();
		int type = android ? 7 : 5;
		String s = android ? "android" : "j2se";
		String[] ret = mpc.getUpdateClient().getNetVersionInfo(type, 1, s);
		int err = mpc.getState();
		if (err == 0 && ret != null && ret.length > 4) {
			String newVersion = ret[0];
			String desc = ret[4];
			Log.d(TAG, "newVersion=%s desc=%s", newVersion, desc);
			if (VersionUpdateInfo.compareVersion(newVersion, context.getClientRuntimeModule().getVersion()) > 0) {
				context.getClientSetModule().setHaveNewVersion(true);
				context.getMoreViewModule().showUpdateView(newVersion, desc);
			}
		}
		if (!android) {// 检查是否有桌面端补丁更新
			new CheckPatchUpdate(context, pc).run();
		}
		mpc.close();
	}

	/** 显示登录键盘 */
	private void showLoginKeyBoard() {
		ClientSetModule clientSetModule = this.context.getClientSetModule();
		ClientLocalSet localSet = clientSetModule.getLocalSet();
		boolean keyBoard = localSet.isLoginKeyBoard();
		context.getMainViewModule().showLoginKeyBoard(keyBoard);
	}
}
