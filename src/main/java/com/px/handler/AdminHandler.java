/*
 * Handles administrative requests for a server session. subProcess routes each numeric action code
 * to a private handler. Each handler first calls checkPermission with a permission number and a
 * count, and returns the session's stored ret if that check fails. It then reads its arguments
 * from the StringArrayList, works on modules reached through the shared context, and replies with
 * a code through MessageSender. Destructive operations also compare an argument with ServerSet's
 * admin password and reply 10034 on a mismatch. clearData and clearHistoryData share one
 * bit-to-manager layout defined by getManagers.
 */
package com.px.handler;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.sql.SqlLite;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.RSet;
import com.px.ServerConfig;
import com.px.Session;
import com.px.backup.BackUpTool;
import com.px.client.IpFilter;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.db.AccountTool;
import com.px.db.BackUpInfo;
import com.px.db.CloudAccount;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.serve.ServerSet;
import com.px.serve.task.UploadDataTask;
import com.px.session.BaseHandler;
import com.px.session.Managers;
import com.px.set.SetModuleImpl;
import com.px.table.Table;
import com.px.user.User;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Passes "152" to BaseHandler. Every success reply code is the request action plus one: action 11
 * answers 12, and action 59 answers 60. Failure replies use codes of 10000 and above.
 */
public class AdminHandler extends BaseHandler {
	private static final String TAG = "AdminHandler";
	private final OpModule opModule;
	/**
	 * Kept as a field so that setLogParams can change its wait time after the constructor has
	 * added it to the runtime module's timed tasks.
	 */
	private final UploadDataTask uploadTask = new UploadDataTask(this.context);

	public AdminHandler(PxModuleManager context) {
		super("152", context);
		this.opModule = context.getOpModule();
		context.getRuntimeModule().addTimeTask(uploadTask);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
		switch (action) {
		case 11:
			return getLogParams(ci, message, list);
		case 13:
			return setLogParams(ci, message, list);
		case 15:
			return uploadLog(ci, message, list);
		case 17:
			return clearData(ci, message, list);
		case 19:
			return setAdminPwd(ci, message, list);
		case 21:
			return setIpFilter(ci, message, list);
		case 27:
			return reboot(ci, message, list);
		case 29:
			return getIpFilter(ci, message, list);
		case 33:
			return backupData(ci, message, list);
		case 35:
			return recoverData(ci, message, list);
		case 37:
			return initTest(ci, message, list);
		case 39:
			return getAutoLoginUrl(ci, message, list);
		case 41:
			return clearHistoryData(ci, message, list);
		case 43:
			return startCloudListener(ci, message, list);
		case 45:
			return stopCloudListener(ci, message, list);
		case 47:
			return backUpInfo(ci, message, list);
		case 49:
			return listBackUpInfo(ci, message, list);
		case 51:
			return recoverBackUpInfo(ci, message, list);
		case 53:
			return getBackUpData(ci, message, list);
		case 55:
			return runSql(ci, message, list);
		case 57:
			return logOutServer(ci, message, list);
		case 59:
			return listCesMsg(ci, message, list);
		}
		return super.subProcess(ci, message, list, action);
	}

	private int getLogParams(Session ci, MessageSender message, StringArrayList list) {
		// Replies 12 with the cloud account fields in a fixed order. The password goes out only
		// when the session user is named root. Otherwise an empty string fills its slot, so the
		// positions of the later fields do not move.
		int per = 900001;
		if (!checkPermission(ci, message, per, list, 0)) {
			return ci.getRet();
		}
		SetModule setModule = context.getSetModule();
		CloudAccount cloudAccount = setModule.getCloudAccount();
		return message.sendMsg(12, cloudAccount.getServer(), cloudAccount.getSyncTime(), cloudAccount.getUser(),
				ci.getUser().getName().equals("root") ? cloudAccount.getPwd() : "", cloudAccount.isUseJson(),
				cloudAccount.getJsonPort(), cloudAccount.getUpdateServerIp(), cloudAccount.getUpdateServerDomain(),
				cloudAccount.getUpdatePort(), setModule.getSet().getPay_url());
	}

	private int setLogParams(Session ci, MessageSender message, StringArrayList list) {
		int per = 900001;
		// Edits a copy of the current cloud account, so the live account stays as it was until one
		// of the branches below commits it.
		if (!checkPermission(ci, message, per, list, 4)) {
			return ci.getRet();
		}
		// Reading starts at index 1, and each read below takes the next item in order. The
		// optional groups are read only when the list is long enough: more than 6 items adds the
		// JSON flag and port, more than 9 adds the update server settings, and more than 10 adds
		// the pay URL. A shorter request keeps the copied values for the groups it leaves out.
		list.startRead(1);
		SetModule setModule = context.getSetModule();
		RSet set = setModule.getSet();
		CloudAccount oldAccount = setModule.getCloudAccount();
		CloudAccount cloudAccount = oldAccount.copy();
		cloudAccount.setServer(list.readUTF());
		int syncTime = list.readInt();
		cloudAccount.setUser(list.readUTF());
		String pwd = list.readUTF();
		// An empty password keeps the stored one. This lets a non-root client, which getLogParams
		// sent an empty password, save its settings unchanged.
		if (StringTool.isNotEmpty(pwd)) {
			cloudAccount.setPwd(pwd);
		}
		String str = cloudAccount.getUser() + "(" + syncTime + ")";
		// The interval is logged before clamping, so the log shows the raw requested value.
		opModule.logOp(ci, 53, "修改云账号设置", cloudAccount.getServer(), str);
		if (list.size() > 6) {
			cloudAccount.setUseJson(list.readBoolean());
			cloudAccount.setJsonPort(list.readInt());
		}
		if (list.size() > 9) {
			cloudAccount.setUpdateServerIp(list.readUTF());
			cloudAccount.setUpdateServerDomain(list.readUTF());
			cloudAccount.setUpdatePort(list.readInt());
		}
		if (list.size() > 10) {
			set.setPay_url(list.readUTF());
			setModule.setSet(set);
		}
		// 同步间隔限制在 5000~40000 之间
		if (syncTime < 5000) {
			syncTime = 5000;
		} else if (syncTime > 40000) {
			syncTime = 40000;
		}
		cloudAccount.setSyncTime(syncTime);
		// Same user: the settings apply in place, the upload task gets the clamped interval, and
		// an upload is triggered at once. Different user: the program logs in to the server with
		// the new credentials before anything is saved, then switches to that account's own
		// database and requests a restart.
		if (StringTool.equals(cloudAccount.getUser(), oldAccount.getUser())) {
			uploadTask.setWaitTime(syncTime);
			setModule.setCloudAccount(cloudAccount);
			this.context.getCloudUploadModule().doUpload();
		} else {
			PxCloudClient lc = ClientFactory.newPxCloudClient(cloudAccount.isUseJson());
			// 重新登录云端服务器
			String[] ret = lc.login(cloudAccount.getServer(), cloudAccount.getServerPort(), cloudAccount.getUuid(),
					cloudAccount.getUser(), cloudAccount.getPwd(), context.getRuntimeModule().getProgramType(),
					context.getRuntimeModule().getVersion());
			// A null or empty login result aborts with 10071 before anything is written, so the
			// old account stays active.
			if (ret == null || ret.length < 1) {
				return message.sendMsg(10071);
			}
			String currentDBPath = AccountTool.getDBPath(cloudAccount.getUser());
			try {
				DBManager dbManager = new DBManager(context.getDbManager().getDbRootDir());
				String dbPath = dbManager.getDBFilePath(currentDBPath + "ServerData.db");
				// Checked before openSql, so haveData tells whether the account's ServerData.db
				// already existed before this call.
				boolean haveData = new File(dbPath).isFile();
				dbManager.openSql(currentDBPath + "ServerData.db");
				SetModuleImpl sm = new SetModuleImpl(dbManager.getDbRootDir());
				sm.initDB(dbManager);
				oldAccount = sm.getCloudAccount();
				// A stored account with no uuid means this database holds no configured account.
				// In that case the whole edited account is stored with a new random uuid.
				// Otherwise the stored uuid and the other fields are kept, and only the password,
				// user, server and JSON port are overwritten.
				if (StringTool.isEmpty(oldAccount.getUuid())) {
					oldAccount = cloudAccount;
					oldAccount.setUuid(UUID.randomUUID().toString());
				} else {
					oldAccount.setPwd(cloudAccount.getPwd());
					oldAccount.setUser(cloudAccount.getUser());
					oldAccount.setServer(cloudAccount.getServer());
					oldAccount.setJsonPort(cloudAccount.getJsonPort());
				}
				// 设置新的云账号信息
				sm.setCloudAccount(oldAccount);
				sm.setCurrentPath(currentDBPath);
				// Only a database that did not exist before gets fl set to "0" and needUpdateData
				// set to true.
				if (!haveData) {
					DB db = sm.getDB();
					db.put("fl", "0");
					db.put("needUpdateData", true);
					db.save();
				}
				// The account database is closed before the root database is opened, so only one
				// DBManager is open at a time.
				dbManager.closeDB();
				// 在主库中记录当前账号的数据路径
				dbManager = new DBManager(this.context.getDbManager().getDbRootDir());
				dbManager.openSql("ServerData.db");
				sm = new SetModuleImpl(dbManager.getDbRootDir());
				sm.initDB(dbManager);
				sm.setCurrentPath(currentDBPath);
				dbManager.closeDB();
				// Restart and quit are requested only after both databases have been written and
				// closed. Reply 14 is still sent below.
				this.context.getRuntimeModule().setRestart(true);
				this.context.getRuntimeModule().setQuited(true, "更改云账号");
			} catch (Throwable e) {
				Log.e(TAG, e);
				return message.sendMsg(10004);
			}
		}
		return message.sendMsg(14);
	}

	// 上传log文件
	private int uploadLog(Session ci, MessageSender message, StringArrayList list) {
		// Triggers the same upload as a settings change for the same user. Reply 16 is sent once
		// doUpload has returned.
		if (!checkPermission(ci, message, 1, list, 0)) {
			return ci.getRet();
		}
		// 执行上传
		context.getCloudUploadModule().doUpload();
		return message.sendMsg(16);
	}

	// 设置服务的管理密码
	private int setAdminPwd(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 2)) {
			return ci.getRet();
		}
		// Item 1 is the old password and item 2 the new one. A wrong old password replies 10034
		// and leaves the stored password unchanged.
		String oldPwd = list.get(1);
		String newPwd = list.get(2);

		int code = 0;
		if (oldPwd.equals(ServerSet.getAdminPwd())) {
			ServerSet.setAdminPwd(newPwd);
			code = 20;
		} else {
			code = 10034;
		}
		return message.sendMsg(code);
	}

	// 下标对应清理类型的位
	private Manager<?>[] getManagers() {
		// Position i in this array answers to bit 1<<i of the type masks in clearData and
		// clearHistoryData, so entries must not be reordered. Slots 8, 15, 16, 17 and 24 are null.
		// The callers treat 8, 17 and 24 specially and ignore 15 and 16. The array has 30 entries,
		// so bits 30 and 31 select nothing. A new array is built on each call.
		return new Manager[] { this.opModule.getOpManager(),// 0
				context.getHistoryDataModule().getHistoryOrderManager().getDB(),// 1
				this.context.getOrderModule().getOrderManager(),// 2
				this.context.getTableModule().getAreaManager(),// 3
				this.context.getFoodModule().getFoodManager(),// 4
				this.context.getUserModule().getUserManager(),// 5
				this.context.getUserGroupModule().getUserGroupManager(),// 6
				this.context.getPrintModule().getPrintManager(),// 7
				null, // 8
				this.context.getDicModule().getDicManager(),// 9
				this.context.getPayModule().getDiscountManager(),// 10
				this.context.getPayModule().getPayMethodManager(),// 11
				this.context.getDutyModule().getDutyManager(),// 12
				this.context.getOpModule().getCloudOpManager(),// 13
				this.context.getCloudUploadModule().getManager(1),// 14 cOrder
				null, // 15
				null, // 16
				null, // 17
				context.getPhoneOrderModule().getWebOrderManager(),// 18 wOrder
				this.context.getVipModule().getVipManager(),// 19 vip
				context.getHistoryDataModule().getReoptOrderManager().getDB(),// 20
				this.context.getVipModule().getVipChargeManager(),// 21 vipCharge
				this.context.getPrintModule().getPrintModelManager(),// 22 printModel
				this.context.getCreditModule().getCreditManager(),// 23 credit
				null,// 24
				this.context.getFoodModule().getComboFoodManager(),// 25 comboFood
				this.context.getPrintModule().getPrintDataManager(),// 26
				// printData
				context.getOutOrderModule().getOutOrderManager(),// 27
				// outOrder
				context.getGroupTakeMealModule().getGroupTakeMealManager(),// 28
				// groupTakeMeal
				context.getHistoryDataModule().getTableCodePayManager().getDB(),// 29
				// tCode
		};
	}

	// 清空数据（管理密码，清空项）
	private int clearData(Session ci, MessageSender message, StringArrayList list) {
		// Needs the admin password in item 1 and a bit mask in item 2. For example, type 260 (256
		// + 4) sets bits 8 and 2: the run log directory is recreated empty and the order manager
		// is cleared.
		if (!checkPermission(ci, message, 0, list, 2)) {
			return ci.getRet();
		}
		String adminPwd = list.get(1);
		int type = NumTool.atoi(list.get(2));
		int code = 0;
		if (adminPwd.equals(ServerSet.getAdminPwd())) {
			this.opModule.logOp(ci, 52, "清理数据", String.valueOf(type));
			Log.w(TAG, "清理数据 %s", ci);
			code = 18;
			Manager<?>[] managers = getManagers();
			for (int i = 0; i < managers.length; i++) {
				int v = 1 << i;
				// Bits are tested from index 0 upward, so when a mask selects several items they
				// are cleared in index order.
				if ((v & type) > 0) {
					Manager<?> ms = managers[i];
					if (ms != null) {
						ms.clear();
						// Clearing current orders also resets the table states and raises
						// tableChanged with code 7, so the table state matches the emptied order
						// manager.
						if (i == 2) {
							this.context.getTableModule().clearTableState();
							this.context.getEventModule().tableChanged(7, Table.READER);
						}
					} else {
						switch (i) {
						case 8: {
							// The directory is deleted with everything in it and then recreated
							// empty, so the path still exists afterwards.
							File dir = new File(this.context.getDbManager().getParent() + File.separatorChar + "runLog");
							FileTool.deleteDir(dir);
							dir.mkdir();
							break;
						}

						case 17: {
							File dir = new File(
									this.context.getDbManager().getParent() + File.separatorChar + "updates");
							FileTool.deleteDir(dir);
							dir.mkdir();
							break;
						}

						case 24:
							// Bit 24 replaces the settings with a default-constructed RSet.
							context.getSetModule().setSet(new RSet());
							break;
						}
					}
				}
			}
		} else {
			code = 10034;
		}
		return message.sendMsg(code);
	}

	// 备份数据（管理密码，备份项，备份数据版本号）
	private int backupData(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 3)) {
			return ci.getRet();
		}
		// Arguments in order: admin password, bit mask of items, data version.
		list.startRead(1);
		String adminPwd = list.readUTF();
		int type = list.readInt();// 备份项
		int version = list.readInt();// 备份数据版本号
		int ret = 0;
		// A version newer than ServerConfig.VERSION is refused with 10008 before the password is
		// even checked.
		if (version > ServerConfig.VERSION) {
			return message.sendMsg(10008);
		} else if (adminPwd.equals(ServerSet.getAdminPwd())) {
			this.opModule.logOp(ci, 49, "备份数据", String.valueOf(type), String.valueOf(version));
			Log.w(TAG, "备份数据 %s", ci);
			{
				// ao starts with the version and is the buffer sent back as reply 34. ao1 and aos
				// are handed to every BackUpTool.backUp call, which decides how to use them. Their
				// starting capacities are 100 KB, 100 KB and 40 KB.
				AccessOut ao = new AccessOut(100 * 1024);
				ao.writeInt(version);
				AccessOut ao1 = new AccessOut(100 * 1024);
				AccessOut aos = new AccessOut(10 * 4 * 1024);
				// Indices 0 to 32 are tested in order, so sections are always written in index
				// order whatever the mask. Indices without a case, such as 8, 15 to 17 and
				// anything past 29, write nothing. The string labels follow the names noted in
				// getManagers.
				for (int i = 0; i < 33; i++) {
					int v = 1 << i;
					if ((v & type) > 0) {
						String str = null;
						switch (i) {
						case 0:
							str = "op";
							BackUpTool.backUp(ao, ao1, aos, version, str, this.opModule.getOpManager());
							break;
						case 1:
							str = "hOrder";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getHistoryDataModule().getHistoryOrderManager().getDB());
							break;
						case 2:
							str = "Order";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getOrderModule().getOrderManager());
							break;
						case 3:
							str = "area";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getTableModule().getAreaManager());
							break;
						case 4:
							str = "food";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getFoodModule().getFoodManager());
							break;
						case 5:
							str = "user";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getUserModule().getUserManager());
							break;
						case 6:
							str = "userGroup";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getUserGroupModule().getUserGroupManager());
							break;
						case 7:
							str = "print";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPrintModule().getPrintManager());
							break;
						case 9:
							str = "dic";
							BackUpTool.backUp(ao, ao1, aos, version, str, this.context.getDicModule().getDicManager());
							break;
						case 10:
							str = "discounts";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPayModule().getDiscountManager());
							break;
						case 11:
							str = "payMethod";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPayModule().getPayMethodManager());
							break;
						case 12:
							str = "duty";
							BackUpTool.backUp(ao, ao1, aos, version, str, this.context.getDutyModule().getDutyManager());
							break;
						case 13:
							str = "cloudOp";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getOpModule().getCloudOpManager());
							break;
						case 14:
							str = "cOrder";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getCloudUploadModule().getManager(1));
							break;
						case 18:
							str = "wOrder";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPhoneOrderModule().getWebOrderManager());
							break;
						case 19:
							str = "vip";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getVipModule().getVipManager());
							break;
						case 20:
							str = "rOrder";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getHistoryDataModule().getReoptOrderManager().getDB());
							break;
						case 21:
							str = "vipCharge";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getVipModule().getVipChargeManager());
							break;
						case 22:
							str = "printModel";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPrintModule().getPrintModelManager());
							break;
						case 23:
							str = "credit";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getCreditModule().getCreditManager());
							break;
						case 24:
							str = "rset";
							// Settings have no manager, so the single current RSet is wrapped in a
							// one-element array.
							BackUpTool.backUp(ao, ao1, aos, version, str, new RSet[] { context.getSetModule().getSet() });
							break;
						case 25:
							str = "comboFood";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getFoodModule().getComboFoodManager());
							break;
						case 26:
							str = "printData";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getPrintModule().getPrintDataManager());
							break;
						case 27:
							str = "outOrder";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getOutOrderModule().getOutOrderManager());
							break;
						case 28:
							str = "groupTakeMeal";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getGroupTakeMealModule().getGroupTakeMealManager());
							break;
						case 29:
							str = "tCode";
							BackUpTool.backUp(ao, ao1, aos, version, str,
									this.context.getHistoryDataModule().getTableCodePayManager().getDB());
							break;
						}
					}
				}
				// Returns from inside the block, so the code after it runs only for a wrong
				// password.
				return message.sendMsgWithData(34, ao);
			}
		} else {
			ret = 10034;
		}
		return message.sendMsg(ret);
	}

	// 设置ip过滤器
	private int setIpFilter(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 2)) {
			return ci.getRet();
		}
		String adminPwd = list.get(1);
		int code = 0;
		if (adminPwd.equals(ServerSet.getAdminPwd())) {
			// The filter arrives Base64-encoded and is read using the session's protocol version.
			// An unreadable value gives null and reply 10008, and the current filter stays in
			// place.
			IpFilter it = IpFilter.READER.readBase64(list.get(2), ci.getVersion());
			if (it != null) {
				code = 22;
				this.context.getSetModule().setIpFilter(it);
			} else {
				code = 10008;
			}
		} else {
			code = 10034;
		}
		return message.sendMsg(code);
	}

	// 重启系统/重启服务
	// code=28
	private int reboot(Session ci, MessageSender message, StringArrayList pl) {
		// Only the password is required. The type defaults to 1 when no third item is sent. Type 1
		// reboots the device and replies 28 or 10124. Type 2 marks the runtime as quitting, leaves
		// ret at 0 and sends that value. Any other type replies 10008.
		if (!checkPermission(ci, message, 0, pl, 1)) {
			return ci.getRet();
		}
		String adminPwd = pl.get(1);
		int type = 1;
		if (pl.size() > 2) {
			type = NumTool.atoi(pl.get(2));
		}
		int ret = 0;
		if (adminPwd.equals(ServerSet.getAdminPwd())) {
			switch (type) {
			case 1:// 重启平板
				if (reboot()) {
					ret = 28;
				} else {
					ret = 10124;
				}
				break;
			case 2:
				this.context.getRuntimeModule().setQuited(true, "调用重启接口");
				// The exit runs on another thread after an 8000 ms sleep, so this handler can
				// still return and send its reply before the JVM stops.
				ThreadTool.excute(new Runnable() {
					@Override
					public void run() {
						IOTool.safeSleep(8000L);
						System.exit(0);
					}
				});
				break;
			default:
				ret = 10008;
				break;
			}
		} else {
			ret = 10034;
		}
		return message.sendMsg(ret);
	}

	// 重启
	private boolean reboot() {
		OutputStream out = null;
		InputStream in = null;
		try {
			// Starts su with its error output merged into standard output, then writes reboot and
			// exit to its input. A true result only means the commands were written without an
			// exception.
			ProcessBuilder pbuilder = new ProcessBuilder("su");
			pbuilder.redirectErrorStream(true);
			Process process = pbuilder.start();
			out = process.getOutputStream();
			out.write("reboot\n".getBytes());
			out.flush();
			out.write("exit\n".getBytes());
			out.flush();
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		} finally {
			IOTool.safeClose(out);
			IOTool.safeClose(in);
		}
	}

	// 获取ip过滤器
	private int getIpFilter(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 1)) {
			return ci.getRet();
		}
		String adminPwd = list.get(1);
		if (adminPwd.equals(ServerSet.getAdminPwd())) {
			// Replies 30 with the current filter, serialized for the session's protocol version.
			return message.sendMsg(30, Saveable.saveableToString(ci.getVersion(),
					this.context.getSetModule().getIpFilter()));
		} else {
			return message.sendMsg(10034);
		}
	}

	// 初始化测试数据
	private int initTest(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 1)) {
			return ci.getRet();
		}
		String adminPwd = list.get(1);
		if (adminPwd.equals(ServerSet.getAdminPwd())) {
			// Test data is created only after the admin password matches. A mismatch replies
			// 10034.
			Managers.initTest();
			return message.sendMsg(38);
		}
		return message.sendMsg(10034);
	}

	// 获取自动登录URL
	private int getAutoLoginUrl(Session ci, MessageSender message, StringArrayList list) {
		// The parent user is read before the permission check. Its name is used when present;
		// otherwise the session user's name is used. A null URL is replaced by a fixed default
		// before reply 40.
		User puser = ci.getPuser();
		int per = 800002;
		if (!checkPermission(ci, message, per, list, 0)) {
			return ci.getRet();
		}
		String url = context.getCloudModule().getAutoLoginUrl(puser != null ? puser.getName() : ci.getUser().getName());
		if (url == null)
			url = "www.pos-vendor.example/";
		return message.sendMsg(40, url);
	}

	// 数据恢复
	private int recoverData(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 0, list, 5)) {
			return ci.getRet();
		}
		// Arguments in order: plain length, encrypted length, CRC, admin password, option. The
		// three numbers are read before the password, so the argument positions are fixed even
		// when the password is wrong.
		list.startRead(1);
		final int dataLen = list.readInt();
		final int encLen = list.readInt();
		final int crc = list.readInt();
		// encLen为0时未采用加密，读取长度为dataLen
		// encLen不为0时采用了加密，读取长度为encLen
		// 得到的数据需要解密

		String adminPwd = list.readUTF();
		final int option = list.readInt();
		if (!adminPwd.equals(ServerSet.getAdminPwd())) {
			return message.sendMsg(10034);
		}
		this.opModule.logOp(ci, 50, "恢复数据", String.valueOf(option));
		Log.w(TAG, "恢复数据 %s", ci);
		// Reply 36 goes out before any data is read. The raw read starts only if that send returns
		// 0. The method then returns the send result at once, and the callback completes the
		// restore later.
		int result = message.sendMsg(36);
		if (result == 0) {
			message.readData(encLen > 0 ? encLen : dataLen, new ReadCallback() {
				@Override
				public void onReadEnd(int code, byte[] datas) {
					// A non-zero read code ends the callback without a reply. After optional
					// decryption, the bytes must be exactly dataLen long and match crc, or the
					// reply is 10149. For example, dataLen 1000 with 1008 decrypted bytes fails.
					// Valid data goes to DataHandler.recoverData, whose return value is sent as
					// the reply code.
					if (code == 0) {
						if (encLen > 0) {
							datas = message.getCrypt().decrypt(datas);
						}
						if (datas == null || datas.length != dataLen || IOTool.getCrc(datas) != crc) {
							message.sendMsg(10149);
						} else {
							message.sendMsg(DataHandler.recoverData(datas, option, context));
						}
					}
				}
			});
		}
		return result;
	}

	// 清理历史数据（开始时间，结束时间，清理项）
	private int clearHistoryData(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 101002, list, 3)) {
			return ci.getRet();
		}
		list.startRead(1);
		long startTime = list.readLong();// 开始时间
		long endTime = list.readLong();// 结束时间
		// Reversed bounds are swapped, so a request for 200 to 100 clears 100 to 200 instead of an
		// empty range.
		if (startTime > endTime) {
			long tt = endTime;
			endTime = startTime;
			startTime = tt;
		}
		int type = list.readInt();// 类型
		Log.d(TAG, "clearHistoryData type=%d startTime=%d(%s) endTime=%d(%s)", type, startTime,
				TimeTool.time3(startTime), endTime, TimeTool.time3(endTime));
		this.opModule.logOp(ci, 51, "清理历史数据", String.valueOf(type), startTime + "-" + endTime);
		Log.w(TAG, "清理历史数据 %d %d->%d %s", type, startTime, endTime, ci);
		int result = 42;
		Manager<?>[] managers = getManagers();
		for (int i = 0; i < managers.length; i++) {
			int v = 1 << i;
			// Uses the same bit layout as clearData. Managers other than index 2 remove only the
			// records between startTime and endTime; each manager's clearData decides whether the
			// bounds are inclusive.
			if ((v & type) > 0) {
				Manager<?> ms = managers[i];
				if (ms != null) {
					// Current orders ignore the time range. Each one is stamped with the same
					// finish and clear time and queued for cloud upload with type 6, and then the
					// whole manager is cleared. A failure while queueing is logged and does not
					// stop the clear.
					if (i == 2) {
						try {
							ServerOrder[] orders = this.context.getOrderModule().listOrder();
							if (orders != null) {
								long time = TimeTool.currentTimeMillis();
								for (int j = 0; j < orders.length; j++) {
									ServerOrder order = orders[j];
									if (order != null) {
										order.setFinishTime(time);
										order.setClearTime(time);
										this.context.getCloudUploadModule().addUploadData(6, order);
									}
								}
							}
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
						ms.clearData();
						this.context.getTableModule().clearTableState();
					} else {
						ms.clearData(startTime, endTime);
					}
				} else {
					// Null slots behave as in clearData whatever the time range: the directories
					// are deleted and recreated, and the settings are reset.
					switch (i) {
					case 8: {
						File dir = new File(this.context.getDbManager().getParent() + File.separatorChar + "runLog");
						FileTool.deleteDir(dir);
						dir.mkdir();
						break;
					}

					case 17: {
						File dir = new File(this.context.getDbManager().getParent() + File.separatorChar + "updates");
						FileTool.deleteDir(dir);
						dir.mkdir();
						break;
					}

					case 24:
						context.getSetModule().setSet(new RSet());
						break;
					}
				}
			}
		}
		return message.sendMsg(result);
	}

	// 开启上传数据的服务
	private int startCloudListener(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 0)) {
			return ci.getRet();
		}
		// Reply 44 is sent once the upload module's start call has returned.
		this.context.getCloudUploadModule().startCloudListener();
		return message.sendMsg(44);
	}

	// 关闭上传数据的服务
	private int stopCloudListener(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 0)) {
			return ci.getRet();
		}
		// Reply 46 is sent once the upload module's stop call has returned.
		this.context.getCloudUploadModule().stopCloudListener();
		return message.sendMsg(46);
	}

	// 获取数据拷备信息
	private int backUpInfo(Session ci, MessageSender message, StringArrayList list) {
		int per = 101002;
		if (!checkPermission(ci, message, per, list, 0)) {
			return ci.getRet();
		}
		// The info is built by the backup module for this session. A null result replies 10020.
		BackUpInfo info = this.context.getSetBackUpModule().backUpInfo(ci);
		if (info == null) {
			return message.sendMsg(10020);
		}
		return message.sendMsg(48, info.toBase64(ci.getVersion()));
	}

	// 获取已经拷备的信息列表
	private int listBackUpInfo(Session ci, MessageSender message, StringArrayList list) {
		int per = 101002;
		if (!checkPermission(ci, message, per, list, 2)) {
			return ci.getRet();
		}
		list.startRead(1);
		// off and end are passed unchanged to the backup module, which decides which records they
		// select.
		int off = list.readInt();
		int end = list.readInt();
		BackUpInfo[] infos = this.context.getSetBackUpModule().listBackUpInfo(ci, off, end);
		return message.sendMsg(50, Saveable.saveableArrayToString(infos, ci.getVersion()));
	}

	// 恢复数据
	private int recoverBackUpInfo(Session ci, MessageSender message, StringArrayList list) {
		int per = 101002;
		if (!checkPermission(ci, message, per, list, 2)) {
			return ci.getRet();
		}
		list.startRead(1);
		long backUpId = list.readLong();
		long option = list.readLong();
		// An error of 0 becomes reply 52. Any other value is sent as the reply code itself.
		int err = this.context.getSetBackUpModule().recoverBackUpInfo(ci, backUpId, option);
		return message.sendMsg(err == 0 ? 52 : err);
	}

	// 获取拷备信息
	private int getBackUpData(Session ci, MessageSender message, StringArrayList list) {
		int per = 101002;
		if (!checkPermission(ci, message, per, list, 1)) {
			return ci.getRet();
		}
		list.startRead(1);
		long backUpId = list.readLong();
		// A null result replies 10212. Otherwise the whole byte array is attached to reply 54.
		byte[] data = this.context.getSetBackUpModule().getBackUpData(ci, backUpId);
		if (data == null) {
			return message.sendMsg(10212);
		}
		return message.sendMsgWithData(54, data, 0, data.length);
	}

	// 执行Sql语句
	private int runSql(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1)) {
			return ci.getRet();
		}
		// err stays -1 if getting the database or executing throws; otherwise it holds execSQL's
		// return value. Reply 56 is sent in both cases, with err in its text.
		int err = -1;
		try {
			String sql = list.get(1);
			Log.d(TAG, "%s runSql %s", ci, sql);
			SqlLite db = context.getDbManager().getSqldb();
			err = db.execSQL(sql);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return message.sendMsg(56, "执行结果为 " + err);
	}

	// logOutServer
	private int logOutServer(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 0)) {
			return ci.getRet();
		}
		Log.d(TAG, "%s logOutServer", ci);
		// A result of 0 becomes reply 58. Any other value is sent as the reply code.
		int err = this.context.getCloudUploadModule().logOutServer();
		return message.sendMsg(err == 0 ? 58 : err);
	}

	// listCesMsg
	private int listCesMsg(Session ci, MessageSender message, StringArrayList list) {
		int per = 900;
		if (!checkPermission(ci, message, per, list, 0)) {
			return ci.getRet();
		}
		// A null client returns 10069 without sending a message. Otherwise the client is closed in
		// the finally block, whether the listing succeeds or throws.
		PxCloudClient pc = this.context.getCloudModule().connCloud();
		if (pc == null) {
			Log.d(TAG, "listCesMsg fail, code = ", 10069);
			return 10069;
		}
		try {
			return message.sendMsg(60, Saveable
					.saveableArrayToString(pc.getMsgClient().listMsgs(ci.getUser().getNumberId(),
							this.context.getSetModule().getSet().getHotelId(),
							this.context.getRuntimeModule().getVersion()), ci.getVersion()));
		} finally {
			this.context.getCloudModule().closeCloudClient(pc);
		}
	}
}
