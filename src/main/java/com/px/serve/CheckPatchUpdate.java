/*
 * Runs as a background thread that asks the update service for a newer patch, downloads and
 * verifies it, and stores it in the database patch directory. run keeps the current patch version
 * in a local variable and passes it to checkPatchUpdate. That method returns the new version only
 * after a patch is saved, so a failed attempt is retried on the next cycle. Checks repeat every
 * three hours until the runtime module reports quit.
 */
package com.px.serve;

import com.chen.json.JsonObject;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.update.UpdateHandler;

import java.io.File;

public class CheckPatchUpdate implements Runnable {
	private static final String TAG = "CheckPatchUpdate";

	private final PxModuleManager context;

	public CheckPatchUpdate(PxModuleManager context) {
		this.context = context;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("补丁更新线程");
		RuntimeModule runTimeModule = context.getRuntimeModule();
		String patchVersion = runTimeModule.getPatchVersion();
		String appVersion = runTimeModule.getVersion();
		// 2160 sleeps of 5 s each give three hours between checks, and testing isQuited after
		// every sleep lets shutdown end the thread within about five seconds.
		int count = 3 * 60 * 60 / 5;
		while (!runTimeModule.isQuited()) {
			patchVersion = checkPatchUpdate(appVersion, patchVersion);
			for (int i = 0; i < count; i++) {
				IOTool.safeSleep(5000L);
				if (runTimeModule.isQuited()) {
					return;
				}
			}
		}
	}

	private String checkPatchUpdate(String appVersion, String patchVersion) {
		boolean android = context.getRuntimeModule().isAndroid();
		String response = UpdateHandler.getPatchInfo(context,
				android ? "androidPatch" : "serverPatch", android ? "android"
						: "j2se", appVersion, patchVersion);
		JsonObject json = JsonObject.parse(response);
		if (json != null) {
			Log.d(TAG, "json=%s", json.toBlankString());
			if (json.getBooleanValue("success")) {
				String version = json.getString("version");
				if (StringTool.isNotEmpty(version)) {
					// Compared as integers, so for example "10" counts as newer than "9", which a
					// string comparison would not.
					if (NumTool.atoi(version) > NumTool.atoi(patchVersion)) {
						String downloadUrl = json.getString("downloadUrl");
						if (!StringTool.isEmpty(downloadUrl)) {
							int fileSize = json.getIntValue("fileSize");
							int crc = json.getIntValue("crc");
							byte[] patchData = IOTool.downLoad(downloadUrl);
							// The download must match the advertised fileSize exactly; a crc of 0
							// skips the checksum test.
							if (patchData != null
									&& patchData.length == fileSize) {
								if (crc != 0 && crc != IOTool.getCrc(patchData)) {
									Log.w(TAG, "patchData crc missMatch");
								} else {
									savePatch(appVersion, version, patchData);
									patchVersion = version;
								}
							} else {
								Log.d(TAG, "downLoad patchData fail");
							}
						}
					}
				}
			}
		}
		return patchVersion;
	}

	private void savePatch(String appVersion, String patchVersion,
			byte[] patchData) {
		try {
			String patchDir = context.getDbManager().getDBFilePath("patch");
			new File(patchDir).mkdirs();
			// The name always starts with "server_", the same prefix Main passes to
			// PatchClassLoader, followed by the app and patch versions.
			String patchPath = patchDir + File.separatorChar + "server_"
					+ appVersion + "_" + patchVersion + ".patch";
			Log.d(TAG, "save patchPath = %s", patchPath);
			FileTool.writeFile(new File(patchPath), patchData, 0,
					patchData.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
