/*
 * Abstract base that wraps a DataDB store for one record type and picks its backend in init. It
 * uses a file-based FileAllSaveManager when the DBManager reports that SQL is not usable, and
 * otherwise a SqlAllSaveManager on the shared SqlLite. On a first SQL run, records from the old
 * file store are copied into the SQL table. Subclasses supply getId and getVersion and may
 * override the hooks (initMap, isCheckTime, findByIdNoLock, getIdType, preDBclear) that the store
 * managers call back into. Most other methods delegate straight to db, so init must run first.
 */
package com.px.db;

import com.chen.db.DBManager;
import com.chen.db.DataDB;
import com.chen.db.Manager;
import com.chen.sql.SqlLite;
import com.chen.util.DebugTool;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;

public abstract class DataManager<T extends Saveable<T>>
{
	private static final String TAG = "DataManager";
	
	protected DataDB<T> db;
	private SqlLite sqlLite;
	private boolean sql;
	
	public DataManager()
	{
		db = null;
		sqlLite = null;
		sql = false;
	}
	
	/**
	 * In the file branch db is null only if newFileDB returns null, while the SQL branch assumes
	 * newSqlDB returns an object. initCurrentId runs last, so the id counter is computed after any
	 * migrated records have been added.
	 */
	public void init(PxModuleManager context, String dbfile, String tableName, T reader)
	{
		DBManager dm = context.getDbManager();
		if (!dm.isSqlOk())
		{
			sql = false;
			db = newFileDB(context, dbfile, reader);
			if (db != null)
				db.loadDB();
		}
		else
		{
			sql = true;
			sqlLite = context.getDbManager().getSqldb();
			db = newSqlDB(sqlLite, tableName, reader);
			db.loadDB();
			if (!dm.isHaveSqlBefore())
			{
				// oldDB here only tests that a file store can be built; loadOldData builds and
				// loads its own instance.
				DataDB<T> oldDB = newFileDB(context, dbfile, reader);
				if (oldDB != null)
				{
					if (loadOldData(context, dbfile, tableName, reader))
					{
						System.gc();
						DebugTool.printMemoryInfo(tableName + " Free");
					}
				}
			}
		}
		if (db != null)
			db.initCurrentId();
	}
	
	/**
	 * Loads the whole file store into memory and adds all of its records to db in a single call.
	 * The gc call and the memory log in init follow this load.
	 */
	private boolean loadOldData(PxModuleManager context, String dbfile, String tableName, T reader)
	{
		DataDB<T> oldDB = newFileDB(context, dbfile, reader);
		if (oldDB != null)
		{
			DebugTool.printMemoryInfo(tableName + " Load");
			oldDB.loadDB();
			db.add(oldDB.listAll());
			return true;
		}
		return false;
	}
	
	/**
	 * Copies oldDB into newDB in chunks of dataPerTime and frees oldDB's memory after each chunk.
	 * For example, 250 records with dataPerTime 100 give list(0,100), list(100,100) and
	 * list(200,50). dataPerTime must be positive, because with 0 the remaining size never shrinks.
	 */
	protected final void loadOldData(DataDB<T> newDB, DataDB<T> oldDB, int dataPerTime)
	{
		int size = oldDB.size();
		int off = 0;
		while (size > 0)
		{
			int bufSize = Math.min(dataPerTime, size);
			size -= bufSize;
			newDB.add(oldDB.list(off, bufSize));
			off += bufSize;
			oldDB.clearMemory();
		}
	}
	
	/**
	 * Copies only the newest maxDataSize records, taken from the end of oldDB: 250 records with
	 * maxDataSize 100 give list(150, 100).
	 */
	protected final void loadOldDataLimit(DataDB<T> newDB, DataDB<T> oldDB, int maxDataSize)
	{
		int size = oldDB.size();
		if (size > 0)
		{
			int bufSize = Math.min(maxDataSize, size);
			int off = size - bufSize;
			newDB.add(oldDB.list(off, bufSize));
			oldDB.clearMemory();
		}
	}
	
	public abstract long getId(T t);
	
	public abstract int getVersion();
	
	public final Manager<T> getDB()
	{
		return db;
	}
	
	public boolean isSql()
	{
		return sql;
	}
	
	public void setSql(boolean sql)
	{
		this.sql = sql;
	}

	public SqlLite getSqlLite()
	{
		return sqlLite;
	}

	public final int size()
	{
		return db.size();
	}
	
	public T[] list(int start, int size)
	{
		return db.list(start, size);
	}
	
	/**
	 * Returns null by default; listing by time range works only where a subclass overrides this
	 * method.
	 */
	public T[] list(long startTime, long endTime)
	{
		return null;
	}
	
	public T[] listAll()
	{
		return db.listAll();
	}

	public final void save(T t)
	{
		db.save(t);
	}
	
	public final void unLockWrite()
	{
		db.unLockWrite();
	}
	
	public final void lockWrite()
	{
		db.lockWrite();
	}
	
	public final void unLockRead()
	{
		db.unLockRead();
	}
	
	public final void lockRead()
	{
		db.lockRead();
	}

	public final void clear()
	{
		db.clear();
	}
	
	/**
	 * Holds the write lock for the whole scan. It walks a snapshot array of getDatas, so removing
	 * records from db does not disturb the loop. Each record for which isCheckTime is true is
	 * removed, which is every record under the default. initMap then runs once if any records
	 * existed.
	 */
	public void clearData(long startTime, long endTime)
	{
		lockWrite();
		try
		{
			Object[] olds = db.getDatas().toArray();
			int end = olds.length;
			if (end > 0)
			{
				for (int i = 0; i < end; ++i)
				{
					@SuppressWarnings("unchecked")
					T t = (T)olds[i];
					if (isCheckTime(t, startTime, endTime))
						db.remove(t);
				}
				initMap();
			}
		}
		finally
		{
			unLockWrite();
		}
	}
	
	/**
	 * The file store is built with gzip enabled and no Crypt. It takes its id layout from
	 * getIdType, so the header written by preWrite matches the subclass.
	 */
	protected DataDB<T> newFileDB(PxModuleManager context, String dbfile, T reader)
	{
		FileAllSaveManager<T> ret = new FileAllSaveManager<T>(reader, dbfile, true, null, 
				this);
		ret.setIdType(getIdType());
		return ret;
	}
	
	protected DataDB<T> newSqlDB(SqlLite sql, String tableName, T reader)
	{
		return new SqlAllSaveManager<T>(sql, tableName, reader, this);
	}
	
	protected void initMap()
	{
		
	}
	
	/**
	 * The default matches every record, so clearData without an override empties the store for any
	 * time range.
	 */
	protected boolean isCheckTime(T t, long startTime, long endTime)
	{
		return true;
	}

	public T findByIdNoLock(String id)
	{
		return null;
	}
	
	/**
	 * Parses a base64 record through the reader's version-aware readObjectWithVersion.
	 */
	public T readObject(T reader, String base64)
	{
		return reader.readObjectWithVersion(base64);
	}
	
	/**
	 * ID_TYPE_NONE means the file header stores no id counter.
	 */
	protected int getIdType()
	{
		return FileAllSaveManager.ID_TYPE_NONE;
	}
	
	protected void preDBclear()
	{

	}
	
	/**
	 * FileAllSaveManager.clear calls this after the store is emptied, so subclass lookup maps are
	 * rebuilt from the now-empty data.
	 */
	protected void endDBclear()
	{
		initMap();
	}
	
	public final void beginTransaction()
	{
		db.beginTransaction();
	}
	
	public final void commitTransaction()
	{
		db.commitTransaction();
	}
}
