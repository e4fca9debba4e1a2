/*
 * Polls the update service for client patches while the client runs. It downloads a newer patch,
 * checks its size and optional CRC, and writes it under the clientPatch directory. The static old
 * field lets only the first run enter the loop; any later run hands its context and client to that
 * instance and returns at once. Each round compares the remote version with the last one saved, so
 * the same version is not downloaded again in later rounds.
 */
package com.px.view.login;

import com.chen.json.JsonObject;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;

import java.io.File;

public class CheckPatchUpdate implements Runnable {
    private static final String TAG = "CheckPatchUpdate";
    private PxClientModuleManager context;
    private PxClient pc;
    /**
     * Shared across instances and never reset, so later runs in the same process only update the
     * running instance's fields.
     */
    private static CheckPatchUpdate old = null;

    public CheckPatchUpdate(PxClientModuleManager context, PxClient pc) {
        this.context = context;
        this.pc = pc;
    }

    @Override
    public void run() {
        if (old == null) {
            old = this;
            Thread.currentThread().setName("补丁更新线程");
            ClientRuntimeModule runTimeModule = context.getClientRuntimeModule();
            String patchVersion = runTimeModule.getPatchVersion();
            String appVersion = runTimeModule.getVersion();
            // 2160 waits of 5 s each is 10800 s, so rounds are three hours apart, while quitting
            // is noticed within five seconds.
            int count = 6 * 60 * 6;
            while (!runTimeModule.isQuited()) {
                try {
                    // The returned version feeds the next round; if an exception is thrown, the
                    // previous value is kept.
                    patchVersion = checkPatchUpdate(appVersion, patchVersion);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                for (int i = 0; i < count; i++) {
                    IOTool.safeSleep(5 * 1000);
                    if (runTimeModule.isQuited()) {
                        return;
                    }
                }
            }
        }else {
            old.pc = pc;
            old.context = context;
            Log.d(TAG, "old is running skip");
        }
    }

    private String checkPatchUpdate(String appVersion, String patchVersion) {
        JsonObject json = getPatchInfo(context.getClientRuntimeModule().isAndroid() ? "androidPatch" : "clientPatch",
                context.getClientRuntimeModule().isAndroid() ? "android" : "j2se", appVersion, patchVersion);
        if (json != null) {
            Log.d(TAG, "json=%s", json.toBlankString());
            if (json.getBooleanValue("success")) {
                String version = json.getString("version");
                String downloadUrl = json.getString("downloadUrl");
                // Versions are compared as numbers, so a remote "12" beats a local "9" even though
                // it sorts first as a string.
                if (StringTool.isNotEmpty(version) && NumTool.atoi(version) > NumTool.atoi(patchVersion)) {
                    if (!StringTool.isEmpty(downloadUrl)) {
                        int fileSize = json.getIntValue("fileSize");
                        int crc = json.getIntValue("crc");
                        byte[] patchData = IOTool.downLoad(downloadUrl);
                        // A null download or a length other than fileSize skips this round and
                        // leaves the version unchanged.
                        if (patchData != null && patchData.length == fileSize) {
                            // A crc of 0 turns off the checksum comparison.
                            if (crc != 0) {
                                int tmcrc = IOTool.getCrc(patchData);
                                if (crc != tmcrc) {
                                    Log.w(TAG, "patchData crc missMatch");
                                    return patchVersion;
                                }
                            }
                            savePatch(appVersion, version, patchData);
                            patchVersion = version;
                        } else {
                            Log.d(TAG, "downLoad patchData fail");
                        }
                    }
                }
            }
        }
        return patchVersion;
    }

    private void savePatch(String appVersion, String patchVersion, byte[] patchData) {
        try {
            String patchDir = context.getDbManager().getDBFilePath("clientPatch");
            File dir=new File(patchDir);
            dir.mkdirs();
            // The name carries both versions: app 3 with patch 12 gives client_3_12.patch. A write
            // failure is only logged, and the caller still advances its version.
            String patchPath=patchDir+File.separatorChar+"client_"+appVersion+"_"+patchVersion+".patch";
            Log.d(TAG,"save patchPath = %s",patchPath);
            FileTool.writeFile(new File(patchPath),patchData,0,patchData.length);
        } catch (Throwable e) {
            Log.e(TAG,e);
        }
    }

    public JsonObject getPatchInfo(String pkgType, String platform, String appVersion, String patchVersion) {
        // Logs the client's error state next to the raw response; a null parse result makes
        // checkPatchUpdate treat the round as having no update.
        String response = pc.getUpdateClient().getPatchInfo(pkgType, platform, appVersion, patchVersion);
        Log.d(TAG, "err=%s response=\n%s", ErrManager.getErrStr(pc.getState()), response);
        return JsonObject.parse(response);
    }
}
