/*
 * Stores a client update package on disk and returns null on success or a user message on failure.
 * The package is saved whole under root/cupdate. Then a header of two UTF strings is read from its
 * start, and the bytes after that header are written as the apk under root/apks.
 */
package com.px.more.view.update;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;

public class AndroidClientUpdater {
	private static final String TAG = "AndroidClientUpdater";
	
	public static String updateClient(String root, String version, byte[] clientData) {
		String saveMessage = null;
		if (clientData == null || clientData.length < 10) {
			saveMessage = "无效更新包！";
			Log.e(TAG, "clientData too small");
		} else {
			// The cupdate directory is deleted and recreated, so only the newest package remains
			// there.
			File znetDir = new File(root + "/cupdate");
			FileTool.deleteDir(znetDir);
			FileTool.mkdir(znetDir);
			File updateAppFile = new File(root + "/cupdate/" + version + ".app");
			try {
				FileTool.writeFile(updateAppFile, clientData, 0, clientData.length);
			} catch (Throwable e) {
				saveMessage = "保存更新包失败！";
				Log.e(TAG, "save updateApp fail");
				Log.e(TAG, e);
				return saveMessage;
			}
			try {
				AccessOut dataIn = new AccessOut(clientData);
				String mVersion = dataIn.readUTF();
				String mTime = dataIn.readUTF();
				Log.d(TAG, "mVersion=%s mTime=%s", mVersion, mTime);
				File noAppFile = new File(root + "/apks/PxPos_" + version + ".apk");
				// Writes from the position just after the two header strings to the end of the
				// data.
				FileTool.writeFile(noAppFile, clientData, dataIn.getPos(), clientData.length-dataIn.getPos());
			} catch (Throwable e) {
				Log.e(TAG, "save updateApp fail");
				Log.e(TAG, e);
				saveMessage = "保存更新包到apks失败！";
				return saveMessage;
			}
		}
		return saveMessage;
	}
}
