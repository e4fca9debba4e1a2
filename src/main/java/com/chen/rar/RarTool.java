/*
 * Runs a command-line test that extracts every non-directory entry of a RAR file on disk into a
 * folder, using each entry name as a relative path. A single AccessOut buffer, created with a 1
 * MiB size argument, is reused for all entries. Each entry is extracted into it, written to disk
 * and then reset before the next entry.
 */
package com.chen.rar;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.util.List;

/**
 * rar解压工具
 */
public class RarTool {

	private static final String TAG = "RarTool";

	public static void main(String[] args) {
		Log.initLog("RarTool");
		testUnRar("C:\\Users\\devuser\\Desktop\\1.16.68.rar");
		Log.closeLog();
	}

	/**
	 * 解压测试
	 */
	private static void testUnRar(String rarPath) {
		try {
			Archive rar = new Archive(new File(rarPath));
			List<FileHeader> headers = rar.getFileHeaders();
			AccessOut ao = new AccessOut(1024 * 1024);
			for (int i = 0; i < headers.size(); i++) {
				FileHeader header = headers.get(i);
				Log.d(TAG, "header %d = %s", i, header.getFileNameString());
				if (!header.isDirectory()) {
					String oPath = "C:\\Users\\devuser\\Desktop\\src\\" + header.getFileNameString();
					// Extraction errors are caught per entry. The file is still written with
					// whatever reached the buffer, and the loop moves on.
					try {
						rar.extractFile(header, ao);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					File outFile = new File(oPath);
					// Entry names can contain subfolders, so parent directories are created before
					// writing.
					outFile.getParentFile().mkdirs();
					FileTool.writeFile(outFile, ao);
					ao.reset();
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
