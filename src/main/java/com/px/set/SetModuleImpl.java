/*
 * Holds the application's settings in two key-value stores: a plain config store (db) and an
 * encrypted settings store (sdb). When the database manager reports SQL usable, both stores live
 * in SQL, and on the first SQL run the old file contents are copied in; otherwise both stay
 * file-backed. init must run first, because it assigns the stores and loads the logo, time offset,
 * flags, IP filter, restaurant info, cloud account and RSet that most other methods read or write
 * back. Set changes are pushed to registered listeners and to the event module, and cloud
 * "MQSwitch" events start or stop the MQ listener.
 */
package com.px.set;

import com.chen.awt.image.BufferedImage;
import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.FileMapDB;
import com.chen.iui.CImage;
import com.chen.iui.FontName;
import com.chen.json.JsonObject;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.sql.SqlDB;
import com.chen.util.AndroidWrapTool;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.client.IpFilter;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import com.px.db.VersionUpdateInfo;
import com.px.listener.SetChangeListener;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.PayRealCalc;
import com.px.print.module.PrintText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class SetModuleImpl implements SetModule, CloudEventProcess {

	private static final String TAG = "SetModuleImpl";
	private static final String DB_PATH_KEY = "currentAccount";
	private DB sdb, db;
	private IpFilter ipFilter;
	private boolean canInBack = true;
	private RSet set = null;
	private RestaurantInfo restaurantInfo;
	private CloudAccount cloudAccount = null;
	private final String rootDir;
	private boolean jsonChange, accountChange;
	private final ArrayList<SetChangeListener> setChangeListeners;
	private byte[] logo;
	private CImage logoImage;
	private long tempFoodId;
	private String tableQtTitle;
	private PxModuleManager context;

	public SetModuleImpl(String rootDir) {
		super();
		this.rootDir = rootDir;
		ipFilter = null;
		jsonChange = false;
		accountChange = false;
		setChangeListeners = new ArrayList<>(16);
	}

	/**
	 * Copies every key of the file store into dst as a string, using "" when a key has no value.
	 */
	public static void copyDB(FileMapDB src, DB dst) {
		Iterator<String> keys = src.getKeys().iterator();
		while (keys.hasNext()) {
			final String key = keys.next();
			dst.put(key, src.get(key, ""));
		}
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = context.getDbManager();
		if (dm.isSqlOk()) {
			db = new SqlDB(dm.getSqldb(), "pxcfg", null);
			// Migration runs only when SQL did not exist before, so later starts never overwrite
			// SQL values with the old file contents.
			if (!dm.isHaveSqlBefore()) {
				copyDB(new FileMapDB(rootDir + File.separatorChar + "px.cfg", true, null), db);
			}
			// db is already assigned at this point, so getCrypt reads or creates the "Set" key in
			// db rather than falling back.
			sdb = new SqlDB(dm.getSqldb(), "setdb", getCrypt("Set"));
			if (!dm.isHaveSqlBefore()) {
				copyDB(new FileMapDB(rootDir + File.separatorChar + "db" + File.separatorChar + "set.db", true,
						getCrypt("Set")), sdb);
			}
		} else {
			db = new FileMapDB(rootDir + File.separatorChar + "px.cfg", true, null);
			sdb = new FileMapDB(rootDir + File.separatorChar + "db" + File.separatorChar + "set.db", true,
					getCrypt("Set"));
		}

		logo = BASE64.decode(db.get("logo", null));
		tableQtTitle = db.get("tableQtTitle", null);
		// The stored offset is parsed as a long, and a missing key becomes "0".
		TimeTool.setTimeDiff(NumTool.atol(db.get("time_diff", "0")));

		canInBack = sdb.get("back_canin", true);
		tempFoodId = db.get("tempFoodId", 0);
		ipFilter = IpFilter.READER.readObjectWithVersion(sdb.get("ip_filter", null));
		restaurantInfo = new RestaurantInfo(sdb);
		loadCloudAccount();

		loadRset();
		PrintText.setPrintFont(db.get("printFont", FontName.SONG));
		return 0;
	}

	/**
	 * Slot 0 holds the whole RSet as base64. Slots 1 to 10 are single legacy values, read only
	 * when slot 0 does not parse.
	 */
	private static final int CFG_IDX = 0;

	private void setConfig(final int i, String s) {
		// Locks on the static TAG string, so every instance shares this lock with getConfig.
		synchronized (TAG) {
			if (sdb != null) {
				sdb.put("config_" + i, s);
				sdb.save();
			}
		}
	}

	private String getConfig(final int i) {
		synchronized (TAG) {
			if (sdb != null) {
				return sdb.get("config_" + i, "");
			}
			// With no settings store yet, every slot reads as empty.
			return "";
		}
	}

	/**
	 * Prefers the serialized account. Otherwise it builds one from the older single keys and
	 * stores the serialized form, so the next start takes the first branch. A generated uuid is
	 * therefore kept from then on.
	 */
	private void loadCloudAccount() {
		String base64 = sdb.get("cloudAccount", "");
		CloudAccount account = CloudAccount.READER.readObjectWithVersion(base64);
		if (account != null) {
			cloudAccount = account;
		} else {
			cloudAccount = new CloudAccount();
			cloudAccount.setServer(sdb.get("CLOUD_SERVER", "cloud-server.example"));
			cloudAccount.setJsonPort(sdb.get("json_cloud_port", 80));
			cloudAccount.setUuid(sdb.get("uuid", UUID.randomUUID().toString()));
			cloudAccount.setPwd(sdb.get("res_pwd", "pwd"));
			String user = sdb.get("res_name", null);
			if (user != null) {
				cloudAccount.setUser(user);
			}
			String js = sdb.get("use_json_cloud_client", null);
			// JSON is turned off when a legacy user exists but no flag is stored, or when a flag
			// is stored and is not "1". For example, user "a" with no flag gives false; with no
			// user and no flag, CloudAccount's own default stays.
			if ((user != null && js == null) || (js != null && !js.equals("1"))) {
				cloudAccount.setUseJson(false);
			}
			sdb.put("cloudAccount", cloudAccount.toBase64WithVersion(1));
			sdb.save();
		}
		Log.d(TAG, "serverInfo uuid='%s' cloudAddr='%s:%d' cloudUser='%s'", cloudAccount.getUuid(),
				cloudAccount.getServer(), cloudAccount.getJsonPort(), cloudAccount.getUser());
	}

	private void loadRset() {
		String base64 = getConfig(CFG_IDX);
		RSet mset = RSet.READER.readBase64(base64);
		if (mset != null) {
			set = mset;
		} else {
			set = new RSet();
			set.setWipe(NumTool.atoi(getConfig(1)));
			set.setAutoClean(NumTool.atoi(getConfig(2)));
			set.setMaxWipe(NumTool.atof(getConfig(4)));
			set.setStartTime(NumTool.atoi(getConfig(5)));
			// Boolean settings count as true only when their slot holds 1.
			set.setAutoSwitch(NumTool.atoi(getConfig(6)) == 1);
			set.setAutoBill(NumTool.atoi(getConfig(7)) == 1);
			set.setAutoOpen(NumTool.atoi(getConfig(8)) == 1);
			set.setSnack(NumTool.atoi(getConfig(9)) == 1);
			set.setUseCard(NumTool.atoi(getConfig(10)) == 1);
			setConfig(CFG_IDX, set.toBase64());
		}
		// Runs on both paths, so the active set always has an initialized realCalc.
		checkSet(set);
		Log.d(TAG, "系统设置 %s %s %s %s ID=%d", set.isChain() ? "连锁" : "单店", set.isSnack() ? "快餐" : "正餐",
				set.getAutoClean() == 1 ? "自动清台" : "", set.isSlowTest() ? "启用慢测试" : "", set.getHotelId());
	}

	private void checkSet(RSet set) {
		if (set.getRealCalc() == null) {
			set.setRealCalc(PayRealCalc.getDefault());
		}
		// init is called every time a set is loaded or replaced, not only when a default is
		// supplied.
		set.getRealCalc().init();
	}

	/**
	 * Keeps one AES key per type in the plain store under "aes_" plus the type. The key is
	 * generated and saved on first request, so later runs decrypt the same data. When db is not
	 * yet assigned it returns a fresh 16-byte array, so callers must assign db first, as init and
	 * initDB do.
	 */
	private byte[] getAESKey(String type) {
		synchronized (this) {
			if (db != null) {
				String base64 = db.get("aes_" + type, null);
				if (base64 != null) {
					return BASE64.decode(base64);
				} else {
					byte[] key = Crypt.genAesKey();
					base64 = BASE64.encode(key);
					db.put("aes_" + type, base64);
					db.save();
					return key;
				}
			}
		}
		return new byte[16];
	}

	@Override
	public final Crypt getCrypt(String type) {
		// Builds a new Crypt on each call; every Crypt for a type shares that type's stored key.
		return new Crypt(getAESKey(type), "AES/ECB/PKCS5Padding");
	}

	public void setInfor(String name, String desc, String pwd) {
		if (sdb != null) {
			// Only non-empty values overwrite stored ones, but the store is saved either way.
			if (name != null && name.length() > 0) {
				sdb.put("name", name);
			}
			if (desc != null && desc.length() > 0) {
				sdb.put("desc", desc);
			}
			if (pwd != null && pwd.length() > 0) {
				sdb.put("pwd", pwd);
			}
			sdb.save();
		}
	}

	public void setRestaurantPwd(String pwd) {
		// Empty passwords are ignored; pwd must be non-null.
		if (!pwd.isEmpty() && sdb != null) {
			sdb.put("res_pwd", pwd);
			sdb.save();
		}
	}

	@Override
	public RSet getSet() {
		return set;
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
	public DB getSDB() {
		return sdb;
	}

	@Override
	public DB getDB() {
		return db;
	}

	@Override
	public String getRestaurantName() {
		return restaurantInfo.getName();
	}

	public void setRestaurantName(String name) {
		restaurantInfo.setName(name);
	}

	public void setAddress(String address) {
		restaurantInfo.setAddress(address);
	}

	@Override
	public void setPhone(String phone) {
		restaurantInfo.setPhone(phone);
	}

	@Override
	public String getAddress() {
		return restaurantInfo.getAddress();
	}

	@Override
	public String getPhone() {
		return restaurantInfo.getPhone();
	}

	public void setAd(String ad) {
		restaurantInfo.setAd(ad);
	}

	@Override
	public String getAd() {
		return restaurantInfo.getAd();
	}

	@Override
	public String getWeiXing() {
		return restaurantInfo.getWeiXing();
	}

	@Override
	public void setWeiXing(String weiXing) {
		restaurantInfo.setWeiXing(weiXing);
	}

	@Override
	public String[] getHotelInfor() {
		return restaurantInfo.getHotelInfor();
	}

	@Override
	public boolean updateHotelInfor(String[] hotelInfo) {
		return restaurantInfo.updateHotelInfor(hotelInfo);
	}

	@Override
	public boolean checkIp(String ip) {
		// With no filter, every address is accepted.
		return ipFilter == null || ipFilter.checkIp(ip);
	}

	@Override
	public void setIpFilter(IpFilter ipFilter) {
		this.ipFilter = ipFilter;
		// Clearing the filter stores an empty string in place of a serialized one.
		sdb.put("ip_filter", ipFilter == null ? "" : ipFilter.toBase64WithVersion(1));
		sdb.save();
	}

	@Override
	public IpFilter getIpFilter() {
		return ipFilter;
	}

	@Override
	public boolean isCanInBack() {
		return canInBack;
	}

	@Override
	public void setCanInBack(boolean canInBack) {
		this.canInBack = canInBack;
		sdb.put("back_canin", canInBack);
		sdb.save();
	}

	@Override
	public void setPtintSleepTime(PrintTimeSet pset) {
		sdb.put("print_sleep_line", pset.getLineSleepTime());
		sdb.put("print_sleep_page", pset.getPageSleepTime());
		sdb.put("print_beep_time", pset.getBeepTime());
		sdb.put("print_food_one", pset.getFoodOne());
		sdb.put("print_state_read_timeout", pset.getStateReadTimeOut());
		sdb.save();
	}

	/**
	 * Missing keys keep PrintTimeSet's defaults; with no store, all defaults are returned.
	 */
	@Override
	public PrintTimeSet getPtintSleepTime() {
		PrintTimeSet pset = new PrintTimeSet();
		if (sdb != null) {
			pset.setLineSleepTime(sdb.get("print_sleep_line", pset.getLineSleepTime()));
			pset.setPageSleepTime(sdb.get("print_sleep_page", pset.getPageSleepTime()));
			pset.setBeepTime(sdb.get("print_beep_time", pset.getBeepTime()));
			pset.setFoodOne(sdb.get("print_food_one", pset.getFoodOne()));
			pset.setStateReadTimeOut(sdb.get("print_state_read_timeout", pset.getStateReadTimeOut()));
		}
		return pset;
	}

	@Override
	public void setSet(RSet set) {
		// A null set is ignored. checkSet runs before storing, so both the saved copy in slot 0
		// and the in-memory set carry a realCalc, and listeners are notified afterwards.
		if (set != null) {
			checkSet(set);
			this.set = set;
			setConfig(CFG_IDX, this.set.toBase64());
			updateSet();
		}
	}

	@Override
	public final void updateSet() {
		final RSet set = this.set;
		Log.setSendToSystem(set.isLogToConsole());
		try {
			// Iterates from last to first, so a listener that removes itself in onSetChanged does
			// not make another one be skipped.
			for (int i = setChangeListeners.size() - 1; i >= 0; i--) {
				setChangeListeners.get(i).onSetChanged();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		context.getEventModule().dataChanged(133, set);
	}

	@Override
	public void setWrapModule(Module wrapModule) {

	}

	/**
	 * Runs once every module exists, because updateSet needs the context's event module; this also
	 * delivers the first set to listeners.
	 */
	@Override
	public void onAllModuleAdded() {
		context.getCloudEventModule().regCloudEventProcess("MQSwitch", this);
		updateSet();
	}

	@Override
	public void setVersion(String type, VersionUpdateInfo info) {
		// Version info is stored per type under the type plus "_version".
		db.put(type + "_version", info.toBase64WithVersion(2));
		db.save();
	}

	@Override
	public VersionUpdateInfo getVersion(String type) {
		String base64 = db.get(type + "_version", null);
		return VersionUpdateInfo.READER.readObjectWithVersion(base64);
	}

	@Override
	public CloudAccount getCloudAccount() {
		return cloudAccount;
	}

	@Override
	public void setCloudAccount(CloudAccount cloudAccount) {
		if (cloudAccount != null) {
			// Passing the current instance skips change detection but still saves it.
			if (this.cloudAccount != cloudAccount) {
				if (this.cloudAccount.isUseJson() != cloudAccount.isUseJson()) {
					// jsonChange is only ever set here and cleared by isJsonChange, while
					// accountChange is overwritten, so a later replacement can clear a pending
					// account change.
					jsonChange = true;
				}
				this.accountChange = this.cloudAccount.isAccountChange(cloudAccount);
				this.cloudAccount = cloudAccount;
			}
			sdb.put("cloudAccount", cloudAccount.toBase64WithVersion(1));
			sdb.save();
		}
	}

	@Override
	public boolean isJsonChange() {
		// Read-and-clear: a second call returns false until another change.
		boolean ret = jsonChange;
		jsonChange = false;
		return ret;
	}

	@Override
	public boolean isAccountChange() {
		boolean ret = accountChange;
		accountChange = false;
		return ret;
	}

	@Override
	public void updateLocalHotelInfor(LocalHotelInfo info) {
		if (info != null) {
			// Copies name, address, phone and ad into positions 0, 9, 4 and 8 of the hotel info
			// array and leaves the other entries as stored.
			String[] infos = restaurantInfo.getHotelInfor();
			infos[0] = info.getName();
			infos[9] = info.getAddr();
			infos[4] = info.getPhone();
			infos[8] = info.getAd();
			restaurantInfo.updateHotelInfor(infos);
		}
	}

	@Override
	public void addSetChangeListener(SetChangeListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !setChangeListeners.contains(listener)) {
			setChangeListeners.add(listener);
		}
	}

	@Override
	public void removeSetChangeListener(SetChangeListener listener) {
		if (listener != null) {
			setChangeListeners.remove(listener);
		}
	}

	@Override
	public String nextTempFoodId() {
		// Counter starts from the stored value, so on a fresh store the first call returns "1".
		tempFoodId++;
		String ret = String.valueOf(tempFoodId);
		db.put("tempFoodId", ret);
		return ret;
	}

	@Override
	public void setLogo(byte[] logo) {
		this.logo = logo;
		// Drops the cached image so getLogoImage decodes the new bytes.
		this.logoImage = null;
		db.put("logo", BASE64.encode(logo));
	}

	@Override
	public byte[] getLogo() {
		return logo;
	}

	@Override
	public CImage getLogoImage() {
		// Decodes lazily and caches the result. After a decode failure logoImage stays null, so
		// null is returned and decoding is retried on the next call.
		if (logoImage != null) {
			return logoImage;
		}
		if (logo == null) {
			return null;
		}
		try {
			BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(logo));
			logoImage = new CImage("", img);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return logoImage;
	}

	/**
	 * Reopens both stores on SQL without migrating anything and reloads only the cloud account. It
	 * returns true when the config store reports error 0.
	 */
	public boolean initDB(DBManager dm) {
		SqlDB setDb = new SqlDB(dm.getSqldb(), "pxcfg", null);
		this.db = setDb;
		this.sdb = new SqlDB(dm.getSqldb(), "setdb", getCrypt("Set"));
		String base64 = sdb.get("cloudAccount", "");
		this.cloudAccount = CloudAccount.READER.readObjectWithVersion(base64);
		if (this.cloudAccount == null) {
			this.cloudAccount = new CloudAccount();
		}
		return setDb.getErr() == 0;
	}

	@Override
	public String getCurrentPath() {
		return db.get(DB_PATH_KEY, null);
	}

	@Override
	public String setCurrentPath(String dbPath) {
		// Returns whatever db.put reports as the previous path.
		String old = db.put(DB_PATH_KEY, dbPath);
		db.save();
		return old;
	}

	@Override
	public String getTableQtTitle() {
		return tableQtTitle;
	}

	@Override
	public void setTableQtTitle(String tableQtTitle) {
		this.tableQtTitle = tableQtTitle;
		db.put("tableQtTitle", tableQtTitle);
		db.save();
	}

	@Override
	public void processEvent(QueryCloudEvent event) {
		if (event != null) {
			String data = event.getData();
			// Unparsable event data is ignored, leaving the MQ listener in its current state.
			JsonObject obj = JsonObject.parse(data);
			if (obj != null) {
				boolean MQFlag = obj.getBooleanValue("MQFlag");
				if (MQFlag) {
					context.getCloudEventModule().startMQEventListener();
				} else {
					context.getCloudEventModule().stopMQEventListener();
				}
			}
		}
	}
}
