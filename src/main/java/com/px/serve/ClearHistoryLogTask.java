/*
 * Deletes the entries that sort first by name from three log directories under rootDir, keeping 30
 * in each. The directories are handled in turn, and each stage checks the runtime's quit flag so
 * shutdown can stop the cleanup part way.
 */
package com.px.serve;

import com.chen.util.FileTool;
import com.chen.util.Log;
import com.px.module.RuntimeModule;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 清理历史日志
 */
public class ClearHistoryLogTask implements Runnable, Comparator<File> {
	private static final String TAG = "ClearHistoryLogTask";

	private final String rootDir;
	private final RuntimeModule runtimeModule;

	public ClearHistoryLogTask(String rootDir, RuntimeModule runtimeModule) {
		this.rootDir = rootDir;
		this.runtimeModule = runtimeModule;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("日志清理线程");
		int keepNum = 30;
		clearLog("服务器", "runLog", keepNum);
		clearLog("收银端", "log", keepNum);
		clearLog("J收银端", "clientRunLog", keepNum);
	}

	private void clearLog(String type, String dir, int keepNum) {
		try {
			if (!runtimeModule.isQuited()) {
				String path = rootDir + File.separatorChar + dir;
				Log.d(TAG, "开始清理%s日志 %s %d", type, path, keepNum);
				File[] files = new File(path).listFiles();
				// Nothing is removed unless the directory holds more than keepNum entries; a
				// missing directory makes listFiles return null and is skipped.
				if (files != null && files.length > keepNum) {
					clearLog(files, type, keepNum);
				} else {
					Log.d(TAG, "%s日志少于%d个，无需清理", type, keepNum);
				}
				Log.d(TAG, "清理%s日志完毕", type);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	private void clearLog(File[] files, String type, int keepNum) {
		try {
			Arrays.sort(files, this);
			// After the ascending name sort, the first length - keepNum entries are removed; with
			// 35 entries and keepNum 30, indexes 0 to 4 are deleted and the last 30 stay.
			for (int i = 0, end = files.length - keepNum; i < end; i++) {
				File f = files[i];
				Log.d(TAG, "清理%s日志 %s", type, f.getName());
				if (f.isDirectory()) {
					FileTool.deleteDir(f);
				} else {
					f.delete();
				}
				if (runtimeModule.isQuited()) {
					break;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public int compare(File o1, File o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
