/*
 * Resolves a package's directory under a source root and writes text files into it, creating
 * directories on demand and logging failures instead of throwing.
 */
package com.chen.util;

import java.io.File;

public class PkgTool {

	private static final String TAG = "PkgTool";

	public static File getSrcDir(final String srcFileDir, String pkg) {
		String rootDir = srcFileDir.replace('/', File.separatorChar).replace(
				'\\', File.separatorChar);
		if (!rootDir.endsWith(File.separator)) {
			rootDir = rootDir.concat(File.separator);
		}
		// ("src/main/java", "com.a.b") resolves to src/main/java/com/a/b with the platform
		// separator.
		rootDir = rootDir.concat(pkg.replace('.', File.separatorChar));
		return new File(rootDir);
	}

	public static void saveSrc(final File dir, final String fileName,
			final String content) {
		if (!dir.isDirectory()) {
			// If the directory cannot be created, nothing is written and the caller is not told
			// beyond the log.
			if (!dir.mkdirs()) {
				Log.e(TAG, "mkdirs %s fail", dir.getAbsolutePath());
				return;
			}

		}

		try {
			FileTool.saveString(new File(dir, fileName).getAbsolutePath(),
					content);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

	}

	public static void saveSrcNoOverWrite(final File dir,
			final String fileName, final String content) {
		if (!new File(dir, fileName).isFile()) {
			// 没有才写
			saveSrc(dir, fileName, content);
		}
	}

}
