/*
 * File-backed event store built on SplitSaveManager, grouping events under TimeQuantum tags made
 * from event ids. Besides the events, it persists the highest event id, which is written ahead of
 * the data and read back on load.
 */
package com.px.cloud.event;

import com.chen.db.SplitSaveManager;
import com.chen.db.TimeQuantum;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.px.cloud.db.event.QueryCloudEvent;

public class FileCloudEventManager extends SplitSaveManager<QueryCloudEvent, TimeQuantum> {
    private static final String TAG = "FileCloudEventManager";
    private long currentID = 0;

    public FileCloudEventManager(String path) {
        // The reader and size settings are applied before loadDB reads the file.
        super(path, true, null);
        reader = QueryCloudEvent.READER;
        super.setFreeSize(1.1f);
        super.setMaxIndexSize(100 * 1024);
        super.setMaxGroupObjCount(50);
        super.loadDB();
    }

    public void addEvent(QueryCloudEvent event) {
        super.add(event);
        currentID = Math.max(event.getId(), currentID);
        markSave();
    }

    @Override
    protected void preWrite(DataOutput out) {
        try {
            // Any write error is ignored.
            out.writeLong(currentID);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void preRead(DataInput in) {
        try {
            // If the read fails, currentID keeps its prior value.
            currentID = in.readLong();
        } catch (Throwable e) {
        }
        Log.d(TAG, "currentID=%d", currentID);
    }

    @Override
    public TimeQuantum readTag(DataInput in) {
        TimeQuantum tq = new TimeQuantum();
        // Returns null when the tag cannot be read.
        if (!tq.read(in)) {
            tq = null;
        }
        return tq;
    }

    @Override
    protected TimeQuantum newTag(QueryCloudEvent t) {
        // The event id is used where a TimeQuantum takes a time value; addTag adds each further
        // event's id to its group's tag.
        return new TimeQuantum(t.getId());
    }

    @Override
    protected void addTag(TimeQuantum m, QueryCloudEvent t) {
        m.addTime(t.getId());
    }

    @Override
    protected QueryCloudEvent findByIdNoLock(String id) {
        return null;
    }

    @Override
    public void setCurrentID(long id) {
        // Called by CloudEventManager.addEvent after add, with the max id. Unlike setMaxId, it
        // does not call markSave.
        this.currentID = id;
    }

    public long getCurrentID() {
        return currentID;
    }

    public void setMaxId(long maxid) {
        // Ignores 0, negatives and unchanged values. It marks the store for saving so that the new
        // id is written.
        if (currentID != maxid && maxid > 0) {
            Log.w(TAG, "setMaxId from %d to %d", currentID, maxid);
            currentID = maxid;
            markSave();
        }
    }
}
