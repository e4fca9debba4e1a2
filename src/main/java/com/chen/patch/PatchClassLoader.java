package com.chen.patch;

import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Starts a program task, with the newest patch for this version when one is there. Patches are
 * files "prefix + version + '_' + patchVersion + .patch" in patchDir: a zip of class files
 * encrypted with the patch key. With a patch every program class is defined by this loader, the
 * patch's own classes first; without one the task runs from the parent loader. The task is a
 * Comparator: compare(1, {args, patchVersion}) runs it and returns 0 to ask for a restart,
 * compare(2, reason) stops it.
 */
public class PatchClassLoader extends ClassLoader {
	private static final String TAG = "PatchClassLoader";
	private final String patchDir;
	private final String version;
	private final String prefix;
	private final String key;
	private final HashMap<String, byte[]> patchClasses = new HashMap<String, byte[]>();
	private String patchVersion = "0";
	private volatile Comparator<Object> task;

	/**
	 * @param app whether a host program started it; patches are handled alike either way
	 */
	public PatchClassLoader(ClassLoader parent, String patchDir, String version, String prefix, String key,
			boolean app) {
		super(parent);
		this.patchDir = patchDir;
		this.version = version;
		this.prefix = prefix;
		this.key = key;
	}

	private void loadPatch() {
		File[] files = new File(patchDir).listFiles();
		File patch = null;
		int best = 0;
		String pre = prefix + version + "_";
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (f.isFile() && name.startsWith(pre) && name.endsWith(".patch")) {
					int v = NumTool.atoi(name.substring(pre.length(), name.length() - 6));
					if (v > best) {
						best = v;
						patch = f;
					}
				}
			}
		}
		if (patch == null) {
			return;
		}
		try {
			byte[] data = new Crypt(key.getBytes("UTF-8")).decrypt(FileTool.readFile(patch));
			if (data == null) {
				Log.w(TAG, "patch %s can not be decrypted", patch);
				return;
			}
			ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
			try {
				ZipEntry e;
				while ((e = zin.getNextEntry()) != null) {
					String name = e.getName();
					if (name.endsWith(".class")) {
						patchClasses.put(name.substring(0, name.length() - 6).replace('/', '.'),
								IOTool.readInputStreamNotClose(zin));
					}
				}
			} finally {
				IOTool.safeClose(zin);
			}
			patchVersion = String.valueOf(best);
			Log.i(TAG, "patch %s loaded, %d classes", patch, patchClasses.size());
		} catch (Throwable e) {
			Log.e(TAG, e);
			patchClasses.clear();
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (patchClasses.isEmpty() || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("android.") || name.startsWith("com.chen.patch.")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				byte[] data = patchClasses.get(name);
				if (data == null) {
					InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
					if (in == null) {
						return super.loadClass(name, resolve);
					}
					try {
						data = IOTool.readInputStream(in);
					} finally {
						IOTool.safeClose(in);
					}
				}
				c = defineClass(name, data, 0, data.length);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	/** Runs className's compare(1, {args, patchVersion}); returns true when it asks for a restart. */
	@SuppressWarnings("unchecked")
	public boolean run(String className, Object[] args) {
		loadPatch();
		try {
			Comparator<Object> t;
			try {
				t = (Comparator<Object>) loadClass(className).getDeclaredConstructor().newInstance();
			} catch (Throwable e) {
				if (patchClasses.isEmpty()) {
					throw e;
				}
				Log.e(TAG, e);
				patchClasses.clear();
				patchVersion = "0";
				t = (Comparator<Object>) getParent().loadClass(className).getDeclaredConstructor().newInstance();
			}
			task = t;
			return t.compare(1, new Object[]{args, patchVersion}) == 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		} finally {
			task = null;
		}
	}

	public void quit(String reason) {
		Comparator<Object> t = task;
		if (t != null) {
			t.compare(2, reason);
		}
	}
}
