/*
 * Module that creates, lists, restores and serves settings backups held in a BackUpManager. init
 * must run before any other call, because it assigns the context and the manager. A manual backup
 * made with a session user is stored and also queued for upload through a lazily created
 * UploadSetBackTask. An automatic backup (null session) is stored locally only. loadCloudBackUp
 * imports cloud backups once and records a flag in the settings database.
 */
package com.px.backup;

import com.chen.db.DB;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.ServerConfig;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.db.BackUpInfo;
import com.px.db.SetBackup;
import com.px.module.PxModuleManager;
import com.px.module.SetBackUpModule;
import com.px.session.FakeSession;
import com.px.user.User;

public class SetBackUpModuleImpl implements SetBackUpModule {
	private BackUpManager backUpManager;
	/**
	 * Session used in place of a real one when logging automatic backups. It is built in the
	 * constructor around a user with a fixed display name and number id.
	 */
	private Session systemSession;
	private static final String TAG = "SetBackUpModuleImpl";
	private PxModuleManager context;
	private UploadSetBackTask task = null;
	/**
	 * In-memory copy of the persisted download flag. Once it is true, the settings database is no
	 * longer read.
	 */
	private boolean cloudDownLoaded = false;

	public SetBackUpModuleImpl() {
		User user = new User();
		user.setDisplayName("系统");
		user.setNumberId("系统");
		systemSession = new FakeSession(user, "");
	}

	/**
	 * Takes a full snapshot with data and stamps its owner. A null user gives the automatic type,
	 * an empty number id and the fixed system name.
	 */
	private SetBackup backUpSet(User user) {
		SetBackup backUp = new SetBackUper(context, ServerConfig.VERSION)
				.backUpSet(true);
		BackUpInfo info = backUp.getInfo();
		if (user != null) {
			info.setNumberId(user.getNumberId());
			info.setUserName(user.getDisplayName());
			info.setType(BackUpInfo.TYPE_USER);
		} else {
			info.setNumberId("");
			info.setUserName("系统");
			info.setType(BackUpInfo.TYPE_AUTO);
		}
		return backUp;
	}

	// a null session means an automatic backup by the system
	@Override
	public BackUpInfo backUpInfo(Session session) {
		Log.d(TAG, "backUpInfo session=%s", session);
		BackUpInfo info = null;
		if (session != null) {
			User user = session.getUser();
			// A session without a user stores nothing, and the method returns null.
			if (user != null) {
				this.context.getOpModule().logOp(session,63, "手动备份设置");
				SetBackup bk=backUpSet(user);
				// A separate SetBackup built from bk's data and info is the object handed to the
				// upload task.
				SetBackup copy = new SetBackup();
				copy.setData(bk.getData());
				copy.setInfo(bk.getInfo());
				this.backUpManager.addSetBackup(bk);
				// The lock makes concurrent manual backups create and share a single task.
				synchronized (this) {
					if (task==null) {
						task=new UploadSetBackTask();
					}
					task.addUploadData(context, copy);
				}
				info = bk.getInfo();
			}
		} else {
			this.context.getOpModule().logOp(this.systemSession,63, "自动备份设置");
			SetBackup bk=backUpSet(null);
			this.backUpManager.addSetBackup(bk);
			info = bk.getInfo();
		}
		return info;
	}

	@Override
	public BackUpInfo[] listBackUpInfo(Session session, int start, int size) {
		BackUpInfo[] infos = null;
		// start and size go straight to the manager, and the session is not consulted. A null
		// result gives null, and null entries stay null at their positions.
		SetBackup[] bks = this.backUpManager.list(start, size);
		if (bks != null) {
			infos = new BackUpInfo[bks.length];
			for (int i = 0; i < bks.length; ++i) {
				SetBackup bk = bks[i];
				infos[i] = bk == null ? null : bk.getInfo();
			}
		}
		return infos;
	}

	@Override
	public int recoverBackUpInfo(Session session, long backUpId, long option) {
		Log.d(TAG, "recoverBackUpInfo backUpId=%lld option=%lld session=%s",
				backUpId, option, session);
		// The operation is logged before the lookup, so requests for unknown ids are logged too.
		this.context.getOpModule().logOp(session,64, "恢复设置备份",
				backUpId, option);
		int re = 0;
		byte[] data = this.backUpManager.getBackUpData(backUpId);
		// Returns 0 after a restore, or 10212 when no backup has this id.
		if (data == null) {
			re = 10212;
		} else {
			new SetRecover(this.context).recoverSet(data, option);
		}
		return re;
	}

	@Override
	public byte[] getBackUpData(Session session, long backUpId) {
		this.context.getOpModule().logOp(session,65, "获取设置备份数据",
				String.valueOf(backUpId));
		return this.backUpManager.getBackUpData(backUpId);
	}

	@Override
	public int init(ModuleManager mm) {
		// The context has to be set first, because the BackUpManager constructor reads the DB
		// manager from it. The store is then registered with the DB manager under the name
		// SetBackUp.
		this.context = (PxModuleManager) mm;
		this.backUpManager = new BackUpManager(this.context, mm.getDbManager()
				.getDBFilePath("setBackUp.db"), "setBackUp");
		mm.getDbManager().add(
				new ManagerInfo("SetBackUp", this.backUpManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "SetBackUp";
	}

	@Override
	public String getName() {
		return "设置备份";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void loadCloudBackUp(PxCloudClient pc) {
		if (!cloudDownLoaded) {
			DB db = this.context.getSetModule().getDB();
			String key = "cloudBackUpDownloaded";
			cloudDownLoaded = db.get(key, false);
			if (!cloudDownLoaded) {
				SetBackup[] olds = UploadSetBackTask.loadSetBacks(pc);
				if (olds != null) {
					// Each non-null cloud backup goes through addSetBackup, which gives it a new
					// local id and drops the entry at index 0 once ten are held.
					for (int i = 0; i < olds.length; i++) {
						SetBackup bk=olds[i];
						if (bk!=null) {
							Log.d(TAG, "addCloudBackup %s",bk.getInfo());
							backUpManager.addSetBackup(bk);
						}
					}
				}
				// The flag is saved even when the download returned null, so the import is not
				// tried again.
				db.put(key, true);
				db.save();
			}
		}
	}
}
