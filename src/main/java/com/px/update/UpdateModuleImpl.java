/*
 * Registers the update command handler and provides the file and cloud operations it relies on.
 * Packages and app files are stored under the database manager's parent directory, each path
 * checked with isInside before reading or writing. Version lookups go either through a JSON client
 * or through a logged-in cloud client. Network updates either pass through the handler's shared
 * state map or run synchronously on a private state.
 */
package com.px.update;

import com.chen.cloud.Version;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.impl.json.JsonCloudUpdateClientImpl;
import com.px.db.CloudAccount;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.UpdateModule;

import java.io.File;
import java.io.IOException;

public class UpdateModuleImpl implements UpdateModule {
    private static final String TAG = "UpdateModuleImpl";
    private PxModuleManager context;
    /**
     * Set only in init, so doNetUpdate needs init to have run first.
     */
    private UpdateHandler updateHandler;

    public int init(ModuleManager context) {
        this.context = (PxModuleManager) context;
        this.context.getServerModule().addHandler(updateHandler = new UpdateHandler(this.context));
        return 0;
    }

    public void destroy(ModuleManager context) {
    }

    public String getType() {
        return "Update";
    }

    public String getName() {
        return "更新";
    }

    public void setWrapModule(Module wrapModule) {
    }

    public void onAllModuleAdded() {
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The added
     * trailing separator stops a sibling such as "updates2" from matching "updates". An
     * IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            Log.e(TAG, ex);
            return false;
        }
    }

    /**
     * Writes to updates/<type>_<platform>_<version>.zip under the database parent; a name that
     * resolves outside that directory, or a failed write, returns null.
     */
    public File saveUpdateFile(String type, String version, String platForm, byte[] data) {
        String rootDir = context.getDbManager().getParent();
        File dir = new File(rootDir + File.separatorChar + "updates");
        dir.mkdir();
        File file = new File(rootDir + File.separatorChar + "updates"
                + File.separatorChar + type + "_" + platForm + "_" + version + ".zip");
        if (!isInside(dir, file)) {
            return null;
        }
        try {
            FileTool.writeFile(file, data, 0, data.length);
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            file = null;
        }
        return file;
    }

    /**
     * Android keeps packages as apks/PxPos_<ver>.apk, other runtimes as jars/PxServer_<ver>.app;
     * the same null rules as saveUpdateFile apply.
     */
    public File saveAppFile(String ver, byte[] data) {
        String rootDir = context.getDbManager().getParent();
        File appFile = null;
        File dir;
        if (context.getRuntimeModule().isAndroid()) {
            dir = new File(rootDir + File.separatorChar + "apks");
            dir.mkdirs();
            appFile = new File(rootDir + File.separatorChar + "apks"
                    + File.separatorChar + "PxPos_" + ver + ".apk");
        } else {
            dir = new File(rootDir + File.separatorChar + "jars");
            dir.mkdirs();
            appFile = new File(rootDir + File.separatorChar + "jars"
                    + File.separatorChar + "PxServer_" + ver + ".app");
        }
        if (!isInside(dir, appFile)) {
            return null;
        }
        try {
            FileTool.writeFile(appFile, data, 0, data.length);
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            appFile = null;
        }
        return appFile;
    }

    /**
     * Reads the file saveUpdateFile writes for the same type, version and platform; missing,
     * empty, unreadable or out-of-directory files all return null.
     */
    public byte[] getUpdateData(String type, String version, String platForm) {
        String rootDir = context.getDbManager().getParent();
        File file = new File(rootDir + File.separatorChar + "updates"
                + File.separatorChar + type + "_" + platForm + "_" + version + ".zip");
        if (!isInside(new File(rootDir + File.separatorChar + "updates"), file)) {
            return null;
        }
        if (file.isFile()) {
            try {
                byte[] data = FileTool.readFile(file);
                if (data != null && data.length > 0) {
                    return data;
                }
            } catch (Throwable ex) {
                Log.e(TAG, ex);
            }
        }
        return null;
    }

    /**
     * Returns null with a code in err on failure: 10069 with no cloud account or no client, 10073
     * when login works but no version comes back, and 10069 or 10071 after a failed login
     * depending on whether the client state is 10001. The JSON path receives err directly. The
     * client is closed after login in both outcomes.
     */
    public Version getUpdateVersion(int type, String platform, IntRef err) {
        Version version = null;
        CloudAccount cloudAccount = context.getSetModule().getCloudAccount();
        if (cloudAccount == null) {
            err.value = 10069;
        } else {
            if (cloudAccount.isUseJson()) {
                version = JsonCloudUpdateClientImpl.getUpdateVersionImpl("", type, cloudAccount,
                        context.getRuntimeModule().getVersion(), err, platform);
            } else {
                CloudModule cloudModule = context.getCloudModule();
                PxCloudClient cloudClient = cloudModule.newPxCloudClient();
                if (cloudClient == null) {
                    err.value = 10069;
                } else {
                    String[] info = cloudModule.login(cloudClient);
                    if (info != null && info.length > 0) {
                        Log.i(TAG, "login ok id=%s", info[0]);
                        version = cloudClient.getCloudUpdateClient().getUpdateVersion(type,
                                cloudAccount, context.getRuntimeModule().getVersion(), platform);
                        if (version == null) {
                            err.value = 10073;
                        }
                    } else {
                        Log.i(TAG, "login fail err = %d", cloudClient.getState());
                        err.value = cloudClient.getState() == 10001
                                ? 10069
                                : 10071;
                    }
                    cloudClient.close();
                }
            }
        }
        return version;
    }

    /**
     * Uses the handler's shared state map with sets 0, overwrite on and a null platform, which
     * normalises to the same key as a client request with an empty platform.
     */
    public int doNetUpdate(int type, int option) {
        return updateHandler.doNetUpdate(type, option, 0, true, null);
    }

    /**
     * Runs a new state on the calling thread, outside updateStates, so status requests never see
     * it; success means getErr is 0 afterwards.
     */
    public boolean doNetUpdateSync(int type, int option) {
        UpdateState state = new UpdateState(context, type, option, 0, true, null);
        state.run();
        return state.getErr() == 0;
    }
}
