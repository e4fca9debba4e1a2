/*
 * Stores CloudPayResult records in a SQLite table with columns id, data and billId. The data
 * column holds the object encoded as Base64 with version 49, while id and billId are plain columns
 * used for lookups and deletes. Reads go through listAll, which runs a query whose first column is
 * data and decodes each row back into an object. Ids come from an in-memory counter that init and
 * initCurrentId set to the largest stored id plus one.
 */
package com.px.pay;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeCount;
import com.chen.util.TimeTool;
import com.px.db.DBErr;

import java.util.ArrayList;

public class SqlLiteCloudPayManager extends BaseSqlLiteManager<CloudPayResult> implements DataDB<CloudPayResult>,
        CloudPayDb {
    private final static String TAG = "SqlLiteCloudPayManager";
    private final static String names = "id, data, billId";
    private final String tableName;
    private long currentID = 1;


    public SqlLiteCloudPayManager(SqlLite db, String tableName) {
        super(db, new SqlDataInfo[]
                {
                        new SqlDataInfo(tableName, "(" + names + ")"),
                });
        this.tableName = tableName;
        init();
    }

    private void init() {
        TimeCount tc = new TimeCount();
        tc.startCount();
        // Continues ids after the largest stored one: a maximum id of 41 makes the next id 42.
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
        tc.printTime("getCurrentId speendTime");
    }

    @Override
    public int add(CloudPayResult cloudPay) {
        if (cloudPay != null) {
            try {
                // The three placeholders follow the order of names: id, encoded data, billId. The
                // driver result is mapped through DBErr, and null input or an exception gives
                // 10211.
                int err = db.execSQL("INSERT INTO " + tableName + "(" + names + ") values(?, ?, ?)"
                        , cloudPay.getId(), cloudPay.toBase64WithVersion(getVersion()), cloudPay.getBillId());
                return DBErr.gerDBErr(err);
            } catch (Throwable err) {
                Log.e(TAG, err);
            }
        }
        return 10211;
    }

    @Override
    public int getVersion() {
        return 49;
    }


    protected CloudPayResult readObject(String base64) {
        return CloudPayResult.READER.readObjectWithVersion(base64);
    }

    protected final CloudPayResult[] listAllArray(String sql) {
        ArrayList<CloudPayResult> orders = listAll(sql);
        return orders == null ? null : orders.toArray(new CloudPayResult[orders.size()]);
    }

    protected final ArrayList<CloudPayResult> listAll(String sql) {
        Cursor cursor = null;
        long time = TimeTool.localTime();
        ArrayList<CloudPayResult> ret = null;
        try {
            cursor = db.rawQuery(sql);
            if (cursor == null) {
                return ret;
            }
            // Capacity is the row count plus a small margin. A failed query or a null cursor
            // returns null rather than an empty list.
            int num = cursor.getCount();
            ret = new ArrayList<>(num + 8);
        } catch (Throwable err) {
            Log.e(TAG, err);
            return ret;
        }
        try {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Only column 0 is read, so every query passed here must select data as its first
                // column. Rows that fail to decode are logged and skipped.
                String base64 = cursor.getString(0);
                CloudPayResult t = readObject(base64);
                if (t != null) {
                    ret.add(t);
                } else {
                    Log.e(TAG, "%s readObject fail data = %s", tableName, base64);
                }
                cursor.moveToNext();
            }
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        try {
            // Closing runs in its own try, so after a decoding error above the cursor is still
            // closed and the partial list is returned.
            cursor.close();
            Log.d(TAG, "read %s Data spend %d", tableName, (TimeTool.localTime() - time));
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        return ret;
    }

    @Override
    public CloudPayResult[] list(long startTime, long endTime) {
        return null;
    }

    @Override
    public void removeAll(Saveable[] objs) {
        if (objs != null && objs.length > 0) {
            // All deletions run in one transaction. A ClassCastException or other error is logged,
            // and the commit in finally still keeps the rows removed before it.
            beginTransaction();
            try {
                for (int i = 0; i < objs.length; i++) {
                    remove((CloudPayResult) objs[i]);
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
            } finally {
                commitTransaction();
            }
        }
    }

    @Override
    public int size() {
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public void saveDB() {
    }

    @Override
    public void close() {
    }

    @Override
    public CloudPayResult[] listAll() {
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public void loadDB() {
    }

    @Override
    public void clearMemory() {

    }

    @Override
    public void markSave() {

    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void removeAll(String[] ids) {
        if (ids != null && ids.length > 0) {
            beginTransaction();
            try {
                for (int i = 0; i < ids.length; i++) {
                    // Deletes by billId, so every row of each listed bill is removed.
                    db.execSQL("DELETE FROM " + tableName + " WHERE " + "billId=?", ids[i]);
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
            } finally {
                commitTransaction();
            }
        }
    }

    @Override
    public void clearData(long startTime, long endTime) {

    }

    @Override
    public CloudPayResult[] list(int start, int size) {
        // Pages through rows: start 20 and size 10 return at most rows 21 to 30 in the table's
        // default order.
        return listAllArray("SELECT data FROM " + tableName + " LIMIT " + (size) + " OFFSET " + start);
    }

    @Override
    public void remove(CloudPayResult order) {
        if (order != null) {
            int err = db.execSQL("DELETE FROM " + tableName + " WHERE " + "id=?", order.getId());
            Log.d(TAG, "romove cloudPay %s err = %d", order, err);
        }
    }

    @Override
    public void save(CloudPayResult order) {
        if (order != null) {
            try {
                // Rewrites data and billId of the row with the same id. An id that was never added
                // matches no row, and errors are only logged.
                db.execSQL("UPDATE " + tableName + " SET data=?, billId=? WHERE id=?",
                        order.toBase64WithVersion(getVersion()), order.getBillId(), order.getId());
            } catch (Throwable err) {
                Log.e(TAG, err);
            }
        }
    }

    @Override
    public long nextId() {
        // Returns the current value and then advances it. The counter lives only in memory and is
        // rebuilt from MAX(id) on construction or in initCurrentId.
        long ret = currentID;
        currentID++;
        return ret;
    }

    @Override
    public void initCurrentId() {
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
    }

    @Override
    public CloudPayResult findById(long id) {
        return null;
    }

    @Override
    public void setCurrentID(long id) {
    }

    @Override
    public CloudPayResult[] list(String billId) {
        // quote as a string literal, doubling embedded quotes
        String quotedId = billId == null ? null : billId.replace("'", "''");
        // A null billId is concatenated as the text null, so the query matches rows whose billId
        // is the string null.
        return listAllArray("SELECT data FROM " + tableName + " WHERE billId='" + quotedId + "'");
    }

}
