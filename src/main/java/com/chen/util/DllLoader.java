/*
 * Copies a native library, packaged as a classpath resource, into a directory under a new .apl
 * name and loads it with System.load, returning true or false. Each load first removes older .apl
 * copies from that directory.
 */
package com.chen.util;

import java.io.File;

public class DllLoader {
	private static final String TAG = "DllLoader";

	public static boolean loadDll32(final String dllName, final String dllDir) {
		if (!Platform.is86()) {
			Log.e(TAG, "jdk is not 32bit");
			return false;
		}
		return loadDll(dllName, dllDir);
	}

	public static boolean loadDll(final String dllName, final String dllDir) {
		try {
			initDllDir(dllDir);
			long t = System.currentTimeMillis();
			// The copy is named jni, then the current milliseconds, then .apl.
			File comDll = new File(dllDir, "jni" + t + ".apl");
			try {
				String expand = "/" + dllName;
				// The resource extension follows the platform: .dylib on Mac, .so on Linux, .dll
				// for any other system.
				if (Platform.isMac()) {
					expand += ".dylib";
				} else if (Platform.isLinux()) {
					expand += ".so";
				} else {
					expand += ".dll";
				}
				FileTool.writeFile(comDll, DllLoader.class.getResourceAsStream(expand));
			} catch (Throwable e) {
				Log.e(TAG, e);
				return false;
			}
			System.load(comDll.getAbsolutePath());
			Log.d(TAG, "load dll %s ok path = %s", dllName, comDll.getAbsoluteFile());
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			return false;
		}
		return true;
	}

	/**
	 * A plain file at dirName is deleted so mkdir can create the directory, and every .apl file
	 * inside is then removed.
	 */
	private static void initDllDir(String dirName) {
		File f = new File(dirName);
		if (f.isFile()) {
			f.delete();
		}
		f.mkdir();
		File[] fs = f.listFiles();
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				File file = fs[i];
				if (file.getName().endsWith(".apl")) {
					file.delete();
				}
			}
		}
	}
}
