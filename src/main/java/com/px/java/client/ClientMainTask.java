/*
 * Boots the client: builds a runtime module and log file, creates the module manager, adds every
 * client module plus a local server module bound to port 6405, installs a text-field listener that
 * shows the on-screen keyboards, then hands control to the runtime module's run loop and tears
 * everything down when it returns. Entry comes through compare with action 1, whose argument
 * arrays supply the callback, flags, paths and patch version. The optional Comparator callback is
 * told "5" once startup finishes and "4" after shutdown. The process exits unless a restart was
 * requested.
 */
package com.px.java.client;

import com.chen.awt.Dimension;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.TextFieldListener;
import com.chen.module.Module;
import com.chen.ui.impl.j2se.JavaUiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.DllLoader;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.chen.util.TimeTool;
import com.px.bill.view.BillOrderViewModuleImpl;
import com.px.client.data.ClientDicModuleImpl;
import com.px.client.data.ClientFoodModuleImpl;
import com.px.client.data.ClientGroupTakeMealModuleImpl;
import com.px.client.data.ClientPayModuleImpl;
import com.px.client.data.ClientPhoneOrderModuleImpl;
import com.px.client.data.ClientPrintModuleImpl;
import com.px.client.data.ClientSetModuleImpl;
import com.px.client.data.ClientTableModuleImpl;
import com.px.client.data.ClientUserModuleImpl;
import com.px.client.data.ClientVipModuleImpl;
import com.px.client.data.DeviceModuleImpl;
import com.px.client.info.ClientRuntimeModuleImpl;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.ClientServerModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.session.ClientServerModuleImpl;
import com.px.client.task.ClientEventModuleImpl;
import com.px.client.task.ClientTaskModuleImpl;
import com.px.client.update.ClientUpdateModuleImpl;
import com.px.duty.view.DutyViewModuleImpl;
import com.px.more.view.MoreViewModuleImpl;
import com.px.order.view.OrderFoodViewModuleImpl;
import com.px.phone.view.WebOrderViewModuleImpl;
import com.px.print.module.PrintText;
import com.px.table.view.TableViewModuleImpl;
import com.px.view.login.LoginViewModuleImpl;
import com.px.view.main.MainViewModuleImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Comparator;

public class ClientMainTask implements Comparator<Object> {
	private static final String TAG = "ClientMainTask";
	/**
	 * Set by the public runClient and returned by getContext; stays null until runClient is
	 * called.
	 */
	private PxClientModuleManager mContext;
	private static final boolean CHECK_LEAK = false;

	public ClientMainTask() {
	}

	/**
	 * Order matters: the runtime module is created first so its log path exists before
	 * Log.initLog, and it is added to the manager before the other modules. Because the static
	 * runClient calls System.exit(0) when no restart is requested, a normal return here always
	 * yields true.
	 */
	public boolean runClient(Comparator<Object> cmp, UiBuilder builder, boolean pad, boolean createLog, String dbPath, String logPath, String patchVersion) {
		ClientRuntimeModule clientRuntimeModule = newRuntimeModule(pad, createLog, logPath);
		clientRuntimeModule.setPatchVersion(patchVersion);
		Log.initLog((pad ? "pxcAndroid" : "pxcpc"), false, createLog ? clientRuntimeModule.getLogPath() : null);
		PxClientModuleManager context = new PxClientModuleManager(builder, dbPath);
		mContext = context;
		context.add(clientRuntimeModule);
		runClient(context, clientRuntimeModule, cmp);
		Platform.close();
		Log.closeLog();
		return clientRuntimeModule.isRestart();
	}

	/**
	 * Builds the log path as logPath/<date>/<time>.log from a single timestamp. A failed mkdirs is
	 * only logged and the path is still used; when createLog is false the directory is not created
	 * and the caller passes null to Log.initLog instead.
	 */
	private static ClientRuntimeModule newRuntimeModule(boolean pad, boolean createLog, String logPath) {
		long time = System.currentTimeMillis();
		File logDir = new File(logPath + File.separatorChar + TimeTool.cnDate(time));
		if (createLog && (!logDir.isDirectory()) && (!logDir.mkdirs())) {
			Log.e("mkdir logDir %s fail", logDir.getAbsolutePath());
		}
		logPath = new File(logDir, TimeTool.cnTime(time) + ".log").getAbsolutePath();
		return new ClientRuntimeModuleImpl(pad, logPath, time);
	}

	/**
	 * Modules are added in array order; a module whose add throws is logged and skipped so the
	 * remaining ones still load.
	 */
	private static void loadModules(PxClientModuleManager context) {
		Module[] modules = new Module[]{
				new ClientTaskModuleImpl(),
				new ClientFoodModuleImpl(),
				new ClientDicModuleImpl(),
				new ClientUserModuleImpl(),
				new ClientSetModuleImpl(),
				new ClientEventModuleImpl(),
				new LoginViewModuleImpl(),
				new ClientTableModuleImpl(),
				new ClientPrintModuleImpl(),
				new ClientPayModuleImpl(),
				new ClientVipModuleImpl(),
				new ClientUpdateModuleImpl(),
				new ClientPhoneOrderModuleImpl(),
				new DeviceModuleImpl(),
				new MainViewModuleImpl(),
				new TableViewModuleImpl(),
				new OrderFoodViewModuleImpl(),
				new MoreViewModuleImpl(),
				new BillOrderViewModuleImpl(),
				new DutyViewModuleImpl(),
				new WebOrderViewModuleImpl(),
				new ClientGroupTakeMealModuleImpl(),
		};
		context.setCheckLeak(CHECK_LEAK);
		for (int i = 0; i < modules.length; i++) {
			try {
				context.add(modules[i]);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	/**
	 * The Windows branch (any non-Android UI builder) adjusts image caching, launches a matching
	 * server executable and restores sound and colour DLLs into the bundled JRE; Android only
	 * turns on font antialiasing.
	 */
	private static void runClient(PxClientModuleManager context, ClientRuntimeModule clientRuntimeModule, Comparator<Object> cmp) {
		Log.d(TAG, "start pxClient version=%s buildTime=%s patchVersion=%s logPath=%s", clientRuntimeModule.getVersion(), clientRuntimeModule.getBuildTime(),
				clientRuntimeModule.getPatchVersion(),
				clientRuntimeModule.getLogPath());
		boolean windows = !context.getUiBuilder().isAndroid();
		if (windows) {
			AndroidWrapTool.setImageIOUseCache(false);
			setLegacyMergeSort();
			recoverJreForClient();
		} else {
			PrintText.setFontAntialias(true);
		}
		// The native library is loaded only when no callback was given, and the result is recorded
		// on the runtime module rather than aborting startup.
		if (cmp == null) {
			clientRuntimeModule.setJniOk(DllLoader.loadDll32("libComm", new File("cjars").getAbsolutePath()));
		}
		loadModules(context);
		context.getDeviceModule().setElectronicScalesType(1);
		ClientServerModule clientServerModule = new ClientServerModuleImpl();
		context.add(clientServerModule);
		// A failed bind is only logged; the server is then neither started nor stopped below.
		boolean bindOk = clientServerModule.bind(6405);
		if (!bindOk) {
			Log.w(TAG, "绑定监听端口 %d 失败", 6405);
		}
		Dimension size = context.getUiBuilder().getScreenSize();
		Log.d(TAG, "screenSize= %dx%d", size.width, size.height);
		context.getUiBuilder().setLookAndFeel();
		context.getUiBuilder().setTextFieldFocusListener(new TextFieldListener() {
			private IView last;

			@Override
			public void focusLost(IView child) {
				if (last == child) {
					last = null;
					context.getMainViewModule().showKeyBoard(false);
					context.getMainViewModule().showLoginKeyBoard(false);
				}
			}

			@Override
			public void focusGained(IView child) {
			}

			@Override
			public void onPresed(CMouseEvent e) {
				if (((ITextField) e.getSource()).isEnable()) {
					context.getMainViewModule().showKeyBoard(true);
					context.getMainViewModule().showLoginKeyBoard(true);
				}
			}

			@Override
			public void onClick(CMouseEvent e) {
			}

			@Override
			public void onReleased(CMouseEvent e) {
			}

			@Override
			public void mouseExited(CMouseEvent e) {

			}

			@Override
			public void mouseEntered(CMouseEvent e) {

			}

			@Override
			public void onCancel(CMouseEvent e) {
			}
		});
		try {
			Log.d(TAG, "onAllModuleAdded");
			// Wrapped so a failure in any module's onAllModuleAdded is logged and startup
			// continues into the run loop.
			context.onAllModuleAdded();
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
		if (cmp != null) {
			cmp.compare("5", cmp);
		}
		if (bindOk) {
			clientServerModule.startServer();
		}
		// The shutdown steps below run once this call returns.
		clientRuntimeModule.runClient();
		if (bindOk) {
			clientServerModule.stopServer();
		}
		context.getClientRuntimeModule().stopAllThread();
		// The restart flag is read before context.clear() so the answer survives the teardown.
		boolean restart = context.getClientRuntimeModule().isRestart();
		context.clear();
		context.getUiBuilder().clear();
		Log.d(TAG, "run end");
		if (cmp != null) {
			cmp.compare("4", cmp);
		}
		if (!restart) {
			System.exit(0);
		}
	}

	/**
	 * Copies the classpath resource /drawable/<name> to libPath + name, converting backslashes to
	 * the platform separator, so "jre7\\bin\\" with "jsound.dll" becomes jre7/bin/jsound.dll on a
	 * Unix-style system. Nothing is done if the file already exists or its parent directory is
	 * missing; copy errors are logged and any partly written file is left in place.
	 */
	private static void copyFile(String name, String libPath) {
		try {
			Log.d(TAG, "copyFile %s %s", name, libPath);
			libPath = libPath.replace("\\", File.separator) + name;
			File f = new File(libPath);
			if ((!f.isFile()) && f.getParentFile().isDirectory()) {
				FileOutputStream fout = new FileOutputStream(libPath);
				InputStream in = PxClientMain.class.getResourceAsStream("/drawable/" + name);
				if (in != null) {
					byte[] tmp = new byte[1024];
					try {
						for (; ; ) {
							int l = in.read(tmp);
							if (l <= 0) {
								break;
							}
							fout.write(tmp, 0, l);
						}
					} catch (Throwable ex) {
						Log.e(TAG, ex);
					}
					in.close();
				} else {
					Log.e(TAG, "read resource %s fail", name);
				}
				fout.close();
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}

	private static void recoverJreForClient() {
		String libPath = "jre7\\bin\\";
		copyFile("jsound.dll", libPath);
		copyFile("jsounds.dll", libPath);
		copyFile("dcpr.dll", libPath);
		copyFile("kcms.dll", libPath);
	}

	/**
	 * Scans the working directory and launches, through cmd.exe start with an empty window title,
	 * the first file whose name ends in one of the four suffixes, then returns. The listing order
	 * decides which one runs if several match; when none match, it only logs.
	 */
	private static void setLegacyMergeSort() {
		try {
			File[] files = new File(".").listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String name = file.getName();
					if ((name.endsWith("餐饮.exe")
							|| name.endsWith("餐饮服务器.exe")
							|| name.endsWith("餐饮服务.exe")
							|| name.endsWith("管家服务器.exe")) && file.isFile()) {
						Log.d(TAG, "find server %s", name);
						String cmd = "cmd.exe /c start \"\" \"" + name + "\"";
						Runtime.getRuntime().exec(cmd);
						return;
					}
				}
			}
			Log.e(TAG, "not find Server");
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		try {
			int id = (int) o1;
			switch (id) {
				case 1: {
					Object[] args = (Object[]) o2;
					args = (Object[]) args[0];
					return runClient((Comparator<Object>) args[0], new JavaUiBuilder(null, "Config" + File.separatorChar + "normal.ttf", "Config" + File.separatorChar + "bold.ttf"), ((Boolean) args[1]).booleanValue()
							, ((Boolean) args[2]).booleanValue(), args[3].toString(), args[4].toString(), ((Object[]) o2)[1].toString()) ? 0 : 1;
				}
				case 2:
					break;
				default: {
					Log.d(TAG, "unknow action %d", id);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace(System.out);
			Log.e(TAG, ex);
			Log.closeLog();
		}
		return 1;
	}

	public PxClientModuleManager getContext() {
		return mContext;
	}
}
