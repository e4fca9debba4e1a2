package com.px.shout;

import com.chen.db.DB;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the table calls and the switch (isOpen, 1 on) that says whether calls reach the staff.
 */
public class ShoutMessageManager extends DataManager<ShoutMessage> {
	private static final String TAG = "ShoutMessageManager";
	/** calls older than this are dropped by autoClean */
	private static final long KEEP_TIME = 7 * 24 * 3600 * 1000L;
	private final DB setDb;
	int isOpen;

	public ShoutMessageManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, ShoutMessage.READER);
		setDb = context.getSetModule().getDB();
		isOpen = NumTool.atoi(setDb.get("ShoutOpen", "0"));
	}

	public void saveIsOpen(int open) {
		isOpen = open;
		setDb.put("ShoutOpen", String.valueOf(open));
	}

	public void add(ShoutMessage sm) {
		lockWrite();
		try {
			db.add(sm);
		} finally {
			unLockWrite();
		}
	}

	public ShoutMessage findByMessageId(long messageId) {
		lockRead();
		try {
			List<ShoutMessage> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getMessageId() == messageId) return list.get(i);
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	/** The waiting (state 0) call of this type from the table. */
	public ShoutMessage findByTableName(String tableName, int type) {
		lockRead();
		try {
			List<ShoutMessage> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ShoutMessage sm = list.get(i);
				if (sm.getState() == 0 && sm.getType() == type && sm.getTableName().equals(tableName)) return sm;
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	/**
	 * Today's calls from the given tables (all tables when none are given): the waiting ones and
	 * those the user answered.
	 */
	public List<ShoutMessage> listToday(List<String> tableNames, String userName) {
		long morning = TimeTool.getTimesMorning();
		List<ShoutMessage> ret = new ArrayList<>();
		lockRead();
		try {
			List<ShoutMessage> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ShoutMessage sm = list.get(i);
				if (sm.getLastTime() >= morning && (tableNames.isEmpty() || tableNames.contains(sm.getTableName()))
						&& (sm.getState() == 0 || sm.getOpId().equals(userName))) {
					ret.add(sm);
				}
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

	public void autoClean() {
		clearData(0, TimeTool.currentTimeMillis() - KEEP_TIME);
	}

	@Override
	protected boolean isCheckTime(ShoutMessage t, long startTime, long endTime) {
		return t.getLastTime() >= startTime && t.getLastTime() < endTime;
	}

	@Override
	public long getId(ShoutMessage t) {
		return t == null ? 0 : t.getMessageId();
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
