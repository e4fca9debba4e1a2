/*
 * Binds a SQLite-backed, id-keyed store to a DataManager, which supplies the version, id
 * extraction, map setup, lookup, decoding, listing and time filtering. Clearing is bracketed by
 * the manager's pre and end hooks, and lookups by id use the in-memory list when caching is on.
 */
package com.px.db;

import com.chen.sql.IdSqlLiteManager;
import com.chen.sql.SqlLite;
import com.chen.util.Saveable;
import com.px.duty.Duty;

import java.util.ArrayList;

public class SqlAllSaveManager<T extends Saveable<T>> extends IdSqlLiteManager<T> {

    private static final String TAG = "SqlAllSaveManager";
    private final DataManager<T> dataManager;

    /**
     * Caching is on by default with this constructor.
     */
    public SqlAllSaveManager(SqlLite db, String tableName, T reader, DataManager<T> dataManager) {
        super(db, tableName, reader, true);
        this.dataManager = dataManager;
    }

    public SqlAllSaveManager(SqlLite db, String tableName, T reader, DataManager<T> dataManager, boolean isUseCache) {
        super(db, tableName, reader, isUseCache);
        this.dataManager = dataManager;
    }

    @Override
    public void clear() {
        // The hooks always run in this order around the base clear: preDBclear first, endDBclear
        // last.
        dataManager.preDBclear();
        super.clear();
        dataManager.endDBclear();
    }

    @Override
    public final int getVersion() {
        return dataManager.getVersion();
    }

    @Override
    protected void initMap() {
        dataManager.initMap();
    }

    @Override
    protected final long getId(T d) {
        return dataManager.getId(d);
    }

    @Override
    protected final T findByIdNoLock(String idAsString) {
        return dataManager.findByIdNoLock(idAsString);
    }

    @Override
    protected final T readObject(String base64) {
        return dataManager.readObject(reader, base64);
    }

    @Override
    public T findById(long id) {
        // datas is read once into a local so the null check and the scan see the same list. With
        // caching on and data loaded the search is linear by the manager's id; otherwise,
        // including a null cached list, it queries the table and returns the first row, or null
        // when none matches.
        ArrayList<T> data = datas;
        if (isUseCache() && data != null) {
            for (int i = 0; i < data.size(); i++) {
                final T d = data.get(i);
                if (dataManager.getId(d) == id) {
                    return d;
                }
            }
        } else {
            ArrayList<T> mdatas = listAll("SELECT data FROM " + getTableName() + " WHERE id=" + id);
            if (mdatas != null && mdatas.size() > 0) {
                return mdatas.get(0);
            }
        }

        return null;
    }

    @Override
    public T[] list(long startTime, long endTime) {
        return dataManager.list(startTime, endTime);
    }

    @Override
    protected boolean isCheckTime(T d, long startTime, long endTime) {
        return dataManager.isCheckTime(d, startTime, endTime);
    }

    @Override
    public void save(T d) {
        super.save(d);
        // Compares the exact class, so only Duty itself, not a subclass, has its cache entry
        // flushed after saving.
        if (d.getClass() == Duty.class) {
            flushCache(d);
        }
    }
}
