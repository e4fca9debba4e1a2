/*
 * Starts the server by creating a PatchClassLoader over the db/patch directory and running
 * com.px.serve.MainTask through it, passing the comparator callback and the log and database
 * settings as arguments. The static patchLoader holds the active loader only while run is in
 * progress, which lets endServer ask it to quit. main starts a thread whose run uses this class as
 * a callback that answers 0 to everything, then exits the process once the server returns.
 */
package com.px.serve;

import com.chen.patch.PatchClassLoader;
import com.px.info.Build;

import java.io.File;
import java.util.Comparator;

/**
 * 主线程
 */
public class Main implements Comparator<Object>, Runnable {
	private static final String TAG = "Main";

	private static PatchClassLoader patchLoader;

	public static void main(String[] args) {
		new Thread(new Main()).start();
	}

	public static void startServer(Comparator<java.lang.Object> cmp) {
		doRunServer(cmp, true, true);
	}

	public static void startServerNoLog(Comparator<java.lang.Object> cmp) {
		doRunServer(cmp, false, true);
	}

	private static void doRunServer(Comparator<java.lang.Object> cmp,
			boolean logToFile, final boolean app) {
		doRunServer(cmp, logToFile, false, "runLog", "db", app);
	}

	public static boolean endServer() {
		boolean ended;
		if (patchLoader != null) {
			patchLoader.quit("用户点击关闭");
			ended = true;
		} else {
			ended = false;
		}
		return ended;
	}

	/**
	 * @param logToFile
	 *            日志主开关，是否写文件
	 * @param android
	 *            是否android端
	 * @param logDirPath
	 *            日志存储路径
	 * @param dbDirPath
	 *            db数据库的存储路径
	 * @param app
	 *            传给补丁加载器
	 */
	public static boolean doRunServer(Comparator<java.lang.Object> cmp,
			boolean logToFile, boolean android, String logDirPath,
			String dbDirPath, final boolean app) {
		String patchDir = new File(new File(dbDirPath), "patch")
				.getAbsolutePath();
		PatchClassLoader loader = new PatchClassLoader(
				Main.class.getClassLoader(), patchDir, Build.version,
				"server_", "PATCH_KEY_000000", app);
		patchLoader = loader;
		boolean reboot = loader.run(
				"com.px.serve.MainTask",
				new Object[] { cmp, logToFile, android, logDirPath, dbDirPath });
		// Cleared after run returns, so a later endServer call reports false.
		patchLoader = null;
		return reboot;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return 0;
	}

	@Override
	public void run() {
		doRunServer(this, false, false);
		System.exit(0);
	}
}
