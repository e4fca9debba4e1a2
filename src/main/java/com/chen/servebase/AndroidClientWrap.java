/*
 * Loads a native library bundled as a classpath resource. The target directory is first cleared of
 * .so files. The resource matching Platform.is86 is then copied to a new file there, and
 * System.load loads that copy. Any failure is logged and reported as false. The window and client
 * methods do nothing. getCmp returns a string comparator whose result is always 0.
 */
package com.chen.servebase;

import com.chen.db.DB;
import com.chen.util.ArrayTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.Platform;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;

/**
 * 安卓客户端基类
 */
public class AndroidClientWrap {

	private static final String TAG = "AndroidClientWrap";

	public static void initJni(String zhxsdllp) {
		loadVcComDll(zhxsdllp);
	}

	/**
	 * 加载dll
	 */
	public static boolean loadVcComDll(String dir) {
		try {
			initDllDir(dir);
			long ct = System.currentTimeMillis();
			// The current time in milliseconds makes the file name differ from one run to the
			// next.
			File file = new File(dir, "jni" + ct + ".so");
			try {
				boolean is86 = Platform.is86();
				Log.d(TAG, "loadDll is86=%s", is86);

				// A leading slash makes getResourceAsStream look up the name from the classpath
				// root rather than this class's package.
				String libName = "/" + (is86 ? "libComm86.so" : "libComm.so");
				InputStream is = AndroidClientWrap.class.getResourceAsStream(libName);
				FileTool.writeFile(file, is);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return false;
			}
			// Runs only after the copy succeeded, because a failed copy already returned false.
			System.load(file.getAbsolutePath());
			Log.d(TAG, "load so libcomm ok path = %s", file.getAbsoluteFile());
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}
	}

	/**
	 * 清理旧so
	 */
	private static void initDllDir(String dir) {
		File dir1 = new File(dir);
		// A plain file at the directory's path is deleted so that mkdir can create the directory
		// in its place.
		if (dir1.isFile()) {
			dir1.delete();
		}
		dir1.mkdir();
		File[] files = dir1.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Deletes every .so file in the directory, including copies left by earlier runs.
				if (file.getName().endsWith(".so")) {
					file.delete();
				}
			}
		}
	}

	public static void showNewClient(Comparator<Object> cmp) {
		// nop
	}

	public static void showLoginNew() {
		// nop
	}

	public static void closeAllWindow(Object window) {
		// nop
	}

	public static boolean showClient(DB db, Comparator<Object> cmp) {
		return false;
	}

	public static Comparator<String> getCmp() {
		return new Comparator<String>() {

			String[] codes = { "key", "keys", "snake", "snakes", "tetris", "tetriss" };

			@Override
			public int compare(String code, String args) {
				int ret = 0;
				switch (ArrayTool.findObj(codes, args)) {
				case 0:
				case 1:
				}
				return ret;
			}
		};
	}
}
