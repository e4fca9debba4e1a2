/*
 * Keeps the discount records in a DataManager-backed store and guards access with its read/write
 * lock. Lookups by name or id take the read lock and scan the whole list. Add, delete and modify
 * first look the record up and then take the write lock to change the store. findByNameNoLock
 * exists so modify can check name clashes while it already holds the write lock.
 */
package com.px.pay;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.List;

/**
 * 优惠模块
 */
public class DisCountManager extends DataManager<DisCount> {
	private final static String TAG = "DisCountManager";
	/**
	 * Returned by getVersion as this store's data version.
	 */
	private final static int VERSION = 2;
	
	public DisCountManager(PxModuleManager cm, String path, String key) {
		super.init(cm, path, key, DisCount.READER);
	}
	
	@Override
	protected int getIdType() {
		return 2;
	}
	
	/**
	 * 根据优惠名称，查找优惠对象(无锁)
	 * @param name 优惠名称
	 * @return 优惠对象(查找不到返回null)
	 */
	public DisCount findByNameNoLock(String name){
		// Takes no lock, so the caller must already hold a lock on the data; modify calls it
		// inside its write lock.
		if (name != null && name.length() > 0) {
			List<DisCount> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				// Returns the first record whose name matches exactly; an empty or null name never
				// matches.
				if (list.get(i).getName().equals(name)) {
					return list.get(i);
				}
			}
		}
		return null;
	}
	
	
	public DisCount findByName(String name) {
		DisCount ret = null;
		if (name != null && name.length() > 0) {
			this.lockRead();
			try {
				List<DisCount> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getName().equals(name)) {
						ret = list.get(i);
						break;
					}
				}
			} finally {
				this.unLockRead();
			}
		}
		return ret;
	}	
	
	public DisCount findById(String id) {
		DisCount ret = null;
		if (id != null && id.length() > 0) {
			this.lockRead();
			try {
				List<DisCount> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						ret = list.get(i);
						break;
					}
				}
			} finally {
				this.unLockRead();
			}
		}
		return ret;
	}	
	
	public final int add(DisCount d) {
		int ret = 0;
		// A name that is already in use gives 10111; otherwise the record gets its id from
		// db.nextId() before it is stored.
		DisCount checkD = this.findByName(d.getName());
		if (checkD != null) {
			ret = 10111;
		} else {
			this.lockWrite();
			try {
				long id = db.nextId();
				d.setId(String.valueOf(id));
				db.add(d);
			} finally {
				this.unLockWrite();
			}
		}
		return ret;
	}
	
	/**
	 * An unknown id gives 10113; otherwise the record found is removed under the write lock.
	 */
	public int del(String id) {
		int ret = 0;
		DisCount d = this.findById(id);
		if (d == null) {
			ret = 10113;
		} else {
			this.lockWrite();
			try {
				db.remove(d);
			} finally {
				this.unLockWrite();
			}
		}
		return ret;
	}
	
	public int modify(DisCount newD) {
		int ret = 0;
		String id = newD.getId();
		String name = newD.getName();
		DisCount oldD = this.findById(id);
		if (oldD == null) {
			Log.v(TAG, "id=%s name=%s not found", id, name);
			ret = 10113;
		} else {
			this.lockWrite();
			try {
				// 优惠名称发生变化，则检查名称是否已经存在
				if (!oldD.getName().equals(name)) {
					// This uses the no-lock lookup because the write lock is already held here;
					// the early return still releases the lock through finally.
					DisCount checkD = this.findByNameNoLock(name);
					if (checkD != null) {
						ret = 10111;
						return ret;
					}
				}
				// Updates the stored object in place, so anything already holding oldD sees the
				// new values.
				oldD.copyData(newD);//复制数据
				db.save(oldD);
			} finally {
				this.unLockWrite();
			}
		}
		return ret;
	}
	
	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	protected void initMap() {}

	public void update(DisCount[] ds) {
		if(ds != null) {
			// Replaces all data under the write lock; a null array leaves the data unchanged.
			this.lockWrite();
			try {
				db.clear();
				db.add(ds);
			} finally {
				this.unLockWrite();
			}
		}
	}

	public void addOrModify(DisCount d) {
		// A missing id only makes del return 10113, which is ignored here, so the record is still
		// added.
		this.del(d.getId());
		this.lockWrite();
		try {
			db.add(d);
		} finally {
			this.unLockWrite();
		}
	}
	
	@Override
	public long getId(DisCount t) {
		// A null record maps to id 0; otherwise the string id is parsed as a long.
		return t == null ? 0 : NumTool.atol(t.getId());
	}
}
