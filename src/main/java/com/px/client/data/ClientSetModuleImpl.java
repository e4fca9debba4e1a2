/*
 * Holds the client's settings, split between a file-backed key/value store (jset.db) and in-memory
 * state. The store keeps the local settings, uuid, login, serial records, device records and
 * lock-view users; memory keeps the server RSet, hotel infos, current user, permissions and
 * temporary data. init must run first because it sets the module context and the store, imports
 * old configuration and loads the sheet rate. onAllModuleAdded and updateSetData then replace the
 * RSet from server pushes or config data. Each change is broadcast to the registered
 * SetChangeListeners as a numbered event type.
 */
package com.px.client.data;

import android.os.SystemProperties;

import com.chen.db.DB;
import com.chen.db.FileMapDB;
import com.chen.iui.input.LengthEditFilter;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.RSet;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.SerialInfo;
import com.px.client.db.SetChangeListener;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.LoginSet;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.PayRealCalc;
import com.px.order.out.OutOrderSet;
import com.px.order.sheet.SheetSet;
import com.px.user.ClientDevUser;
import com.px.user.DevUser;
import com.px.user.LoginUser;
import com.px.user.LoginUsers;
import com.px.view.uis.QuickKeyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class ClientSetModuleImpl implements ClientSetModule {

    private static final String TAG = "ClientSetModuleImpl";
    /**
     * Set in init; getPrintPlaceNames, loadSheetSet and onAllModuleAdded all dereference it, so
     * they need init to have run.
     */
    private PxClientModuleManager context;
    private String currentUserDisplayName;
    private String currentUserName;
    private String currentUserPassword;
    /**
     * Assigned in init; only saveSet and saveAutoLockViewLoginUser check it for null, the other
     * store users expect init first.
     */
    private DB db;
    private ClientLocalSet localSet;
    private String uuid;
    private String server;
    /**
     * Key of the serial record for the current hotel and server, rebuilt by updateSerialKey
     * whenever rset or server changes.
     */
    private String serialKey;
    private boolean haveNewVersion = false;
    /**
     * loadSheetSet may give it a rate and enable that rate; otherwise it stays as constructed
     * here.
     */
    private final SheetSet sheetSet = new SheetSet(1, false);
    private OutOrderSet outOrderSet = new OutOrderSet();//当前外送订单打印信息

    /**
     * Cleared only by clearTempData.
     */
    private final HashMap<String, Object> tempMap = new HashMap<>();//临时内存（不能保存由于对象可能不继承自Saveable）
    /**
     * Per-server-uuid cache of device records, filled by getDevInfo and saveDevInfo so the store
     * is read once per server.
     */
    private final HashMap<String, ClientDevUser> devMap = new HashMap<>();
    private ClientDevUser devUser = null;

    /**
     * Replaced by server pushes, readGroupData and updateSetData; every replacement goes through
     * checkSet.
     */
    private RSet rset = new RSet();

    private String hotelName = "";
    private String cloudServer = "";
    private final ArrayList<SetChangeListener> listeners = new ArrayList<>();
    private final QuickKeyManager quickKeyManager = new QuickKeyManager();

    /**
     * May be null until setPermissions is called; checkPermission passes it straight to
     * ArrayTool.findInt.
     */
    private int[] permissions;
    private String[] infos;
    private LoginUsers lockViewLoginName;

    public ClientSetModuleImpl() {
        // Gives the default RSet a real-calc before anything reads it.
        checkSet(rset);
    }

    @Override
    public RSet getRSet() {
        return rset;
    }

    @Override
    public int init(ModuleManager mm) {
        // The manager must be a PxClientModuleManager or this cast throws.
        context = (PxClientModuleManager) mm;
        if (context.getUiBuilder().isAndroid())
        {
            // Only logs device identity; any Throwable is caught so init still opens the store.
            try {
                //查找SN
                String sn = NetTool.getPcName();
                Log.d(TAG, "sn=%s", sn);
                String brand = SystemProperties.get("ro.product.brand");
                Log.d(TAG, "brand=%s", brand);
                String model = SystemProperties.get("ro.product.model");
                Log.d(TAG, "model=%s", model);
            }
            catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        FileMapDB fdb;
        db = fdb = new FileMapDB(mm.getDbManager().getDBFilePath("jset.db"));
        // When the new store is empty, settings are copied from clientDb/jset.db relative to the
        // working directory and saved, so later starts skip this.
        if (fdb.isEmpty()) {//尝试读取旧配置
            File dbDir = new File("clientDb");
            FileMapDB oldDb = new FileMapDB(dbDir.getAbsolutePath() + File.separatorChar + "jset.db");
            if (!oldDb.isEmpty()) {
                oldDb.copyTo(fdb);
                fdb.save();
            }
        }
        boolean needSave = false;
        // The "inited" flag marks the first run: loadQtClientSet imports legacy files and sets
        // localSet and uuid directly; later runs read both back from the store.
        if (!db.get("inited", false)) {
            loadQtClientSet(db);
            db.put("inited", true);
            needSave = true;
        }
        else {
            localSet = ClientLocalSet.READER.readObjectWithVersion(db.get("localSet", null));
            uuid = db.get("uuid", null);
        }
        // Runs after the migration above so the quick keys see the copied data.
        quickKeyManager.init(db);//初始化快捷键设置
        // Covers both a stored value that could not be read and a first run that produced none.
        if (localSet == null) {//如果localSet未读到，则创建默认的
            localSet = new ClientLocalSet();
        }
        lockViewLoginName = LoginUsers.READER.readObjectWithVersion(db.get("lockViewLoginUsers", null));
        if (lockViewLoginName == null) {
            lockViewLoginName = new LoginUsers();
        }


        // A static shared by all filters; 22 when the store has no value.
        LengthEditFilter.MAX_VIP_LENGTH = db.get("maxVipLength", 22);

        // A missing uuid gets a random one; the save is deferred so both flags share one db.save.
        if (!StringTool.isNotEmpty(uuid)) {
            setUuid(null, false);
            needSave = true;
        }
        if (needSave) {
            db.save();
        }
        // Needs context, which was set at the top of init.
        loadSheetSet();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "Set";
    }

    @Override
    public String getName() {
        return "设置";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
        //需要监听服务器设置变更事件
        context.getClientEventModule().addListener(133, new ClientEventListener() {
            @Override
            public void dataChanged(int dataType, int action, int num, Saveable data) {
                if (data != null) {
                    //需要更新RSet
                    rset = (RSet) data;
                    checkSet(rset);
                    updateSerialKey();
                    sendChangeEvent(3);
                }
            }
        });
        // For data type 163 only action 12 replaces the out-order settings; setOutOrderSet then
        // fires event 4.
        context.getClientEventModule().addListener(163, new ClientEventListener() {
            @Override
            public void dataChanged(int dataType, int action, int num, Saveable data) {
                if (data != null) {
                    //更新外送订单打印信息
                    if (action == 12)
                        setOutOrderSet((OutOrderSet) data);
                }
            }
        });
    }

    /**
     * Returns true only when both the group and its RSet exist; then the hotel infos also come
     * from the group, not from the restaurant client.
     */
    private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
        if (dataGroup != null) {
            RSet tempSet = dataGroup.getSet();
            if (tempSet != null) {
                rset = tempSet;
                checkSet(rset);
                infos = dataGroup.getHotelInfos();
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateSetData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
        // Fallback path: config 0 is parsed as a Base64 RSet; if that fails, an RSet is built from
        // the numbered config entries, with flags true only for the value 1.
        if (!readGroupData(dataGroup)) {
            ServiceClient sc = pc.getServiceClient();
            String base64 = sc.getConfig(0);
            RSet tempSet = RSet.READER.readBase64(base64);
            if (tempSet == null) {
                tempSet = new RSet();
                tempSet.setAutoSwitch(NumTool.atoi(sc.getConfig(6)) == 1);
                tempSet.setAutoClean(NumTool.atoi(sc.getConfig(2)));//自动清桌时间
                tempSet.setStartTime(NumTool.atoi(sc.getConfig(5)));
                tempSet.setMaxWipe(NumTool.atof(sc.getConfig(4)));
                tempSet.setWipe(NumTool.atoi(sc.getConfig(1)));
                tempSet.setAutoBill(NumTool.atoi(sc.getConfig(7)) == 1);
                tempSet.setAutoOpen(NumTool.atoi(sc.getConfig(8)) == 1);
                tempSet.setSnack(NumTool.atoi(sc.getConfig(9)) == 1);
                tempSet.setUseCard(NumTool.atoi(sc.getConfig(10)) == 1);
            }
            rset = tempSet;
            checkSet(rset);
            infos = pc.getRestaurantClient().getInfo();
        }
        // hotelName and event 1 change only when infos are non-empty, so an empty reply keeps the
        // previous name; the serial key and event 3 always update.
        if (infos != null && infos.length > 0) {
            hotelName = infos[0];
            sendChangeEvent(1);
        }
        updateSerialKey();
        sendChangeEvent(3);

    }

    @Override
    public String getCurrentUserDisplayName() {
        return currentUserDisplayName;
    }

    @Override
    public String getCurrentUserName() {
        return currentUserName;
    }

    @Override
    public void setCurrentUserDisplayName(String name) {
        // Of the current-user setters only this one fires an event (type 2).
        currentUserDisplayName = name;
        sendChangeEvent(2);
    }

    @Override
    public void setCurrentUserName(String name) {
        currentUserName = name;
    }

    @Override
    public String getHotelName() {
        return hotelName;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid, boolean save) {
        if (!StringTool.isNotEmpty(uuid)) {
            uuid = "P" + NumTool.getID(100 + (new Random().nextInt(900)), 3);
        }
        if (!StringTool.equals(uuid, this.uuid)) {
            this.uuid = uuid;
            db.put("uuid", uuid);
            if (save) {
                db.save();
            }
        }

    }

    @Override
    public void addSetChangeListener(SetChangeListener listener) {
        // A listener already present is not added twice.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSetChangeListener(SetChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void sendChangeEvent(int type) {
        // Listeners are called in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSetChange(type);
        }
    }

    @Override
    public String getCurrentUserPassword() {
        return currentUserPassword;
    }

    @Override
    public void setCurrentUserPassword(String password) {
        currentUserPassword = password;
    }

    @Override
    public DB getSetDb() {
        return db;
    }

    @Override
    public ClientLocalSet getLocalSet() {
        return localSet;
    }

    @Override
    public void setLocalSet(ClientLocalSet set) {
        setLocalSet(set, true);
    }

    /**
     * Null is ignored; the set is stored as version-2 Base64 under "localSet". The public overload
     * always saves, while loadQtClientSet passes false and leaves saving to init.
     */
    private void setLocalSet(ClientLocalSet set, boolean save) {
        if (set != null) {
            localSet = set;
            db.put("localSet", set.toBase64WithVersion(2));
            if (save) {
                db.save();
            }
        }
    }

    @Override
    public QuickKeyManager getQuickKeyManager() {
        return quickKeyManager;
    }

    @Override
    public void setCloudServer(String cloudServer) {
        this.cloudServer = cloudServer;
    }

    @Override
    public String getCloudServer() {
        return cloudServer;
    }

    @Override
    public boolean isPreServer() {
        // Exact match on the cloud server string; a null cloudServer gives false.
        return "pre.server.example".equals(cloudServer);
    }

    @Override
    public void setMaxWipe(double maxWipe) {
        // Kept only in memory and separate from the RSet's max wipe set in updateSetData.
        this.maxWipe = maxWipe;
    }

    @Override
    public double getMaxWipe() {
        return maxWipe;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
        // Rebuilding the key keeps serial records apart per hotel and server.
        updateSerialKey();
    }

    private void updateSerialKey() {
        this.serialKey = "serial_" + rset.getHotelId() + server;
    }

    private double maxWipe;

    @Override
    public SerialInfo getLastSerial() {
        return SerialInfo.READER.readObjectWithVersion(db.get(serialKey, null));
    }

    @Override
    public void addSerialInfo(SerialInfo serialInfo) {
        // Null deletes the current record, saving only if something was removed; otherwise the
        // current server is stamped as the IP and the record is stored as version 1 and saved.
        if (serialInfo == null) {
            if (db.del(serialKey) != null) {
                db.save();
            }
        }
        else {
            serialInfo.setIp(server);
            db.put(serialKey, serialInfo.toBase64WithVersion(1));
            db.save();
        }
    }

    //读取旧版点菜宝设置 到jset.db数据库
    private void loadQtClientSet(DB db) {
        // All three legacy files are read into one InitInfo. PicSwitchTime is in seconds with
        // default 2 and a floor of 2000 ms: 1 gives 2000, 5 gives 5000. The unnamed group's
        // Position becomes the uuid, and an empty value gets a random one.
        InitInfo info = new InitInfo();
        ClientLocalSet set = new ClientLocalSet();
        readIni(info, "doubleScreen.ini");
        readIni(info, "Other.ini");
        readIni(info, "Verson.txt");
        if (info.getGroup("doubleScreen") != null) {
            set.setDoubleScreen((0 != info.readInt("DoubleScreenFlg")));
            set.setOrderFood(0 != info.readInt("MoiveFlg"));
            set.setSwitchImageTime(Math.max(2000, info.readInt("PicSwitchTime", 2) * 1000));
            set.setAdImageDir(info.readUTF("PicFilesPath"));
            set.setQrcodePath(info.readUTF("QR_CodeFilePath"));
        }
        if (info.getGroup("") != null) {
            setUuid(info.readUTF("Position"), false);
            set.setKeyBoard(0 != info.readInt("POS"));
        }
        // Stored without saving; loadQtLoginInfo then saves the store while writing the login set.
        setLocalSet(set, false);
        loadQtLoginInfo();
    }

    private static boolean readIni(InitInfo info, String name) {
        // A backslash path relative to the working directory; callers ignore the result.
        String path = "Config\\" + name;
        InitInfo file = IniReader.readInitFile(info, path);
        return file != null;
    }

    private void loadQtLoginInfo() {
        // login.ztw holds Base64 name, password and IP separated by '(', plus an optional flag.
        // Missing parts decode to "", and the password is kept only if a fourth part exists and is
        // non-zero, so "a(b(c" saves no password.
        String base64 = FileTool.readString(new File("login.ztw"));
        if (StringTool.isNotEmpty(base64)) {
            String[] args = base64.split("\\(");
            String name = readBase64(args, 0);
            String pwd = readBase64(args, 1);
            String ip = readBase64(args, 2);
            saveSet(name, pwd, ip, !(args.length <= 3 || 0 == NumTool.atoi(args[3])));
        }
    }

    private String readBase64(String[] args, int off) {
        return args != null && args.length > off ? new String(BASE64.decode(args[off])) : "";
    }

    private void saveSet(String name, String pwd, String ip, boolean save) {
        if (db != null) {
            LoginSet set = new LoginSet();
            set.setIp(ip);
            set.setUserName(name);
            set.setSavePassword(save);
            // With saving off the password is stored as empty.
            set.setUserPassword(save ? pwd : "");
            db.put("loginSet", set.toBase64WithVersion(1));
            db.save();
        }
    }

    @Override
    public String[] getPrintPlaceNames() {
        // Reads config.txt from the db manager's parent directory; a missing or empty file gives
        // null.
        File f = new File(context.getDbManager().getParent() + File.separatorChar + "config.txt");
        String config = FileTool.readString(f);
        if (StringTool.isNotEmpty(config)) {
            // Lines are trimmed, which also drops '\r', and duplicates keep first order:
            // "A\r\nB\r\nA\n" gives A, B and one empty name, the last because the text ends with a
            // newline.
            String[] args = config.split("\\n");
            StringArrayList list = new StringArrayList();
            for (int i = 0; i < args.length; i++) {
                String s = args[i].trim();
                if (!list.contains(s)) {
                    list.add(s);
                }
            }
            if (config.endsWith("\n") && !list.contains("")) {//以换行结尾还要加入空
                list.add("");
            }
            return list.toArray(0);
        }
        else {
            return null;
        }
    }

    @Override
    public void setPrintPlaceNames(String[] printPlaceNames) {
        // The array must be non-null; names are joined with "\r\n" and no trailing newline, so a
        // final empty name yields trailing "\r\n", which getPrintPlaceNames reads back as "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < printPlaceNames.length; i++) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            sb.append(printPlaceNames[i]);
        }
        FileTool.saveString(context.getDbManager().getParent() + File.separatorChar + "config.txt", sb.toString());
    }

    @Override
    public void setPermissions(int[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public boolean checkPermission(int permission) {
        // The user "root" passes every check; others need the permission in the array.
        return StringTool.equals("root", currentUserName) || ArrayTool.findInt(permissions, permission) >= 0;
    }

    @Override
    public boolean isHaveNewVersion() {
        return haveNewVersion;
    }

    @Override
    public void setHaveNewVersion(boolean haveNewVersion) {
        this.haveNewVersion = haveNewVersion;
    }

    @Override
    public boolean checkPermission(int[] permissions) {
        // A null or empty request is granted; otherwise every requested permission must be
        // present.
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        else if (StringTool.equals("root", currentUserName)) {
            return true;
        }
        else {
            for (int i = 0, size = permissions.length; i < size; i++)
                if (ArrayTool.findInt(this.permissions, permissions[i]) < 0) {
                    return false;
                }
            return true;
        }

    }

    @Override
    public SheetSet getSheetSet() {
        return sheetSet;
    }

    //读取Percent.ini 到sheetSet
    private void loadSheetSet() {
        // Reads sPercent from Config/Percent.ini under the parent directory as a percentage. "100"
        // and values ending in "100.00" are skipped; others are divided by 100 and used only above
        // 0.009 and not 1, so "85" enables 0.85 while "0.5" (0.005) is ignored. An empty or
        // missing value writes a default file with 100.
        InitInfo info = new InitInfo();
        String configDir = context.getDbManager().getParent() + File.separatorChar + "Config";
        new File(configDir).mkdir();
        String path = configDir + File.separatorChar + "Percent.ini";
        String str = "";
        if (IniReader.readInitFile(info, path) != null) {
            info.getGroup("Percent");
            str = info.readUTF("sPercent");
        }
        if (StringTool.isNotEmpty(str)) {
            if (!str.equals("100") && !str.endsWith("100.00")) {
                double v = NumTool.atod(str) / 100;
                if (v > 0.009 && v != 1) {
                    sheetSet.setRate(v);
                    sheetSet.setRateEnable(true);
                }
            }
        }
        else {
            FileTool.saveString(path, "[Percent]\r\nsPercent=100\r\n");
        }
    }

    @Override
    public OutOrderSet getOutOrderSet() {
        return outOrderSet;
    }

    @Override
    public void setOutOrderSet(OutOrderSet outOrderSet) {
        // Null is ignored, so no event 4 is fired for it.
        if (outOrderSet != null) {
            this.outOrderSet = outOrderSet;
            sendChangeEvent(4);
        }
    }

    @Override
    public String[] getInfos() {
        return infos;
    }

    @Override
    public void clearTempData() {
        tempMap.clear();
    }

    @Override
    public Object getData(String key) {
        return tempMap.get(key);
    }

    @Override
    public Object putData(String key, Object value) {
        return tempMap.put(key, value);
    }

    @Override
    public String getStringData(String key) {

        Object ret = getData(key);
        // Missing keys give "" instead of null.
        return ret != null ? ret.toString() : "";
    }

    private void checkSet(RSet set) {
        // Installs the default PayRealCalc when none is present, else re-initialises the existing
        // one.
        if (set.getRealCalc() == null) {
            set.setRealCalc(PayRealCalc.getDefault());
        }
        else {
            set.getRealCalc().init();
        }

    }

    @Override
    public ClientDevUser getDevInfo(String serverUuid) {
        // Looks in the cache, then the "devInfo_"-prefixed store entry, then builds a new
        // unconfirmed, non-main record of type 1. The new record gets a random device id, the PC
        // name and the distinct MACs from column 2 of the net info. Each first lookup per server
        // in this process sets the server uid and a fresh current uid. A new record is not stored
        // until saveDevInfo.
        ClientDevUser old = devMap.get(serverUuid);
        if (old == null) {
            String base64 = db.get("devInfo_" + serverUuid, null);
            if (base64 != null) {
                old = ClientDevUser.READER.readObjectWithVersion(base64);
            }
            if (old == null) {//创建一个新的
                old = new ClientDevUser();
                old.setDevId(UUID.randomUUID().toString());
                String name = NetTool.getPcName();
                old.setDevName(name);

                ArrayList<String[]> nets = NetTool.getNetInfo();
                if (!nets.isEmpty()) {
                    StringArrayList macs = new StringArrayList();
                    for (int i = 0; i < nets.size(); i++) {
                        String mac = nets.get(i)[2];
                        if (!macs.contains(mac)) {
                            macs.add(mac);
                        }
                    }
                    old.setMacs(macs.toArray(0));
                }
                old.setMain(false);
                old.setState(DevUser.STATE_NOT_CONFIRMED);
                old.setType(1);
            }
            old.setServerUid(serverUuid);
            old.setCurrentUid(UUID.randomUUID().toString());
            devMap.put(serverUuid, old);
        }
        return old;
    }

    @Override
    public void saveDevInfo(ClientDevUser devUser) {
        // Keyed by the record's own server uid, matching the key used by getDevInfo.
        String serverUuid = devUser.getServerUid();
        devMap.put(serverUuid, devUser);
        db.put("devInfo_" + serverUuid, devUser.toBase64WithVersion(1));
        db.save();
    }

    @Override
    public String getDevName() {
        // Falls back to the PC name until a device user is set.
        return devUser != null ? devUser.getDevName() : NetTool.getPcName();
    }

    @Override
    public ClientDevUser getDevUser() {
        return devUser;
    }

    @Override
    public void setDevUser(ClientDevUser devUser) {
        this.devUser = devUser;
    }

    @Override
    public void saveAutoLockViewLoginUser(ArrayList<LoginUser> users) {
        if (db != null) {
            // Replaces the in-memory users too, so getAutoLockViewLoginUser sees them at once;
            // nothing changes when db is null.
            LoginUsers set = new LoginUsers();
            set.setUsers(users);
            lockViewLoginName = set;
            db.put("lockViewLoginUsers", set.toBase64WithVersion(1));
            db.save();
        }
    }

    @Override
    public LoginUsers getAutoLockViewLoginUser() {
        return lockViewLoginName;
    }

    @Override
    public int[] getPermissions() {
        return permissions;
    }

}
