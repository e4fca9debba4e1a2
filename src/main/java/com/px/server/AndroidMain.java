/*
 * Starts and stops the server through Android Handler messages. Message 1 builds data, log and
 * image paths under a root directory and launches a MainTask. Message 2 ends that task. The task
 * is kept in a field, so a stop only takes effect after a start on this same instance.
 */
package com.px.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.px.info.Build;
import com.px.serve.Main;
import com.px.serve.MainTask;

import java.io.File;

public class AndroidMain implements Handler.Callback {
	private static final String TAG = "AndroidMain";

	public static final int SHOW_MSG = 102;
	public static final int UPDATE_STATE = 103;
	public static final int REBOOT_APK = 104;
	private MainTask mainTask;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			Log.d(TAG, "start server");
			// For message 1, obj must be an Object[] holding the root path, the state Handler and
			// the Context, in that order.
			Object[] objs = (Object[]) msg.obj;
			String path1 = (String) objs[0];
			String path2 = objs[0] + File.separator + "img";
			return main(path1, path2, (Handler) objs[1], (Context) objs[2]);
		}
		case 2:
			Log.d(TAG, "end server");
			if (this.mainTask != null) {
				this.mainTask.endServer("用户点击关闭");
			}
		default:
		}
		return true;
	}

	public boolean main(String rootPath, String defaultImageDir, Handler showHandler, Context context) {
		String dbPath = rootPath + File.separator + "db";
		String logPath = rootPath + File.separator + "runLog";

		try {
			// Logs go to pxLog/runLog on external storage when that directory exists or can be
			// created; any failure is logged and the root's runLog path is kept.
			File extPath = AndroidWrapTool.getExternalStorageDirectory();
			if ((extPath != null) && (extPath.isDirectory())) {
				File extFile = new File(extPath, "pxLog" + File.separator + "runLog");
				extFile.mkdirs();
				if (extFile.isDirectory()) {
					logPath = extFile.getAbsolutePath();
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		Log.initLog("start", true, null);
		Log.i(TAG, "ImageDir='%s' rootDir='%s'", new File(defaultImageDir).getAbsolutePath(), rootPath);
		showHandler.obtainMessage(UPDATE_STATE, "v\u78ca" + Build.version + "\u78ca" + Build.time).sendToTarget();

		this.mainTask = new MainTask();

		return this.mainTask.doRunServer(new Main(), true, true, logPath, dbPath, "0", context);
	}
}
