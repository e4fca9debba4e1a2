/*
 * Boots the restaurant server and keeps it until it is told to quit. compare is the entry point:
 * op 1 calls doRunServer, which builds the runtime module and module manager, opens the log and
 * calls runAsync. runAsync binds the listening port, opens the database through checkDBPath,
 * registers the modules, starts the server and waits in runDemo. When runDemo returns, it saves
 * state and closes the server. mRuntimeModule is only set while doRunServer runs, so op 2
 * (endServer) can stop only a running server.
 */
package com.px.serve;

import android.content.Context;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.servebase.AndroidClientWrap;
import com.chen.sql.SqlLite;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.Session;
import com.px.backup.SetBackUpModuleImpl;
import com.px.cloud.CloudModuleImpl;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.cloud.event.CloudEventModuleImpl;
import com.px.credit.CreditModuleImpl;
import com.px.db.AccountTool;
import com.px.db.CloudAccount;
import com.px.food.DicModuleImpl;
import com.px.food.FoodModuleImpl;
import com.px.grouptakemealmodule.GroupTakeMealModuleImpl;
import com.px.history.HistoryDataModuleImpl;
import com.px.info.Build;
import com.px.info.RuntimeModuleImpl;
import com.px.libcxtmodule.CxtModuleImpl;
import com.px.localsetmodel.LocalSetModuleImpl;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.ServerModule;
import com.px.module.SetModule;
import com.px.order.DutyModuleImpl;
import com.px.order.FinishFoodModuleImpl;
import com.px.order.OrderModuleImpl;
import com.px.order.PhoneOrderModuleImpl;
import com.px.order.PreOrderModuleImpl;
import com.px.order.TempOrderModuleImpl;
import com.px.order.out.OutOrderModuleImpl;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayNoPreModuleImpl;
import com.px.pay.PayModuleImpl;
import com.px.print.PrintModuleImpl;
import com.px.serve.task.CheckDiskFullTask;
import com.px.serve.task.GcTask;
import com.px.serve.task.PrintMethodInvokeTask;
import com.px.serve.task.SessionCheckTask;
import com.px.serve.task.WxClearTask;
import com.px.service.OrderServiceModuleImpl;
import com.px.session.EventModuleImpl;
import com.px.session.HandlerInit;
import com.px.session.Managers;
import com.px.session.ServerModuleImpl;
import com.px.session.SessionListener;
import com.px.set.OpModuleImpl;
import com.px.set.SetModuleImpl;
import com.px.shout.ShoutMessageModuleImpl;
import com.px.table.TableModuleImpl;
import com.px.update.UpdateModuleImpl;
import com.px.upload.CloudUploadModuleImpl;
import com.px.user.UserGroupModuleImpl;
import com.px.user.UserModuleImpl;
import com.px.user.dev.DevUserModuleImpl;
import com.px.vip.VipModuleImpl;
import com.px.wx.WxModuleImpl;

import java.io.File;
import java.util.Comparator;

/**
 * Implements Comparator only so a caller can pass commands through compare as an integer op code
 * and an argument object.
 */
public class MainTask implements Comparator<Object> {

	private static final String TAG = "MainTask";

	/**
	 * Set at the start of doRunServer and cleared after runAsync returns; endServer reads it from
	 * another caller, so after shutdown it is a no-op.
	 */
	private RuntimeModule mRuntimeModule;

	/**
	 * The log file goes in a folder named by today's date under logDirPath and is named by the
	 * current time. Its start time comes from Main.time when that class can be loaded by
	 * reflection; if anything fails, the current time is used instead.
	 */
	private RuntimeModule newRuntimeModule(boolean android, String logDirPath) {
		long time = System.currentTimeMillis();
		File dir = new File(logDirPath + File.separatorChar + TimeTool.cnDate(time));
		dir.mkdirs();
		long startTime = time;
		try {
			Class<?> main = Class.forName("com.chen.servebase.Main");
			if (main != null) {
				startTime = main.getDeclaredField("time").getLong(null);
			}
		} catch (Throwable e) {
		}

		return new RuntimeModuleImpl(android, new File(dir, TimeTool.cnTime(time) + ".log").getAbsolutePath(), startTime,
				null);
	}

	/**
	 * Runs on the caller's thread for the whole server life. Module setup, server start, the
	 * blocking runDemo call and all shutdown steps happen in sequence inside this method.
	 */
	private void runAsync(final PxModuleManager context, final LoaderAction loaderAction) {
		loaderAction.setState("程序升级启动中，请稍候！");

		ServerModule serverModule = new ServerModuleImpl();
		context.add(serverModule);

		JSonClient.curVersion = context.getRuntimeModule().isAndroid() ? "2.25.20" : Build.version;
		
		// If the port cannot be bound, the log is closed and the loader exits before the process
		// ends, so nothing further is set up.
		if (!serverModule.bind(6404)) {
			Log.e(TAG, "绑定监听端口 %d 失败", 6404);
			Log.closeLog();
			loaderAction.exit();
			System.exit(0);
		}
		// Keeps the loader's client counter in step with the session count reported on each add
		// and remove.
		serverModule.addSessionListener(new SessionListener() {
			@Override
			public void onAddSession(int size, Session session) {
				loaderAction.setClientCount(size);
			}

			@Override
			public void onRemoveSession(int size, Session session) {
				loaderAction.setClientCount(size);
			}
		});

		try {
			String dbPath = context.getDbManager().getParent();
			// Failure to load the native client or the SQLite layer is only logged; the database
			// open below is still tried.
			try {
				AndroidClientWrap.initJni(context.getDbManager().getDbRootDir());
				SqlLite.init();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			SetModule setModule = null;
			// Tries up to 40 times with a 2 s sleep after each failure, so a database that stays
			// unavailable costs about 80 s before runAsync gives up.
			for (int i = 0; i < 40; i++) {
				setModule = checkDBPath(context.getDbManager(), dbPath, "");
				if (setModule != null) {
					break;
				}
				Log.w(TAG, "openDb fail %d", i);
				IOTool.safeSleep(2 * 1000);
			}
			// With no settings module nothing else can start, so the server is never started.
			if (setModule == null) {
				return;
			}
			context.add(setModule);
			context.add(new UserGroupModuleImpl());
			context.add(new UserModuleImpl());
			context.add(new VipModuleImpl());
			context.add(new CreditModuleImpl());
			context.add(new FoodModuleImpl());
			context.add(new DicModuleImpl());
			context.add(new PrintModuleImpl());
			context.add(new TableModuleImpl());
			context.add(new PayModuleImpl());
			context.add(new DutyModuleImpl());

			context.add(new OrderModuleImpl());
			context.add(new OutOrderModuleImpl());
			context.add(new PreOrderModuleImpl());
			context.add(new PhoneOrderModuleImpl());

			context.add(new HistoryDataModuleImpl());
			context.add(new LocalSetModuleImpl());
			context.add(new TempOrderModuleImpl());
			context.add(new CloudPayNoPreModuleImpl());
			context.add(new CloudPayModuleImpl());
			context.add(new OpModuleImpl());
			context.add(new CloudModuleImpl());
			context.add(new EventModuleImpl());
			context.add(new OrderServiceModuleImpl());
			context.add(new CloudEventModuleImpl());
			context.add(new WxModuleImpl());
			context.add(new UpdateModuleImpl());
            context.add(new FinishFoodModuleImpl());
            context.add(new SetBackUpModuleImpl());
            context.add(new GroupTakeMealModuleImpl());
			context.add(new DevUserModuleImpl());
			context.add(new LocalSetModuleImpl());
			context.add(new CloudUploadModuleImpl());
			context.add(new ShoutMessageModuleImpl());
			context.add(new CxtModuleImpl());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		ServerSet.startSendIpThread(context);

		// 提前初始化一些数据
		Managers.initManagers(context.getDbManager().getDbRootDir(), context);

		SetModule setModule = context.getSetModule();
		ServerSet.sdb = setModule.getSDB();
		// 记录前台云账户编号
		JSonClient.hotelId = String.valueOf(context.getSetModule().getSet().getHotelId());

		// Called only after Managers are initialised and hotelId is recorded, so modules reacting
		// to it see that shared state.
		context.onAllModuleAdded();

		checkUpdateData(context);

		// The patch check runs in the background only on non-Android platforms.
		if (!context.getRuntimeModule().isAndroid()) {
			ThreadTool.excute(new CheckPatchUpdate(context));
		}
		DataTest.test(context);
		HandlerInit.initHandler(context);

		serverModule.startServer();
		
		RestaurantHander.cmp = AndroidClientWrap.getCmp();
		
		loaderAction.setState("运行中");
		loaderAction.hideView();
		try {
			RuntimeModule runtimeModule = context.getRuntimeModule();

			// The duration logged is now minus the server start time, which may come from
			// Main.time and so include loader time.
			context.getOpModule().logOp("系统", 74, "系统启动", context.getRuntimeModule().getVersion() + "_" + context.getRuntimeModule().getBuildTime(), TimeTool.getTime(System.currentTimeMillis() - runtimeModule.getServerStartTime()));

			CheckDiskFullTask checkDisk = new CheckDiskFullTask(context, 3000L);

			runtimeModule.addTimeTask(new SessionCheckTask(context));
			runtimeModule.addTimeTask(new WxClearTask(context));
			runtimeModule.addTimeTask(new GcTask());
			runtimeModule.addTimeTask(checkDisk);
			runtimeModule.addTimeTask(new PrintMethodInvokeTask(context));

			// Runs the disk check once right away instead of waiting for its first timer tick.
			checkDisk.run();

			// Steps after this call run only once runDemo returns, which is the shutdown path.
			runtimeModule.runDemo();

			context.getOpModule().logOp("系统", 75, "系统关闭", context.getRuntimeModule().getVersion(), TimeTool.time3(TimeTool.currentTimeMillis()));
			loaderAction.setState("关闭中");

			DB db = setModule.getDB();
			// Saves the current clock offset into the settings database before the server stops.
			db.put("time_diff", String.valueOf(TimeTool.getTimeDiff()));

			db.save();

			serverModule.stopServer();
			context.getServerModule().closeAllSession();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Kept in its own try so threads, the Wx module and the manager are still released if the
		// shutdown steps above fail.
		try {
			ServerSet.stopSendIpThread();
			context.getWxModule().close();
			context.getRuntimeModule().stopAllThread();
			context.clear();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		Platform.close();
		Log.i(TAG, "end listern saveDB");
		// Manager databases are saved and then closed as the very last steps, after every module
		// is cleared.
		Managers.saveDB();
		Managers.closeDB();
	}

	/**
	 * Opens lastPath + "ServerData.db" and may follow a stored path to another database, recursing
	 * with that path. Returns null only when an existing database fails initDB. Example: the first
	 * call with lastPath "" opens ServerData.db; if its stored current path is "a/" and
	 * a/ServerData.db exists, it closes and recurses with "a/". That database stores "a/", which
	 * equals lastPath, so its settings are returned.
	 */
	private static SetModule checkDBPath(DBManager dm, String dbPath, String lastPath) {
		Log.d(TAG, "checkDBPath '%s'", lastPath);
		dm.openSql(lastPath + "ServerData.db");
		SetModuleImpl set = new SetModuleImpl(dbPath);
		// A new or unreadable SQL database returns the settings object without initDB, so no path
		// switch is tried.
		if (dm.isSqlOk() && dm.isHaveSqlBefore()) {
			if (!set.initDB(dm)) {
				Log.e(TAG, "数据库读写失败！");
				return null;
			}
		} else {
			return set;
		}
		// 切换路径
		String currentPath = set.getCurrentPath();
		Log.d(TAG, "currentDBPath = %s", currentPath);
		// An empty stored path skips the switch; a path whose file does not exist falls through to
		// the cloud account check.
		if (StringTool.isNotEmpty(currentPath)) {
			if (currentPath.equals(lastPath)) {
				return set;
			}
			String oldPath = dm.getDBFilePath(currentPath + "ServerData.db");
			if (new File(oldPath).isFile()) {
				dm.closeDB();
				return checkDBPath(dm, dbPath, currentPath);
			}
		}
		// For a real cloud user (not "user" and not empty), the data moves to that account's path.
		// The current file is copied there only if no file exists yet, so existing account data is
		// never overwritten.
		CloudAccount account = set.getCloudAccount();
		if (account != null) {
			String name = account.getUser();
			if (!"user".equals(name) && !StringTool.isEmpty(name)) {
				// 拷贝数据
				currentPath = AccountTool.getDBPath(name);
				set.setCurrentPath(currentPath);
				dm.closeDB();
				String oldPath = dm.getDBFilePath(currentPath + "ServerData.db");
				if (!new File(oldPath).isFile()) {
					try {
						FileTool.copyFile(dm.getDBFilePath(lastPath + "ServerData.db"), oldPath);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
				return checkDBPath(dm, dbPath, currentPath);
			}
		}

		return set;
	}

	/**
	 * Runs the cloud login once when the needUpdateData flag (default false) is set. It then
	 * clears and saves the flag so the next start skips it.
	 */
	private void checkUpdateData(final PxModuleManager context) {
		DB db = context.getSetModule().getDB();
		if (db.get("needUpdateData", false)) {
			// 更新数据
			Log.d(TAG, "needUpdateData");
			CloudAccount cloudAccount = context.getSetModule().getCloudAccount();
			// 记录前台云账户编号
			JSonClient.hotelId = String.valueOf(context.getSetModule().getSet().getHotelId());
			context.getCloudModule().checkCloudLogin(cloudAccount.getUser(), cloudAccount.getPwd());
			db.put("needUpdateData", false);
			db.save();
		}
	}

	/**
	 * Blocks until the server stops and returns true when a restart was requested. In that case
	 * the static Main.restart flag is set by reflection; otherwise the process exits if the
	 * runtime module asks for it.
	 */
	public boolean doRunServer(Comparator<Object> ui, boolean showLog, boolean android, String logDirPath, String dbPath, String patchVersion, Context androidContext) {
		LoaderAction loaderAction = new LoaderAction(ui);

		File dbFile = new File(dbPath);
		dbFile.mkdir();
		RuntimeModule runtimeModule = newRuntimeModule(android, logDirPath);
		mRuntimeModule = runtimeModule;
		runtimeModule.setPatchVersion(patchVersion);
		final PxModuleManager context = new PxModuleManager(dbFile.getAbsolutePath());
		context.add(runtimeModule);
		context.setAndroidContext(androidContext);

		loaderAction.setState("启动中");
		loaderAction.setVersion(runtimeModule.getVersion());
		loaderAction.setBuildTime(runtimeModule.getBuildTime());
		loaderAction.showView();
		try {
			// Without showLog no log path is passed, so nothing is written to the log file.
			Log.initLog(android ? "pxsAndroid" : "pxspc", false, showLog ? runtimeModule.getLogPath() : null);
			Log.d(TAG, "start server version=%s buildTime=%s patchVersion=%s", runtimeModule.getVersion(), runtimeModule.getBuildTime(), patchVersion);
			Log.d(TAG, "logToFile=%s logPath=%s", showLog, runtimeModule.getLogPath());

			runAsync(context, loaderAction);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		mRuntimeModule = null;
		Log.d(TAG, "end server restart = %s", runtimeModule.isRestart());
		Log.closeLog();
		loaderAction.setState("未启动");
		loaderAction.showView();
		if (runtimeModule.isRestart()) {
			try {
				Class<?> main = Class.forName("com.chen.servebase.Main");
				if (main != null) {
					main.getDeclaredField("restart").setBoolean(null, true);
				}
			} catch (Throwable e) {
			}
		} else {
			if (runtimeModule.isNeedExit()) {
				System.exit(0);
			}
		}
		return runtimeModule.isRestart();
	}

	public RuntimeModule getRuntimeModule() {
		return mRuntimeModule;
	}

	/**
	 * Op 1 expects object2 as {{ui, showLog, android, logDirPath, dbPath}, patchVersion} and
	 * returns 0 for restart, 1 otherwise. Op 2 passes object2's text to endServer.
	 */
	@Override
	public int compare(Object object1, Object object2) {
		try {

			int op = (Integer) object1;
			switch (op) {
			case 1:
				Object[] objects = (Object[]) object2;
				Object[] objects2 = (Object[]) objects[0];
				return doRunServer((Comparator<Object>) objects2[0], (Boolean) objects2[1], (Boolean) objects2[2], objects2[3].toString(), objects2[4].toString(),
						objects[1].toString(), null) ? 0 : 1;
			case 2:
				endServer(object2.toString());
				break;
			default:
				Log.d(TAG, "unknow action %d", op);
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			Log.e(TAG, e);
			Log.closeLog();
		}
		// Op 2, unknown ops and any thrown error all return 1.
		return 1;
	}

	public void endServer(String log) {
		if (mRuntimeModule != null) {
			mRuntimeModule.setQuited(true, log);
		}
	}
}
