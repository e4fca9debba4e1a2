package com.px.set;

import com.chen.sql.IdSqlLiteManager;
import com.chen.sql.SqlLite;
import com.px.order.Op;

import java.util.ArrayList;

/**
 * Operation log in a SQLite table of (id, data) rows; nothing is cached, time queries read the
 * rows and keep those whose time lies in the range, both bounds included.
 */
public class SqlLiteOpManager extends IdSqlLiteManager<Op> {
	private static final int VERSION = 1;

	public SqlLiteOpManager(SqlLite db, String tableName) {
		super(db, tableName, Op.READER, false);
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	protected long getId(Op t) {
		return t.getId();
	}

	@Override
	protected boolean isCheckTime(Op t, long startTime, long endTime) {
		final long time = t.getTime();
		return time >= startTime && time <= endTime;
	}

	private ArrayList<Op> listTime(long startTime, long endTime) {
		ArrayList<Op> ret = new ArrayList<Op>();
		ArrayList<Op> all = listAll("SELECT data FROM " + getTableName() + " ORDER BY id");
		if (all != null) {
			for (Op op : all) {
				if (isCheckTime(op, startTime, endTime)) {
					ret.add(op);
				}
			}
		}
		return ret;
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		ArrayList<Op> ret = listTime(startTime, endTime);
		return ret.toArray(new Op[ret.size()]);
	}

	@Override
	public Op findById(long id) {
		ArrayList<Op> ret = listAll("SELECT data FROM " + getTableName() + " WHERE id=" + id);
		return ret == null || ret.isEmpty() ? null : ret.get(0);
	}

	@Override
	public void clearData(long startTime, long endTime) {
		ArrayList<Op> olds = listTime(startTime, endTime);
		lockWrite();
		beginTransaction();
		try {
			for (Op op : olds) {
				db.execSQL("DELETE FROM " + getTableName() + " WHERE id=?", op.getId());
			}
		} finally {
			commitTransaction();
			unLockWrite();
		}
	}
}
