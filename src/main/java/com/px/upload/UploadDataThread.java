/*
 * Runs the long-lived cloud sync loop. Each pass logs in when needed, reports version and device
 * info, loads the cloud backup, syncs the time offset and uploads the tasks below
 * REAL_TIME_START_INDEX, then waits up to a day. It starts two helper threads once and hands them
 * the client only after a successful login. The volatile uploadIng flag marks a pass in progress:
 * upload() interrupts the thread only when no pass is running, and startCloudListener asks the
 * next pass to start the cloud event listener. If the single-server check reports a conflict, the
 * loop switches to offline use and ends.
 */
package com.px.upload;

import com.chen.awt.Dimension;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.db.CloudLoginInfo;
import com.px.db.ServerStartLog;
import com.px.listener.SetChangeListener;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

public class UploadDataThread extends BaseRunTask implements SetChangeListener {
	private static final String TAG = "UploadDataThread";
	public static final boolean ENABLE_SINGLE_CHECK = true;
	private volatile boolean uploadIng = false;
	private PxCloudClient pc;
	/**
	 * Holds the cloud restaurant id from the last login or setHotelId, and is copied into start
	 * logs; it is empty before either.
	 */
	private String hotelId = "";
	private final CheckServerSingle checkServerSingle = new CheckServerSingle();
	private final PxModuleManager context;
	private final UploadDataTask[] uploadTasks;
	public static final int REAL_TIME_START_INDEX = 5;
	private final RealTimeUploadDataThread realTimeUploadDataThread;
	private final GetCloudEventThread getCloudEventThread;

	public UploadDataThread(PxModuleManager context) {
		super();
		this.context = context;
		// Task types and manager indexes differ (type 3 uses manager 2, type 6 uses manager 3, and
		// so on). Entries below REAL_TIME_START_INDEX, types 0, 1, 3, 4 and 6, are uploaded by
		// uploadData. The whole array is also handed to RealTimeUploadDataThread.
		uploadTasks = new UploadDataTask[] {
				new UploadDataTask(context, 0, context.getCloudUploadModule().getManager(0)),
				new UploadDataTask(context, 1, context.getCloudUploadModule().getManager(1)),
				new UploadDataTask(context, 3, context.getCloudUploadModule().getManager(2)),
				new UploadDataTask(context, 4, context.getOpModule().getCloudOpManager()),
				// 实时桌态
				new UploadDataTask(context, 6, context.getCloudUploadModule().getManager(3)),
				new UploadDataTask(context, 7, context.getCloudUploadModule().getManager(4)),// 划菜
				new UploadDataTask(context, 8, context.getCloudUploadModule().getManager(5)),// 估清
				new UploadDataTask(context, 9, context.getCloudUploadModule().getManager(6)),// 未结账单
				new UploadDataTask(context, 10, context.getCloudUploadModule().getManager(7))// 设备信息
		};
		realTimeUploadDataThread = new RealTimeUploadDataThread(context, uploadTasks);
		getCloudEventThread = new GetCloudEventThread(context);
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	/**
	 * Returns true when any task reports data still queued after progress, so subRun loops again
	 * without waiting. A failure in one task is logged and the remaining tasks still run.
	 */
	private boolean uploadData() {
		if (!context.getSetModule().getSet().isUploadData()) {
			return false;
		}
		if (context.getCloudModule().isOfflineUse()) {
			return false;
		}
		boolean hasData = false;
		for (int i = 0; i < REAL_TIME_START_INDEX; i++) {
			if (context.getRuntimeModule().isQuited()) {
				return false;
			}
			try {
				boolean needUpload = uploadTasks[i].uploadData(pc);
				if (context.getRuntimeModule().isQuited()) {
					return false;
				}
				if (needUpload) {
					hasData = true;
				}
			} catch (Throwable e) {
				Log.e(TAG, "upload i=" + i, e);
			}
		}
		return hasData;
	}

	@Override
	public void subRun() {
		CloudModule cloudModule = context.getCloudModule();
		pc = cloudModule.newPxCloudClient();
		SetModule setModule = context.getSetModule();
		boolean needLogin = true;
		// Both helpers start once with no client; they receive pc only after a successful login.
		context.getRuntimeModule().excute(realTimeUploadDataThread);
		context.getRuntimeModule().excute(getCloudEventThread);
		TimeTool.localTime();
		while (true) {
			boolean needUpload = false;
			if (context.getRuntimeModule().isQuited()) {
				return;
			}
			// In offline use there is no login or upload; the thread waits a day at a time.
			if (context.getCloudModule().isOfflineUse()) {
				IOTool.safeSleep(86400000L);
				continue;
			}
			try {
				// 切换云通道
				if (!uploadIng) {
					uploadIng = true;
					try {
						// A settings JSON change replaces the client and forces a login, while an
						// account change only forces a login.
						if (setModule.isJsonChange()) {
							pc.close();
							pc = cloudModule.newPxCloudClient();
							needLogin = true;
						} else if (setModule.isAccountChange()) {
							needLogin = true;
						}
						// The listener request is read and cleared so it is served once. A login
						// below clears it again because a successful login starts the listener
						// itself.
						boolean needListener = mneedListener;
						mneedListener = false;
						if (needLogin) {
							// The helpers lose the client during login, so they do not use it
							// before the login succeeds.
							realTimeUploadDataThread.setPc(null);
							getCloudEventThread.setPc(null);
							// 登录
							String[] ret = cloudModule.login(pc);
							if (pc.getState() == 0 && ret != null && ret.length > 0) {
								CloudLoginInfo info = null;
								// On a conflict this switches to offline use, shows the dialog,
								// stops all listeners and ends this thread. The dialog result is
								// only logged.
								if (ENABLE_SINGLE_CHECK && (info = checkServerSingle.checkServerSingle(context, pc)) != null) {
									context.getCloudModule().setOfflineUse(true);
									int selectRet = new CheckServerSingleDialog(context, info).getResult();
									Log.d(TAG, "selectedRet=%d", selectRet);
									context.getCloudEventModule().stopAllListener();
									return;
								}
								needLogin = false;
								hotelId = ret[0];
								Log.i(TAG, "login ok name=%s restaurantID=%s", pc.getLoginClient().getName(), hotelId);
								// Clears every task's error and slow backoff so uploads start at
								// once on the new session.
								for (int i = 0; i < uploadTasks.length; i++) {
									uploadTasks[i].reset();
								}
								GetCloudEventThread.updateCloudNetState(context, 0, "login");
								context.getCloudEventModule().startListener(pc);
								realTimeUploadDataThread.setPc(pc);
								getCloudEventThread.setPc(pc);
								sendStartLog();
							} else {
								// Clearing the flag skips the upload block below and lets upload()
								// interrupt the wait that follows.
								uploadIng = false;
								Log.i(TAG, "login fail err = %d", pc.getState());
								GetCloudEventThread.updateCloudNetState(context, pc.getState(), "Login");
								context.getCloudEventModule().stopAllListener();
								// 登陆失败后 禁止所有的监听
							}
							needListener = false;
						}
						if (uploadIng) { // 还在上传
							// 启动listner
							if (needListener) {
								context.getCloudEventModule().startListener(pc);
							}

							// 先发送版本信息
							if (context.getCloudModule().sendVersionInfo(pc) && pc.isJson()) {
								sendStartLog();
							}
							context.getCloudModule().sendDevInfo(pc);
							// 加载云备份
							context.getSetBackUpModule().loadCloudBackUp(pc);
							// Stores server time minus local time: a server 1000 ms ahead gives a
							// diff of 1000. A non-positive server time leaves the diff unchanged.
							long serverTime = pc.getCloudClient().getServerTime();
							if (serverTime > 0) {
								TimeTool.setTimeDiff(serverTime - System.currentTimeMillis());
							}
							needUpload = uploadData();
							if (context.getRuntimeModule().isQuited()) {
								return;
							}
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			if (context.getRuntimeModule().isQuited()) {
				return;
			}
			// Cleared before waiting so that upload() may interrupt the thread.
			uploadIng = false;
			if (!needUpload) {
				IOTool.safeSleep(86400000L); // 等待一段时间
			}
		}
	}

	/**
	 * Does nothing while a pass runs or before the worker thread exists; otherwise it interrupts
	 * that thread.
	 */
	public void upload() {
		if (uploadIng || thread == null) {
			return;
		}
		thread.interrupt();
	}

	private boolean mneedListener = false;

	public void startCloudListener() {
		this.mneedListener = true;
	}

	private void sendStartLog() {
	}

	@Override
	public void onSetChanged() {
	}

	/**
	 * Builds a start log from the current settings and this machine. A failure reading the screen
	 * size is logged and that field is skipped, while the other fields are still filled.
	 */
	public ServerStartLog getBaseInfo() {
		ServerStartLog log = new ServerStartLog();
		log.setClientVersion(context.getCloudModule().getClientVersion());
		log.setServerVersion(context.getRuntimeModule().getVersion());
		log.setHotelId(hotelId);
		log.setUserName(context.getSetModule().getCloudAccount().getUser());
		log.setName(context.getSetModule().getRestaurantName());
		log.setPcName(NetTool.getPcName());
		log.setPcUserName(NetTool.getPcUser());
		log.setTime(System.currentTimeMillis());
		try {
			Dimension size = AndroidWrapTool.getScreenSize(context.getAndroidContext());
			log.setScreenSize(size.getWidth() + "x" + size.getHeight() + " " + System.getProperty("os.name"));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		log.setLocalIp(NetTool.getIps());
		return log;
	}

	@Override
	public String getThreadName() {
		return "数据上传线程";
	}

	/**
	 * Delegates to the single-server checker.
	 */
	public boolean isChecked() {
		return checkServerSingle.isChecked();
	}

}
