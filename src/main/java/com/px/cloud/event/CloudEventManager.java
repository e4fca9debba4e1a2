/*
 * Stores received cloud events and tracks the highest event id seen. Storage is SQL-backed when
 * the database manager reports SQL ready, and otherwise uses the split file store. On the first
 * SQL run, an existing event file is migrated and its stored id carried over. Later runs read the
 * id from the settings database under idKey.
 */
package com.px.cloud.event;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.DataManager;
import com.px.db.SqlAllSaveManager;
import com.px.module.PxModuleManager;

import java.io.File;

public class CloudEventManager extends DataManager<QueryCloudEvent> {
    private static final String TAG = "CloudEventManager";
    private static final long INIT_ID = 0;
    private long currentID = INIT_ID;
    private final DB setDb;
    private final String idKey;

    public CloudEventManager(PxModuleManager context, String dbfile, String tableName) {
        DBManager dm = context.getDbManager();
        setDb = context.getSetModule().getDB();
        // For example, table "cloudEvent" gives key "cloudEvent_CloudEventId".
        idKey = tableName + "_CloudEventId";
        setSql(dm.isSqlOk());
        if (isSql()) {
            db = new SqlAllSaveManager<>(dm.getSqldb(), tableName, QueryCloudEvent.READER, this, false);
            if (!dm.isHaveSqlBefore() && new File(dbfile).isFile()) {
                FileCloudEventManager fdb = new FileCloudEventManager(dbfile);
                currentID = fdb.getCurrentID();
                super.loadOldDataLimit(db, fdb, 2000);
            } else {
                currentID = setDb.get(idKey, INIT_ID);
            }
        } else {
            FileCloudEventManager fdb = new FileCloudEventManager(dbfile);
            currentID = fdb.getCurrentID();
            db = fdb;
        }
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public long getId(QueryCloudEvent t) {
        return t == null ? INIT_ID : t.getId();
    }

    public void addEvent(QueryCloudEvent event) {
        db.add(event);
        // The id never moves down here: with currentID 50, adding event 42 keeps 50. The id is
        // then pushed to the store and persisted to settings.
        currentID = Math.max(event.getId(), currentID);
        db.setCurrentID(currentID);
        setDb.put(idKey, String.valueOf(currentID));
    }

    public long getCurrentID() {
        return currentID;
    }

    public void setMaxId(long maxid) {
        // Ignores 0, negatives and equal values. Unlike addEvent, it may lower the id and changes
        // only memory, so the settings key is rewritten on the next addEvent.
        if (currentID != maxid && maxid > INIT_ID) {
            Log.w(TAG, "setMaxId from %d to %d", currentID, maxid);
            currentID = maxid;
        }
    }
}
