/*
 * Copies a native library bundled as a classpath resource into a directory under a time-stamped
 * file name, then loads it with System.load. The resource variant is chosen by Android, 32/64-bit
 * and Mac checks. Before each copy, stale .apl and .so files in that directory are deleted, except
 * those recorded in LIBS. LIBS holds the names of files this JVM has already loaded.
 */
package com.px.wx;

import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.Platform;

import java.io.File;
import java.util.ArrayList;

public class WxActivity {
	private static final String TAG = "WxActivity";
	/**
	 * Holds bare file names, not paths, and is compared against directory listings in initDllDir.
	 */
	private final static ArrayList<String> LIBS = new ArrayList<String>();

	public static boolean loadVcComDll(String path) {
		return loadVcComDll(false, path);
	}

	/**
	 * On Android the resource is "/<libName>86.so" or "/<libName>.so". Elsewhere it is
	 * "/<libName>", with "64" added when not 86, followed by ".dll", or ".dylib" on Mac; for
	 * example, libComm on 64-bit Mac gives "/libComm64.dylib". The method returns false if the
	 * copy or the load throws.
	 */
	public static boolean loadDll(boolean isAndroid, String path, String libName) {
		try {
			initDllDir(path);
			long time = System.currentTimeMillis();
			// The current millisecond in the name gives each call a new target file, saved with a
			// .so extension on Android and .apl elsewhere.
			File dll = new File(path, "jni" + time + (isAndroid ? ".so" : ".apl"));
			try {
				String shortName = "/" + libName;
				boolean is86 = Platform.is86();
				if (isAndroid) {
					Log.d(TAG, "loadDll is86=%s", is86);
					shortName = (is86 ? (shortName + "86.so") : (shortName + ".so"));
					FileTool.writeFile(dll,WxActivity.class.getResourceAsStream(shortName));
				} else {
					if (!is86) {
						shortName += "64";
					}
					String dllPath = shortName + ".dll";
					if(Platform.isMac()) {
						dllPath = shortName + ".dylib";
					}
					FileTool.writeFile(dll,WxActivity.class.getResourceAsStream(dllPath));
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				return false;
			}
			System.load(dll.getAbsolutePath());
			LIBS.add(dll.getName());
			Log.d(TAG, "load lib % ok path = %s", libName, dll.getAbsoluteFile());
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	public static boolean loadVcComDll(boolean isAndroid, String path) {
		return loadDll(isAndroid, path, "libComm");
	}

	/**
	 * If the path exists as a regular file, it is deleted and replaced by a directory; mkdir does
	 * not create missing parents.
	 */
	private static void initDllDir(String dllPath) {
		File file = new File(dllPath);
		if (file.isFile()) {
			file.delete();
		}
		file.mkdir();
		File[] subs = file.listFiles();
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				File f = subs[i];
				String name = f.getName();
				if (!LIBS.contains(name)) {
					if (name.endsWith(".apl") || name.endsWith(".so")) {
						f.delete();
					}
				}
			}
		}
	}
}
