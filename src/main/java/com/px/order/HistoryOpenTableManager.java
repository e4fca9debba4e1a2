/*
 * Stores opening-table records in split-save groups of at most 50 objects, and each group carries
 * an OpenTableIndex tag. Queries test the tag first, through contain/allContain for time ranges or
 * containId/containBillId for ids, and load a group's records only when the tag cannot settle the
 * answer alone. On construction an old-format file is migrated once into groups; otherwise the
 * existing split database is loaded. Reads take the shared read lock and changes take the write
 * lock, and every change marks the manager for saving.
 */
package com.px.order;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.io.DataInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.table.OpenTable;

import java.io.IOException;
import java.util.ArrayList;

public class HistoryOpenTableManager extends
		SplitSaveManager<OpenTable, OpenTableIndex> {
	private static final String TAG = "HistoryOpenTableManager";

	/**
	 * Reader, free size, index size limit and per-group object limit are set before loading, so
	 * that loadDB or the migration both build groups under these limits.
	 */
	public HistoryOpenTableManager(String path, float freeSize) {
		super(path, true, null);
		super.reader = OpenTable.READER;
		super.setFreeSize(freeSize);
		super.setMaxIndexSize(100 * 1024);
		super.setMaxGroupObjCount(50);
		if (!readOldDB(path))
			super.loadDB();
	}

	// Migrates an old-format database file into the split-save groups.
	private boolean readOldDB(String path) {
		if (super.file != null)
			try {
				// A file of four bytes or less cannot hold the leading int marker, so it is
				// treated as already in the new format.
				if (super.file.length() > 4) {
					super.file.seek(0L);
					if (super.file.readInt() == 0x1F8B0800) {
						OpenTableManager manager = new OpenTableManager(path);
						ArrayList<OpenTable> list1 = manager.list();
						int size = list1.size();
						// Capacity 16 + size/50 matches one group per 50 records plus headroom;
						// for example 1000 old records reserve 36 slots.
						groups = new ArrayList<SaveGroup<OpenTable, OpenTableIndex>>(
								16 + (size / 50));
						for (int i = 0; i < size; i++)
							add(list1.get(i));
						manager.clearData();
						super.saveDB();
						return true;
					}
				}
			} catch (IOException e) {

			}
		// A read failure falls through to false as well, so the constructor then calls loadDB
		// instead.
		return false;
	}

	/**
	 * The write lock covers only the insert; markSave runs after the lock is released.
	 */
	public void addNotChange(OpenTable list) {
		lockWrite();
		try {
			add(list);
		} finally {
			unLockWrite();
		}
		markSave();
	}

	/**
	 * A group whose tag lies wholly inside the range adds its stored object count without loading
	 * records. A partly overlapping group is loaded and its records are counted by an inclusive
	 * checkTime test. Groups that do not overlap are never loaded.
	 */
	public int count(long startTime, long endTime) {
		int count = 0;
		lockRead();
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			for (int i = 0; i < datas.size(); i++) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.contain(startTime, endTime)) {
					if (tq.allContain(startTime, endTime))
						count += sg.getObjCount();
					else {
						ArrayList<OpenTable> list = sg.list(this);
						if (list != null) {
							for (int j = 0; j < list.size(); j++) {
								OpenTable openTable = list.get(j);
								long t = openTable.getCheckTime();
								if (t <= endTime && t >= startTime)
									++count;
							}
						}
					}
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	public OpenTable[] list(long startTime, long endTime, int start, int size) {
		ArrayList<OpenTable> ret = new ArrayList<OpenTable>(16);
		int skip = start;
		lockRead();
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			for (int i = 0; i < datas.size(); i++) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex oi = sg.getTag();
				if (oi.contain(startTime, endTime)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list == null)
						continue;
					// A wholly covered group smaller than the remaining skip is consumed in one
					// step. For example, with start=3 and a covered group of 2 records, skip drops
					// to 1 and nothing is added.
					if (oi.allContain(startTime, endTime) && skip >= list.size())
						skip -= list.size();
					else {
						// In a wholly covered group every record matches, so the checkTime test is
						// bypassed and only skip and size decide what is kept.
						boolean all = oi.allContain(startTime, endTime);
						for (int j = 0; j < list.size(); j++) {
							OpenTable openTable = list.get(j);
							long t = openTable.getCheckTime();
							if (all || (t <= endTime && t >= startTime)) {
								if (skip > 0) {
									--skip;
									continue;
								}
								ret.add(openTable);
								// The first start matching records are skipped; the rest are
								// added one by one until the result reaches size.
								if (ret.size() == size)
									return ret.toArray(new OpenTable[size]);
							}
						}
					}
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new OpenTable[ret.size()]);
	}

	@Override
	public OpenTable[] list(long startTime, long endTime) {
		ArrayList<OpenTable> ret = new ArrayList<OpenTable>(16);
		lockRead();
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			for (int i = 0; i < datas.size(); i++) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex oi = sg.getTag();
				if (oi.contain(startTime, endTime)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list == null)
						continue;
					if (oi.allContain(startTime, endTime))
						ret.addAll(list);
					else {
						for (int j = 0; j < list.size(); j++) {
							OpenTable openTable = list.get(j);
							long t = openTable.getCheckTime();
							if (t <= endTime && t >= startTime)
								ret.add(openTable);
						}
					}
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new OpenTable[ret.size()]);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * The lock is taken only for a non-empty id, so the early return never reaches the finally
	 * that unlocks. Groups are scanned from last to first. The numeric form of the id only narrows
	 * the candidate groups, and an exact string match on getId picks the record.
	 */
	public OpenTable findByOpenId(String id) {
		if (id != null && id.length() > 0)
			lockRead();
		else
			return null;
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			long bid = NumTool.atol(id);
			for (int i = datas.size() - 1; i >= 0; i--) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.containId(bid)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list != null) {
						for (int j = 0; j < list.size(); j++)
							if (list.get(j).getId().equals(id))
								return list.get(j);
					}
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * Same newest-group-first scan as findByOpenId, but the tag is filtered by bill id and records
	 * are matched on getBillId.
	 */
	public OpenTable findByBillId(String id) {
		if (id != null && id.length() > 0)
			lockRead();
		else
			return null;
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			long bid = NumTool.atol(id);
			for (int i = datas.size() - 1; i >= 0; i--) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.containBillId(bid)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list != null) {
						for (int j = 0; j < list.size(); j++)
							if (list.get(j).getBillId().equals(id))
								return list.get(j);
					}
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * ret must have at least one slot; on success ret[0] receives the record and its owning group
	 * is returned, so the caller can delete through that group.
	 */
	public SaveGroup<OpenTable, OpenTableIndex> findById(String id,
			OpenTable[] ret) {
		if (id != null && id.length() > 0)
			lockRead();
		else
			return null;
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			long bid = NumTool.atol(id);
			for (int i = datas.size() - 1; i >= 0; i--) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.containId(bid)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list != null) {
						for (int j = 0; j < list.size(); j++)
							if (list.get(j).getId().equals(id)) {
								ret[0] = list.get(j);
								return sg;
							}
					}
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * Unlike the finders, this scans groups from first to last. When the id is found, the record
	 * is replaced in place and the tag is rebuilt: it is reset from the new record and then every
	 * record in the list is re-added, so changed times or ids are reflected. The early return
	 * skips the outer markSave because it is already called inside. An unknown id is added as a
	 * new record.
	 */
	public void updateOpenTable(OpenTable openTable) {
		lockWrite();
		try {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			String id = openTable.getId();
			long bid = NumTool.atol(id);
			for (int i = 0; i < datas.size(); i++) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.containId(bid)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list != null) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getId().equals(id)) {
								list.set(j, openTable);
								tq.reset(openTable);
								for (int k = 0; k < list.size(); k++)
									tq.addOpenTable(list.get(k));
								sg.markSave(this);
								markSave();
								return;
							}
						}
					}
				}
			}
			add(openTable);
		} finally {
			unLockWrite();
		}
		markSave();
	}

	@Override
	public OpenTableIndex readTag(DataInput in) {
		OpenTableIndex oi = new OpenTableIndex();
		if (!oi.read(in))
			oi = null;
		return oi;
	}

	/**
	 * The lookup happens before the write lock is taken; the deletion then goes through the owning
	 * group.
	 */
	public void del(String id) {
		OpenTable[] ret = new OpenTable[1];
		SaveGroup<OpenTable, OpenTableIndex> sg = findById(id, ret);
		lockWrite();
		try {
			if (sg != null) {
				sg.del(ret[0], this);
				markSave();
			} else
				Log.w(TAG, "del old openTable not found, billId = %s", id);
		} finally {
			unLockWrite();
		}
	}

	public void del(OpenTable openTable) {
		if (openTable != null)
			del(openTable.getId());
	}

	@Override
	protected OpenTableIndex newTag(OpenTable t) {
		return new OpenTableIndex(t);
	}

	@Override
	protected void addTag(OpenTableIndex m, OpenTable t) {
		m.addOpenTable(t);
	}

	@Override
	protected OpenTable findByIdNoLock(String id) {
		if (id != null && id.length() > 0) {
			ArrayList<SaveGroup<OpenTable, OpenTableIndex>> datas = this.groups;
			long bid = NumTool.atol(id);
			for (int i = datas.size() - 1; i >= 0; i--) {
				SaveGroup<OpenTable, OpenTableIndex> sg = datas.get(i);
				OpenTableIndex tq = sg.getTag();
				if (tq.containId(bid)) {
					ArrayList<OpenTable> list = sg.list(this);
					if (list != null) {
						for (int j = 0; j < list.size(); j++)
							if (list.get(j).getId().equals(id))
								return list.get(j);
					}
				}
			}
		}
		return null;
	}

	@Override
	protected boolean isCheckTime(OpenTable t, long startTime, long endTime) {
		long time = t.getStartTime();
		return time >= startTime && time <= endTime;
	}
}
