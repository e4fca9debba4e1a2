/*
 * Serves the update command group of a session handler: subProcess routes each sub-command to a
 * method that checks permission, reads arguments from the request list and answers through the
 * MessageSender. Local updates stream a package of a declared size into an UpdateCallback. Network
 * updates run an UpdateState handed to the runtime module, kept one per type-and-platform key in
 * updateStates so that later status, diff and confirm requests find the same run. The static
 * doUpdateSetting and updateSetting methods unzip a settings package, validate it and apply it
 * inside a database transaction after backing up current settings info.
 */
package com.px.update;

import com.chen.cloud.Version;
import com.chen.db.DBManager;
import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.message.MessageSender;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.UpdateVersion;
import com.px.backup.SetBackUper;
import com.px.db.CloudAccount;
import com.px.db.SetBackup;
import com.px.db.SetUpdateDiff;
import com.px.db.VersionUpdateInfo;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.util.HashMap;
import java.util.Map;

public class UpdateHandler extends BaseHandler {
    private static final String TAG = "UpdateHandler";
    private final OpModule opModule;
    /**
     * One UpdateState per key built by getKey, such as "1_j2se". An entry is created on the first
     * network update for its key, and this class never removes entries, so later requests read the
     * latest run for that key.
     */
    private final Map<String, UpdateState> updateStates;

    public UpdateHandler(PxModuleManager context) {
        super("150", context);
        this.opModule = context.getOpModule();
        updateStates = new HashMap<String, UpdateState>(32);
    }

    /**
     * Dispatches on the sub-command number; any number not listed goes to BaseHandler's handling,
     * and the reply code or send result is returned to the caller.
     */
    protected int subProcess(Session ci, MessageSender message, StringArrayList request,
            int sub) {
        int ret = 0;
        switch (sub) {
            case 11: // 本地更新
                ret = updateLocal(ci, message, request);
                break;
            case 13: // 在线更新
                ret = updateNet(ci, message, request);
                break;
            case 15: // 获取本地版本信息
                ret = getVersionInfo(ci, message, request);
                break;
            case 17: // 获取网络版本信息
                ret = getNetVersionInfo(ci, message, request);
                break;
            case 19: // 获取网络更新状态
                ret = getUpdateState(ci, message, request);
                break;
            case 21: // 获取网络更新包
                ret = getUpdateData(ci, message, request);
                break;
            case 23: // 获取更新包信息
                ret = getSetUpdateDiff(ci, message, request);
                break;
            case 25: // 确认更新压缩包
                ret = confirmSetUpdate(ci, message, request);
                break;
            case 27: // 获取补丁包信息
                ret = getPatchInfo(ci, message, request);
                break;
            default:
                ret = super.subProcess(ci, message, request, sub);
                break;
        }
        return ret;
    }

    private int updateLocal(Session ci, MessageSender message, StringArrayList request) {
        // Two permission checks run: first with 0 and 5, then with a code chosen by type, 802 for
        // type 1 and 900002 for any other type; either failure returns the session's result code.
        if (!(checkPermission(ci, message, 0, request, 5))) {
            return ci.getRet();
        }
        int type = NumTool.atoi(request.get(1));
        if (!checkPermission(ci, message,
                type == 1 ? 802 : 900002, request,
                4)) {
            return ci.getRet();
        }
        String ver = request.get(2);
        int size = NumTool.atoi(request.get(3));
        int crc = NumTool.atoi(request.get(4));
        int option = NumTool.atoi(request.get(5));
        // The operation is logged before the type range check, so rejected types are still
        // recorded.
        opModule.logOp(ci, 26, "本地更新", String.valueOf(type) + "," + option, ver);
        // Only types 1 to 7 are accepted; this guard precedes every TYPE_NAMES[type] lookup below.
        if (type < 1 || type >= 8) {
            return message.sendMsg(10020);
        }
        Log.i(TAG, "local update %s(%s,%d,%d)", UpdateVersion.TYPE_NAMES[type], ver, size, crc);
        VersionUpdateInfo oldver = context.getSetModule().getVersion(
                UpdateVersion.TYPE_NAMES[type]);
        if (oldver != null) {
            Log.i(TAG, "%d local oldver = %s", type, oldver.toString());
            // The lowest bit of option forces the update: when it is clear and checkLatest finds
            // the stored version already matches ver, size and crc, the request ends with 10066
            // and no data is read. Example: option 2 gives 2 & 1 = 0, so the check still runs;
            // option 3 skips it.
            if ((option & 1) == 0) {
                if (oldver.checkLatest(ver, size, crc)) {
                    return message.sendMsg(10066);
                }
            }
        } else {
            Log.i(TAG, "oldver = null");
        }
        // Reply 12 tells the client to start sending the package; the payload is read only if that
        // reply went out.
        int ret = message.sendMsg(12);
        // The optional trailing items start at index 6: set count, cloud-overwrite flag and
        // platform.
        request.startRead(6);
        int sets = request.readInt();
        boolean overCloud = request.readBoolean();
        String platform = request.readUTF();
        // Requests with fewer than 7 items carry no set options, so whatever was read is replaced
        // by sets 0 and overCloud true, the same defaults UpdateModuleImpl passes to doNetUpdate.
        if (request.size() < 7) {
            sets = 0;
            overCloud = true;
        }
        if (ret == 0) {
            // Hands the incoming size bytes to an UpdateCallback together with the expected crc,
            // type, version, platform, option and the set choices.
            ret = message.readData(size,
                    new UpdateCallback(context, crc, type, ver, platform, option, message,
                            new UpdateTypeSet(sets, overCloud)));
        }
        return ret;
    }

    /**
     * Normalises the platform name used in state keys and file lookups: an empty name becomes
     * "j2se"; a given name is replaced with "j2se" for type 1 and with "android" or "j2se" for
     * type 3 depending on the runtime, and kept as given for other types. Example: type 3 with
     * "ios" on a non-Android runtime gives "j2se"; type 5 with "ios" stays "ios".
     */
    private String getPlatform(int type, String platform) {
        if (StringTool.isEmpty(platform)) {
            platform = "j2se";
        } else {
            switch (type) {
                case 1:
                    platform = "j2se";
                    break;
                case 3:
                    if (context.getRuntimeModule().isAndroid()) {
                        platform = "android";
                    } else {
                        platform = "j2se";
                    }
                    break;
            }
        }
        return platform;
    }

    /**
     * Builds the updateStates key as type, underscore and normalised platform; type 1 maps to
     * "1_j2se" on every path through getPlatform, which is why the diff and confirm handlers can
     * look it up with a null platform.
     */
    private String getKey(int type, String platform) {
        return type + "_" + getPlatform(type, platform);
    }

    private UpdateState getUpdateState(int type, String platform) {
        String key = getKey(type, platform);
        return updateStates.get(key);
    }

    /**
     * Starts or restarts the network update for one key and returns a reply code without waiting
     * for the run to end.
     */
    public int doNetUpdate(int type, int option, int sets, boolean overCloud, String platform) {
        try {
            // Types outside 1 to 7 return 10008 here, while the request handlers use 10020 for the
            // same range.
            if (type < 1 || type >= 8) {
                return 10008;
            }
            String key = getKey(type, platform);
            UpdateState state = updateStates.get(key);
            // The first request for a key creates its UpdateState; later requests reuse it and
            // only refresh option and set choices, so a run already in progress keeps its object
            // but gets the new values.
            if (state == null) {
                state = new UpdateState(context, type, option, sets, overCloud,
                        getPlatform(type, platform));
                updateStates.put(key, state);
            } else {
                state.setOption(option);
                state.setUpdateSet(sets, overCloud);
            }
            // Only a finished or never-started state is reset and handed to the runtime module;
            // for any other state the call just logs it and still returns 0, so repeated requests
            // do not launch a second run for the same key.
            if (state.getState() == UpdateState.STATE_FINISH
                    || state.getState() == UpdateState.STATE_NOT_START) {
                state.reset();
                context.getRuntimeModule().excute(state);
            } else {
                Log.i(TAG, "state=%d", state.getState());
            }
            return 0;
        } catch (final Throwable ex) {
            Log.e(TAG, ex);
        }
        return 10004;
    }

    private int updateNet(Session ci, MessageSender message, StringArrayList request) {
        // Fewer than 3 items cannot hold type and option, so the request is refused with 10006
        // before any read.
        if (request.size() < 3) {
            return message.sendMsg(10006);
        }
        request.startRead(1);
        int type = request.readInt();
        if (!checkPermission(ci, message,
                type == 1 ? 802 : 900002, request,
                1)) {
            return ci.getRet();
        }
        int option = request.readInt();
        opModule.logOp(ci, 25, "在线更新", String.valueOf(type) + "," + option);
        int sets = request.readInt();
        boolean overCloud = request.readBoolean();
        String platform = request.readUTF();
        // Set options start at the 4th item; shorter requests fall back to sets 0 and overCloud
        // true.
        if (request.size() < 4) {
            sets = 0;
            overCloud = true;
        }
        Log.i(TAG, "net update %s %d platform=%s", UpdateVersion.TYPE_NAMES[type], option, platform);
        int ret = doNetUpdate(type, option, sets, overCloud, platform);
        // Listeners get a data-changed event with 305 and 5 only when the update was accepted; the
        // client then gets 14 or the error code.
        if (ret == 0) {
            context.getEventModule().dataChanged(305, 5,
                    null);
        }
        return message.sendMsg(ret == 0 ? 14 : ret);
    }

    /**
     * Applies already-validated update data in one transaction: current settings info is backed up
     * first, then SetUpdate.updateSet writes the new data. b holds the backup time and u the
     * update time, both measured from t and used only for the log line.
     */
    public static int doUpdateSetting(UpdateData updateData, long startTime, int option,
            UpdateState state, PxModuleManager context) {
        long t = TimeTool.localTime();
        DBManager dm = context.getDbManager();
        String action = ("更新设置");
        long b;
        long ut;
        try {
            dm.beginTransaction(action);
            context.getSetBackUpModule().backUpInfo(null);
            b = TimeTool.localTime() - t;
            SetUpdate.updateSet(updateData, option, context);
            ut = TimeTool.localTime();
        } catch (Throwable ex) {
            dm.commitTransaction(action);
            throw ex;
        }
        // Example: t = 1000, backup done at 1040 and update at 1100 give b = 40 and u = 1100 -
        // 1000 - 40 = 60.
        long u = ut - t - b;
        dm.commitTransaction(action);
        Log.d(TAG, "更新设置耗时 %d dbTime=%d backUpTime=%d updateSetTime=%d",
                (TimeTool.currentTimeMillis() - startTime), TimeTool.localTime() - t, b, u);
        // Returns 0 on every normal exit; failures leave through the rethrown throwable.
        return 0;
    }

    /**
     * Validates with UpdateDataChecker before anything is written. Valid data whose state needs
     * confirmation returns 0 without applying anything; invalid data copies its error text into
     * the state, when there is one, and returns its error code.
     */
    public static int updateSetting(UpdateData updateData, long startTime, int option,
            UpdateState state, PxModuleManager context) {
        int ret = 0;
        if (new UpdateDataChecker().check(updateData)) {
            if (state != null && state.isNeedConfirm()) {
                return ret;
            }
            ret = doUpdateSetting(updateData, startTime, option, state, context);
        } else {
            if (state != null) {
                state.setErrInfo(updateData.getErrInfo());
            }
            ret = updateData.getErrCode();
        }
        return ret;
    }

    /**
     * Entry point for a raw package: the zip bytes become a string-to-bytes map, UpdateDataReader
     * turns that map into UpdateData using typeSet, and updateSetting validates and applies it.
     * Any throwable on this path, including one rethrown after the transaction commit, is logged,
     * copied into the state's error info and reported as 10004.
     */
    public static int doUpdateSetting(PxModuleManager context, String ver, byte[] data, int option,
            UpdateState state, UpdateTypeSet typeSet) {
        long t = TimeTool.currentTimeMillis();
        Log.d(TAG, "updateSet start time = %d", t);
        int ret = 0;
        try {
            Map<String, byte[]> contents = ZipFileReader.readData(data);
            UpdateData updateData = new UpdateDataReader(context).readMap(contents, typeSet);
            ret = updateSetting(updateData, t, option, state, context);
            Log.d(TAG, "更新设置耗时%d", (TimeTool.currentTimeMillis() - t));
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            if (state != null) {
                state.setErrInfo(ex.toString());
            }
            ret = 10004;
            Log.d(TAG, "更新设置耗时%d", (TimeTool.currentTimeMillis() - t));
        }
        return ret;
    }

    /**
     * Replies with the stored version record keyed by type name, underscore and normalised
     * platform. The reply reuses the request list: it is cleared and refilled with 16, version,
     * size, crc and update time, plus the description when option is 1.
     */
    private int getVersionInfo(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 0, request,
                1)) {
            return ci.getRet();
        }
        request.startRead(1);
        int type = request.readInt();
        int option = request.readInt();
        String platform = getPlatform(type, request.readUTF());
        // Out-of-range types return 10020 as the result without sending a reply.
        if (type < 1 || type >= 8) {
            return 10020;
        }
        VersionUpdateInfo version = context.getSetModule().getVersion(
                UpdateVersion.TYPE_NAMES[type] + '_' + platform);
        request.clear();
        request.add(16);
        // No stored record yields a placeholder: version "0.0.0" and "0" for size, crc and time,
        // with an empty description when option is 1 so the item count matches.
        if (version == null) {
            request.add("0.0.0");
            request.add("0");
            request.add("0");
            request.add("0");
            if (option == 1) {
                request.add("");
            }
        } else {
            request.add(version.getVersion());
            request.add(version.getSize());
            request.add(version.getCrc());
            request.add(version.getUpdateTime());
            if (option == 1) {
                request.add(version.getDesc());
            }
        }
        // For type 3 the version item at index 1 is replaced by the running runtime version,
        // whatever the stored record says.
        if (type == 3) {
            request.set(1, context.getRuntimeModule().getVersion());
        }
        return message.sendMsg(request);
    }

    /**
     * Asks the update module for the newest cloud version; when it returns null, the module has
     * put a reply code into err and that code is sent back. Option 1 adds the description and the
     * version's option to the four basic fields.
     */
    private int getNetVersionInfo(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 0, request,
                1)) {
            return ci.getRet();
        }
        request.startRead(1);
        int type = request.readInt();
        int option = request.readInt();
        String platform = request.readUTF();
        IntRef err = new IntRef();
        Version version = context.getUpdateModule().getUpdateVersion(type, platform, err);
        if (version == null) {
            return message.sendMsg(err.value);
        }
        return option == 1 ? message.sendMsg(18, version.getVersion(),
                version.getSize(), version.getCrc(), version.getTime(), version.getDesc(),
                version.getOption()) : message.sendMsg(18,
                version.getVersion(), version.getSize(), version.getCrc(), version.getTime());
    }

    /**
     * Reports progress of the UpdateState stored for this type and platform; the second item is
     * read only to move past it.
     */
    private int getUpdateState(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 0, request,
                1)) {
            return ci.getRet();
        }
        request.startRead(1);
        int type = request.readInt();
        request.readUTF(); // 跳过未使用的参数
        String platform = request.readUTF();
        if (type < 1 || type >= 8) {
            return 10020;
        }
        UpdateState state = getUpdateState(type, platform);
        if (state != null) {
            // Requests with more than 2 items also receive error text and process; when no state
            // exists yet the reply holds empty or zero fields with state -1.
            return request.size() > 2 ? message.sendMsg(20,
                    state.getVersion(), state.getTotal(), state.getCrc(), state.getStartTime(),
                    state.getState(), state.getValue(), state.getErr(), state.getErrInfo(),
                    state.getProcess()) : message.sendMsg(20,
                    state.getVersion(), state.getTotal(), state.getCrc(), state.getStartTime(),
                    state.getState(), state.getValue(), state.getErr());

        } else {
            return message.sendMsg(20, "", 0, 0, 0,
                    -1, 0, 0);
        }
    }

    /**
     * Sends a saved package file: reply 22 carries the byte length, and the raw bytes follow only
     * if that header was sent. A missing or empty file gives 10158.
     */
    private int getUpdateData(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 0, request,
                2)) {
            return ci.getRet();
        }
        request.startRead(1);
        int type = request.readInt();
        String ver = request.readUTF();
        String platform = getPlatform(type, request.readUTF());
        if (type < 1 || type >= 8) {
            return 10020;
        }
        byte[] data = context.getUpdateModule().getUpdateData(UpdateVersion.TYPE_NAMES[type], ver,
                platform);
        if (data == null) {
            return message.sendMsg(10158);
        }
        int ret = message.sendMsg(22, data.length);
        if (ret == 0) {
            ret = message.writeData(data, 0, data.length);
        }
        return ret;
    }

    /**
     * Builds the before-and-after view of a settings update waiting for confirmation, always from
     * the type 1 entry. Old info comes from a fresh backup snapshot of current settings, new info
     * from the pending UpdateData with the cloud account user, and the diff is encoded for the
     * session's client version. No waiting state or no pending data gives 10213.
     */
    private int getSetUpdateDiff(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 802, request, 0)) {
            return ci.getRet();
        }
        UpdateState state = getUpdateState(1, null);
        if (state != null && state.getState() == UpdateState.STATE_WAIT_CONFIRM) {
            UpdateData updateData = state.getUpdateData();
            if (updateData != null) {
                SetUpdateDiff diff = new SetUpdateDiff();
                SetBackUper setBackUper = new SetBackUper(context, 0);
                SetBackup old = setBackUper.backUpSet(false);
                diff.getOldInfo().copyData(old.getInfo());
                CloudAccount cloudAccount = context.getSetModule().getCloudAccount();
                updateData.getInfo(diff.getNewInfo(), cloudAccount.getUser());
                return message.sendMsg(24, diff.toBase64(ci.getVersion()));
            }
        }
        return message.sendMsg(10213);
    }

    /**
     * Passes the client's accept or reject flag to the type 1 state, but only while it waits for
     * confirmation; otherwise replies 10213 as getSetUpdateDiff does.
     */
    private int confirmSetUpdate(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 802, request,
                1)) {
            return ci.getRet();
        }
        UpdateState state = getUpdateState(1, null);
        if (state != null && state.getState() == UpdateState.STATE_WAIT_CONFIRM) {
            request.startRead(1);
            boolean acc = request.readBoolean();
            state.confirmUpdate(acc);
            return message.sendMsg(26);
        } else {
            return message.sendMsg(10213);
        }
    }
    
    /**
     * Reads package type, platform, app version and current version, then replies under code 28
     * with the update server's text, which is null when the lookup fails.
     */
    private int getPatchInfo(Session ci, MessageSender message, StringArrayList request) {
        if (!checkPermission(ci, message, 900, request,
                0)) {
            return ci.getRet();
        }
        request.startRead(1);
        String pkgType = request.readUTF();
        String platform = request.readUTF();
        String appVersion = request.readUTF();
        String cversion = request.readUTF();
        String info = getPatchInfo(context, pkgType, platform, appVersion, cversion);
        return message.sendMsg(28, info);
    }
    
    /**
     * Posts the arguments as UTF-8 JSON to the update server named in the cloud account and
     * returns its UTF-8 response. The port is left out of the address when it is 80. Null comes
     * back when there is no cloud account, when the post yields no data or when any throwable
     * occurs.
     */
    public static String getPatchInfo(PxModuleManager context, String pkgType, String platform,
            String appVersion, String cversion) {
        CloudAccount account = context.getSetModule().getCloudAccount();
        if (account != null) {
            JsonObject arg = new JsonObject();
            arg.put("pkgtype", pkgType);
            arg.put("userName", account.getUser());
            arg.put("cversion", cversion);
            arg.put("appVersion", appVersion);
            arg.put("platform", platform);
            String url = "http://" + account.getUpdateServerIp()
                    + (account.getUpdatePort() == 80 ? "" : (":" + account.getUpdatePort()))
                    + "/admin-web/admin/version/pubinterface/update.do";
            Log.d(TAG, "url=%s", url);
            Log.d(TAG, "arg=%s", arg);
            try {
                byte[] data = HttpTool.doPost(url, arg.toString().getBytes("UTF-8"), 10000, false);
                if (data != null) {
                    String info = new String(data, "UTF-8");
                    Log.d(TAG, "response=%s", info);
                    return info;
                }
            } catch (Throwable ex) {
                Log.e(TAG, ex);
            }
        }
        return null;
    }
}
