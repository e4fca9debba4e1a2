package com.px.info;

import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;
import com.px.module.RuntimeModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器运行信息模块: quit, restart and exit flags, version data, the task threads it started and
 * the time tasks runDemo runs every second until the server quits.
 */
public class RuntimeModuleImpl implements RuntimeModule {
	private static final String TAG = "RuntimeModuleImpl";
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<RunTask> runTasks = new ArrayList<RunTask>();
	private final boolean android;
	private final String logPath;
	private final long startTime;
	private final long serverStartTime;
	private final UiBuilder uiBuilder;
	private final CloudNetInfo cloudNetInfo = new CloudNetInfo();
	private String patchVersion = "0";
	private volatile boolean quited = false;
	private boolean restart = false;
	private boolean needExit = false;
	private boolean diskFull = false;

	public RuntimeModuleImpl(boolean android, String logPath, long serverStartTime, UiBuilder uiBuilder) {
		this.android = android;
		this.logPath = logPath;
		this.serverStartTime = serverStartTime;
		this.uiBuilder = uiBuilder;
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public int init(ModuleManager context) {
		return 0;
	}

	@Override
	public void destroy(ModuleManager context) {
	}

	@Override
	public String getType() {
		return "Runtime";
	}

	@Override
	public String getName() {
		return "运行状态";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public boolean isDiskFull() {
		return diskFull;
	}

	@Override
	public void setDiskFull(boolean diskFull) {
		this.diskFull = diskFull;
	}

	/** Runs the time tasks once a second on this thread until the server quits. */
	@Override
	public void runDemo() {
		while (!quited) {
			IOTool.safeSleep(1000);
			if (quited) {
				break;
			}
			Runnable[] all;
			synchronized (tasks) {
				all = tasks.toArray(new Runnable[0]);
			}
			for (Runnable task : all) {
				try {
					task.run();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
		Log.d(TAG, "runDemo end");
	}

	@Override
	public void setRestart(boolean restart) {
		this.restart = restart;
		try {
			Field field = Class.forName("com.chen.servebase.Main").getDeclaredField("restart");
			field.setBoolean(null, restart);
		} catch (Throwable e) {
		}
	}

	@Override
	public void setQuited(boolean quited, String reason) {
		Log.i(TAG, "setQuited %s %s", quited, reason);
		this.quited = quited;
	}

	@Override
	public boolean isRestart() {
		return restart;
	}

	@Override
	public boolean isQuited() {
		return quited;
	}

	@Override
	public boolean isNeedExit() {
		return needExit;
	}

	@Override
	public void setNeedExit(boolean needExit) {
		this.needExit = needExit;
	}

	@Override
	public String getVersion() {
		return Build.version;
	}

	@Override
	public String getBuildTime() {
		return Build.time;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getServerStartTime() {
		return serverStartTime;
	}

	@Override
	public void addTimeTask(Runnable runnable) {
		synchronized (tasks) {
			tasks.add(runnable);
		}
	}

	@Override
	public Thread excute(final RunTask task) {
		if (task == null) {
			return null;
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				synchronized (runTasks) {
					runTasks.remove(task);
				}
			}
		};
		synchronized (runTasks) {
			runTasks.add(task);
		}
		t.setName(task.getThreadName());
		task.setThread(t);
		t.start();
		return t;
	}

	/** Asks every task thread to stop and waits about a second for them to end. */
	@Override
	public void stopAllThread() {
		for (int step = 20; step >= 0; step--) {
			RunTask[] all;
			synchronized (runTasks) {
				all = runTasks.toArray(new RunTask[0]);
			}
			if (all.length == 0) {
				return;
			}
			for (RunTask task : all) {
				task.stop();
			}
			IOTool.safeSleep(50);
		}
		Log.d(TAG, "stop threads fail");
	}

	@Override
	public UiBuilder getUiBuilder() {
		return uiBuilder;
	}

	@Override
	public String getPatchVersion() {
		return patchVersion;
	}

	@Override
	public void setPatchVersion(String patchVersion) {
		this.patchVersion = patchVersion;
	}

	@Override
	public CloudNetInfo getCloudNetInfo() {
		return cloudNetInfo;
	}

	@Override
	public String getLogPath() {
		return logPath;
	}

	@Override
	public String getProgramType() {
		return android ? "PosAndroidServer" : "PosJavaServer";
	}

	@Override
	public boolean isAndroid() {
		return android;
	}
}
