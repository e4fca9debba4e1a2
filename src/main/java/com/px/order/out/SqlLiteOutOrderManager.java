/*
 * Stores outgoing orders in one SQL table with the columns id, data, state, orderTime and orderId.
 * The data column holds the whole order serialized to Base64 with the version from getVersion().
 * The other columns are copies of order fields, so queries can filter on them. Every read selects
 * only data and passes through listAll(String), which decodes each row with readObject and skips
 * rows that fail. The id column receives order.getPid(), and remove, save and listOrder all match
 * rows on that column. currentID is seeded from MAX(id)+1 and handed out by nextId. Several DataDB
 * members have empty bodies or return fixed values.
 */
package com.px.order.out;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.db.DBErr;
import com.px.order.OutOrderInfo;

import java.util.ArrayList;

public class SqlLiteOutOrderManager
        extends BaseSqlLiteManager<OutOrderInfo>
        implements DataDB<OutOrderInfo>, IOutOrderDb
{
    /**
     * The base class gets the table name and column list, then indexes are built on orderId, state
     * and orderTime, which are the columns the lookups and range filters use. tableName must be
     * assigned before init(), because init builds its query from it.
     */
    public SqlLiteOutOrderManager(SqlLite db, String tableName)
    {
        super(db, new SqlDataInfo[]{new SqlDataInfo(tableName, "(id, data, state, orderTime, orderId)")});
        db.execSQL("CREATE INDEX "+tableName+"_INDEX_orderId ON "+tableName+"(orderId)");
        db.execSQL("CREATE INDEX "+tableName+"_INDEX_state ON "+tableName+"(state)");
        db.execSQL("CREATE INDEX "+tableName+"_INDEX_orderTime ON "+tableName+"(orderTime)");
        this.tableName = tableName;
        init();
    }

    private void init()
    {
        // The next id is one past the largest stored id; for example, stored ids 1 to 41 give
        // currentID 42. initCurrentId runs the same query.
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
    }

    @Override
    public int add(OutOrderInfo order)
    {
        // A null order, or any exception thrown during the insert, falls through to the fixed code
        // at the end instead of the DBErr translation.
        if(order != null)
        {
            try
            {
                // Parameters bind in column order: id takes the pid, data takes the versioned
                // Base64, and orderId takes getId(), so id and orderId hold different order
                // fields.
                int err = db.execSQL("INSERT INTO "
                        +tableName
                        +"(id, data, state, orderTime, orderId) values(?, ?, ?, ?, ?)",
                        order.getPid(),
                        order.toBase64WithVersion(getVersion()),
                        order.getState(),
                        order.getOrderTime(),
                        order.getId());
                return DBErr.gerDBErr(err);
            }
            catch (Throwable e)
            {
                Log.e(TAG, e);
            }
        }
        return 10211;
    }

    @Override
    public int getVersion()
    {
        // This value is the version written into every record by add and save, and
        // readObjectWithVersion reads it back.
        return 0x4b;
    }

    protected OutOrderInfo readObject(String base64)
    {
        // A null result is counted as a failed decode by listAll, which logs the row and skips it.
        return OutOrderInfo.READER.readObjectWithVersion(base64);
    }

    protected final OutOrderInfo[] listAllArray(String sql)
    {
        ArrayList<OutOrderInfo> orders = listAll(sql);
        // A null list stays null instead of becoming an empty array, so callers of every list
        // method must handle null.
        return orders == null ? null : orders.toArray(new OutOrderInfo[orders.size()]);
    }



    /**
     * Each query passed in must select data as its first column, because only column 0 is read.
     * The result is null if rawQuery returns null or throws before the list exists. It is a
     * partial list if an exception hits mid-loop, and the cursor is closed in every case.
     */
    protected final ArrayList<OutOrderInfo> listAll(String sql)
    {
        ArrayList<OutOrderInfo> ret = null;
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql);
            if(cursor == null)
                return ret;
            int num = cursor.getCount();
            ret = new ArrayList<OutOrderInfo>(num+8);
            cursor.moveToFirst();
            for(int i=0; i<cursor.getCount(); i++)
            {
                String base64 = cursor.getString(0);
                OutOrderInfo t = readObject(base64);
                // Rows that fail to decode are logged and left out, so the list can be shorter
                // than the cursor's row count.
                if(t != null)
                    ret.add(t);
                else
                    Log.e(TAG, "%s readObject fail data = %s", tableName, base64);
                cursor.moveToNext();
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, e);
        }
        finally
        {
            // A failure on close is only logged, so the list built so far is still returned.
            try
            {
                if(cursor != null)
                    cursor.close();
            }
            catch(Throwable e)
            {
                Log.e(TAG, e);
            }
        }
        return ret;
    }

    private static final String TAG = "SqlLiteOutOrderManager";
    private final static String names = "id, data, state, orderTime, orderId";

    /**
     * The starting value of 1 is replaced by init() in the constructor.
     */
    private long currentID = 1;
    private final String tableName;

    ////////////////////////////////
    // implements DataDB<OutOrderInfo>

    @Override
    public void saveDB()
    {}


    @Override
    public void close()
    {

    }

    @Override
    public OutOrderInfo findById(long id)
    {
        return null;
    }

    @Override
    public OutOrderInfo[] listAll()
    {
        // There is no ORDER BY, so rows come back in whatever order the database returns them.
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public void loadDB()
    {

    }

    @Override
    public void markSave()
    {

    }

    @Override
    public boolean save()
    {
        return false;
    }

    @Override
    public void removeAll(String[] ids)
    {
        // A null or empty array does nothing. The values are matched against the orderId column,
        // not id.
        if(ids != null && ids.length > 0)
        {
            // If one delete throws, the loop stops, but commitTransaction still runs in finally,
            // so the deletes that ran before it are kept.
            beginTransaction();
            try
            {
                for(int i=0; i<ids.length; i++)
                {
                    db.execSQL("DELETE FROM " + tableName + " WHERE orderId=?", ids[i]);
                }
            }
            catch(Throwable e)
            {
                Log.e(TAG, e);
            }
            finally
            {
                commitTransaction();
            }
        }
    }
    @Override
    public void setCurrentID(long id)
    {

    }

    @Override
    public OutOrderInfo[] listOrder(long pid)
    {
        // The pid argument is matched against the id column, which add fills from order.getPid().
        return listAllArray("SELECT data FROM " + tableName + " WHERE id=" + pid);
    }

    @Override
    public OutOrderInfo[] list(long startTime, long endTime, int start, int size, int state)
    {
        // Both time bounds are inclusive, and state -1 means any state. With start=20 and size=10,
        // the method returns the 21st to 30th matching rows, and unLockRead runs in finally even
        // when the query throws.
        lockRead();
        try
        {
            if(state == -1)
            {
                return listAllArray("SELECT data FROM " + tableName + " WHERE " +
                        "orderTime>=" + startTime + " AND " +
                        "orderTime<=" + endTime + " LIMIT " + size + " OFFSET " + start);

            }
            else
            {
                return listAllArray("SELECT data FROM " + tableName + " WHERE " +
                        "orderTime>=" + startTime + " AND " +
                        "orderTime<=" + endTime + " AND " +
                        "state=" + state + " LIMIT " + size + " OFFSET " + start);
            }
        }
        finally
        {
            unLockRead();
        }
    }

    @Override
    public int count(long startTime, long endTime, int state)
    {
        // This uses the same filter as the paged list, including -1 for any state, and the count
        // is narrowed to int.
        if(state == -1)
        {
            return (int)db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE " +
                    "orderTime>=" + startTime + " AND " +
                    "orderTime<=" + endTime);
        }
        else
        {
            return (int)db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE " +
                    "orderTime>=" + startTime + " AND " +
                    "orderTime<=" + endTime + " AND " +
                    "state=" + state);
        }
    }

    @Override
    public void remove(long startTime, long endTime, int start, int size, int state)
    {
        // The filter matches list(startTime, endTime, start, size, state), and LIMIT/OFFSET choose
        // which of the matching rows are deleted.
        if(state == -1)
        {
            db.execSQL("DELETE FROM " + tableName + " WHERE " +
                    "orderTime>=" + startTime + " AND " +
                    "orderTime<=" + endTime + " LIMIT " + size + " OFFSET " + start);
        }
        else
        {
            db.execSQL("DELETE FROM " + tableName + " WHERE " +
                    "orderTime>=" + startTime + " AND " +
                    "orderTime<=" + endTime + " AND " +
                    "state=" + state + " LIMIT " + size + " OFFSET " + start);
        }
    }

    @Override
    public void remove(long startTime, long endTime)
    {
        // Every row with orderTime inside the inclusive range is deleted, whatever its state.
        db.execSQL("DELETE FROM " + tableName + " WHERE " +
                "orderTime>=" + startTime + " AND " +
                "orderTime<=" + endTime);
    }

    @Override
    public OutOrderInfo[] list(long startTime, long endTime)
    {
        String sql = "SELECT data FROM " + tableName + " WHERE orderTime>=" + startTime + " AND orderTime<=" + endTime;
        return listAllArray(sql);
    }

    @Override
    public OutOrderInfo[] list(int start, int size)
    {
        // This pages over the whole table with no time or state filter.
        return listAllArray("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + start);
    }

    @Override
    public void clearData(long startTime, long endTime)
    {
        // This runs the same DELETE as remove(startTime, endTime).
        db.execSQL("DELETE FROM " + tableName + " WHERE orderTime>=" + startTime + " AND orderTime<=" + endTime);
    }

    @Override
    public void remove(OutOrderInfo order)
    {
        if(order != null)
        {
            // A null order is ignored. The row is found by pid in the id column.
            db.execSQL("DELETE FROM " + tableName + " WHERE id=?", order.getPid());
        }
    }

    @Override
    public void removeAll(Saveable[] objs)
    {
        if(objs != null && objs.length > 0)
        {
            // Each element is cast to OutOrderInfo, so an element of another type throws. That
            // stops the loop, but the deletes made before it are still committed in finally.
            beginTransaction();
            try
            {
                for(int i=0; i<objs.length; i++)
                {
                    remove((OutOrderInfo)objs[i]);
                }
            }
            catch(Throwable e)
            {
                Log.e(TAG, e);
            }
            finally
            {
                commitTransaction();
            }
        }
    }

    @Override
    public void clearMemory()
    {

    }

    @Override
    public long nextId()
    {
        // Post-increment returns the current value and then advances it; for example, 42 is
        // returned and the next call gets 43.
        return currentID++;
    }

    @Override
    public void initCurrentId()
    {
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
    }


    @Override
    public int size()
    {
        return (int)db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }
    /**
     * Only data and state are rewritten, so orderTime and orderId keep the values set by add. If
     * no row has this pid, nothing changes, and exceptions are only logged.
     */
    @Override
    public void save(OutOrderInfo order)
    {
        if(order != null)
        {
            try
            {
                db.execSQL("UPDATE " + tableName + " SET data=?, state=? " + " WHERE id=?", order.toBase64WithVersion(getVersion()), order.getState(), order.getPid());
            }
            catch(Throwable e)
            {
                Log.e(TAG, e);
            }
        }
    }
    @Override
    public OutOrderInfo findByOrderId(String orderId)
    {
        OutOrderInfo info = null;
        // An empty orderId, or one that contains a space, returns null without running a query.
        if(!StringTool.isEmpty(orderId) && orderId.indexOf(' ') < 0)
        {
            // double quotes inside the value are doubled so it stays one string literal
            ArrayList<OutOrderInfo> orders = listAll("SELECT data FROM " + tableName + " WHERE orderId=\"" + orderId.replace("\"", "\"\"") + "\"");
            if(orders != null && orders.size() > 0)
            {
                // When several rows share the orderId, the last one the query returns is chosen.
                info = orders.get(orders.size()-1);
            }
        }
        return info;
    }
}
