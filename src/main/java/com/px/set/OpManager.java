/*
 * Picks the Op store for one log: a SQLite-backed manager when the DB manager reports SQL works,
 * otherwise a file manager. On first SQL use it copies records from an existing file store.
 */
package com.px.set;

import com.chen.db.DBManager;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.Op;

import java.io.File;

public class OpManager extends DataManager<Op>{
private static final String TAG="OpManager";
private static final int VERSION=1;

	public OpManager(PxModuleManager context, String dbfile, String tableName, float freeSize, String name) {
		DBManager dm=context.getDbManager();
		setSql(dm.isSqlOk());
		if(isSql()){
			db=new SqlLiteOpManager(dm.getSqldb(),tableName);
			if((!dm.isHaveSqlBefore())){//如果没有SQL数据库，读文件
				if(new File(dbfile).isFile()){//尝试从文件中读
					FileOpManager mdb=new FileOpManager(dbfile,freeSize,name);
					super.loadOldData(db,mdb,2000);
				}
			}
		}else{
			db=new FileOpManager(dbfile,freeSize,name);
		}
		db.initCurrentId();
	}

	@Override
	public long getId(Op t) {
		return t==null?0L:t.getId();
	}

	/**写一个Op记录
	 */
	public void addOp(Op log) {
		lockWrite();
		try{
			log.setId(db.nextId());
			db.add(log);
		}finally{
			unLockWrite();
		}
	}

	/**
	 * Adds the record with the ID it already carries, as done for the cloud copy of an Op logged
	 * elsewhere.
	 */
	public void addNoChange(Op log) {
		lockWrite();
		try{
			db.add(log);
		}finally{
			unLockWrite();
		}
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		return db.list(startTime,endTime);
	}

	@Override
	protected boolean isCheckTime(Op t, long startTime, long endTime) {
		final long time=t.getTime();
		return time>=startTime&&time<=endTime;
	}
}
