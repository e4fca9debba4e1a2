/*
 * Holds one dining table's settings and live status, and converts it to and from a binary stream,
 * a version-gated binary stream and a JSON object. Both binary writers emit the fields in one
 * fixed order, and the matching readers consume them in that same order, so a new field must go at
 * the end of all four methods and, in the versioned pair, behind a new version check. The area,
 * lock, order and event flag live only in memory and are left out of every form. READER is a
 * shared instance used to decode tables, and newObject and newArray return fresh Table instances
 * for the Saveable base.
 */
package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.Session;
import com.px.db.Commission;
import com.px.order.ServerOrder;

/**
 * 台位信息实体类
 *
 */
public class Table extends Saveable<Table>
{
    public static final int TYPE_REOPT = 9999; // 此类台位的ID为原台位ID加上 -反结
    /**
     * Valid state codes are 0 to 4, and each code is also the index of its label in states, so a
     * new state needs a new label at the same position.
     */
    public static final int STATE_FREE = 0, STATE_OPEN = 1, STATE_ORDER = 2, STATE_PRE_PRINT = 3, STATE_BILL = 4;
    public static final String[] states = {"空闲", "已开台", "已下单", "预打印", "已结账"};

    /**
     * Latest stream layout version: the versioned read and write include every field only for
     * versions above 72, which this value is.
     */
    public static final int VERSION = 73;

    /**
     * Shared instance through which tables are decoded, e.g. Table.READER.readBase64 in the
     * handler, rather than a table in its own right.
     */
    public static final Table READER = new Table();

    // *************************************************************************************************************
    private Area area;

    private String sortId = "";
    private String name = "";
    private String displayName = "";
    private String waiter = "";
    private String waiterId = "";
    private String memo = "";
    /**
     * Holds one of the STATE_ constants; getStateString maps it to a label.
     */
    private int state = 0;
    private int number = 0;
    /**
     * getTypeString shows 0 as hall and any other value as private room; TYPE_REOPT marks a
     * reopened copy.
     */
    private int type = 0;
    /**
     * getUseStateString treats 0 as in use and any other value as disabled.
     */
    private int useState = 0;
    private long startTime = 0;
    private int real = 0;
    private int option = 0;
    private int minMoney = 0;

    private Commission commission; // 提成模板

    private TableLock lock; // not save
    private ServerOrder order;

    private long id = 0;
    private long serviceChargeId = 0;

    /**
     * Kept only in memory and defaults to true; nothing in this class reads it except its getter.
     */
    private boolean needSendEvent = true; // 当前对象是否需要发送事件

    @Override
    public Table newObject()
    {
        return new Table();
    }

    @Override
    public Table[] newArray(int size)
    {
        return new Table[size];
    }

    public String getStateString()
    {
        return getStateString(state);
    }

    public static String getStateString(int state)
    {
        // An out-of-range code produces an error label with the number appended, e.g. 7 yields
        // "错误状态7" and -1 yields "错误状态-1", so callers never get an exception.
        return ((state >= 0) && (state < states.length)) ? states[state] : ("错误状态" + state);
    }

    public String getTypeString()
    {
        return (type == 0) ? "大厅" : "包间";
    }

    public String getUseStateString()
    {
        return (useState == 0) ? "正常" : "停用";
    }

    public String getRealId()
    {
        String oid = sortId;
        // Strips the three-character suffix "-反结" only for TYPE_REOPT tables, e.g. "A01-反结"
        // becomes "A01"; any other table, or a sort id without the suffix, is returned unchanged,
        // including a null sort id.
        if ((type == TYPE_REOPT) && (oid != null) && oid.endsWith("-反结"))
        {
            oid = oid.substring(0, oid.length() - 3);
        }
        return oid;
    }

    public boolean checkLock(Session session)
    {
        // Allowed when nobody holds the lock or when the holder's session is the same client as
        // the caller; a lock whose session is null denies everyone.
        return (lock == null) || ((lock.getSession() != null) && lock.getSession().isSameClient(session));
    }

    // *************************************************************************************************************
    @Override
    public boolean write(DataOutput dout)
    {
        // The unversioned layout writes all seventeen fields in the order read(DataInput) expects;
        // any exception is swallowed and reported as false, and fields written before the failure
        // stay in the stream.
        boolean result = false;
        try
        {
            dout.writeUTF(sortId);
            dout.writeUTF(name);
            dout.writeUTF(displayName);
            dout.writeUTF(waiter);
            dout.writeUTF(memo);
            dout.writeInt(state);
            dout.writeInt(number);
            dout.writeInt(type);
            dout.writeInt(useState);
            dout.writeLong(startTime);
            dout.writeInt(real);
            dout.writeInt(option);
            // The commission template goes through the Saveable helper, so its own encoding sits
            // between option and minMoney.
            writeSaveable(dout, commission);
            dout.writeInt(minMoney);
            dout.writeLong(id);
            dout.writeLong(serviceChargeId);
            // waiterId comes last in the stream, after the numeric ids, matching where read places
            // it.
            dout.writeUTF(waiterId);

            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    @Override
    public boolean write(DataOutput dout, int version)
    {
        // Writes the first twelve fields for any version, then each later field only when the
        // version exceeds its threshold; e.g. version 30 adds commission, minMoney and id but
        // stops before serviceChargeId and waiterId. The reader must be given the same version or
        // the stream will be misread.
        boolean result = false;
        try
        {
            dout.writeUTF(sortId);
            dout.writeUTF(name);
            dout.writeUTF(displayName);
            dout.writeUTF(waiter);
            dout.writeUTF(memo);
            dout.writeInt(state);
            dout.writeInt(number);
            dout.writeInt(type);
            dout.writeInt(useState);
            dout.writeLong(startTime);
            dout.writeInt(real);
            dout.writeInt(option);

            if (version > 18)
            {
                // The version is passed on so the nested commission layout matches the table's.
                writeSaveable(dout, commission, version);
            }

            if (version > 22)
            {
                dout.writeInt(minMoney);
            }

            if (version > 27)
            {
                dout.writeLong(id);
            }

            if (version > 43)
            {
                dout.writeLong(serviceChargeId);
            }

            if (version > 72)
            {
                dout.writeUTF(waiterId);
            }

            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din)
    {
        boolean result = false;
        try
        {
            // Reads in exactly the order write(DataOutput) wrote; on a short or malformed stream
            // it returns false, with the fields read so far already assigned and the rest keeping
            // their previous values.
            sortId = din.readUTF();
            name = din.readUTF();
            displayName = din.readUTF();
            waiter = din.readUTF();
            memo = din.readUTF();
            state = din.readInt();
            number = din.readInt();
            type = din.readInt();
            useState = din.readInt();
            startTime = din.readLong();
            real = din.readInt();
            option = din.readInt();
            // Decoded through Commission's shared reader, the counterpart of writeSaveable in
            // write.
            commission = Commission.READER.readCheckObject(din);
            minMoney = din.readInt();
            id = din.readLong();
            serviceChargeId = din.readLong();
            waiterId = din.readUTF();

            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din, int version)
    {
        boolean result = false;
        try
        {
            // A field whose threshold the version does not exceed is not read and keeps its
            // current value, which on a fresh instance is the default; e.g. version 20 reads
            // commission but leaves minMoney, id, serviceChargeId and waiterId untouched.
            sortId = din.readUTF();
            name = din.readUTF();
            displayName = din.readUTF();
            waiter = din.readUTF();
            memo = din.readUTF();
            state = din.readInt();
            number = din.readInt();
            type = din.readInt();
            useState = din.readInt();
            startTime = din.readLong();
            real = din.readInt();
            option = din.readInt();

            if (version > 18)
            {
                commission = Commission.READER.readCheckObject(din, version);
            }

            if (version > 22)
            {
                minMoney = din.readInt();
            }

            if (version > 27)
            {
                id = din.readLong();
            }

            if (version > 43)
            {
                serviceChargeId = din.readLong();
            }

            if (version > 72)
            {
                waiterId = din.readUTF();
            }

            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }


    // *************************************************************************************************************
    public String getSortId()
    {
        return sortId;
    }

    public void setSortId(String sortId)
    {
        this.sortId = sortId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getWaiter()
    {
        return waiter;
    }

    public void setWaiter(String waiter)
    {
        this.waiter = waiter;
    }

    public String getWaiterId()
    {
        return waiterId;
    }

    public void setWaiterId(String waiterId)
    {
        this.waiterId = waiterId;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getUseState()
    {
        return useState;
    }

    public void setUseState(int useState)
    {
        this.useState = useState;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public int getReal()
    {
        return real;
    }

    public void setReal(int real)
    {
        this.real = real;
    }

    public int getOption()
    {
        return option;
    }

    public void setOption(int option)
    {
        this.option = option;
    }

    public Commission getCommission()
    {
        return commission;
    }

    public void setCommission(Commission commission)
    {
        this.commission = commission;
    }

    public int getMinMoney()
    {
        return minMoney;
    }

    public void setMinMoney(int minMoney)
    {
        this.minMoney = minMoney;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        // TableHandler's readTable sets this from the numeric value of the sort id.
        this.id = id;
    }

    public long getServiceChargeId()
    {
        return serviceChargeId;
    }

    public void setServiceChargeId(long serviceChargeId)
    {
        this.serviceChargeId = serviceChargeId;
    }

    public Area getArea()
    {
        // TableHandler's list reads the area name through this when its rows carry the area.
        return area;
    }

    public void setArea(Area area)
    {
        this.area = area;
    }

    public TableLock getLock()
    {
        return lock;
    }

    public void setLock(TableLock lock)
    {
        // TableHandler installs a new lock here on a first lock request and passes null to release
        // it.
        this.lock = lock;
    }

    public ServerOrder getOrder()
    {
        return order;
    }

    public void setOrder(ServerOrder order)
    {
        this.order = order;
        // Links the order back to this table so each side can reach the other; passing null only
        // clears this side and leaves the previous order's table reference as it was.
        if (order != null)
        {
            order.setTable(this);
        }
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        // Keys match the field names. waiterId follows waiter here instead of coming last, and the
        // area, lock, order and event flag are left out. If any put throws, null is returned
        // instead of the partly filled object.
        try
        {
            dout.put("sortId", sortId);
            dout.put("name", name);
            dout.put("displayName", displayName);
            dout.put("waiter", waiter);
            dout.put("waiterId", waiterId);
            dout.put("memo", memo);
            dout.put("state", state);
            dout.put("number", number);
            dout.put("type", type);
            dout.put("useState", useState);
            dout.put("startTime", startTime);
            dout.put("real", real);
            dout.put("option", option);
            dout.put("commission", commission);
            dout.put("minMoney", minMoney);
            dout.put("id", id);
            dout.put("serviceChargeId", serviceChargeId);
        }
        catch (Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public void setNeedSendEvent(boolean needSendEvent)
    {
        this.needSendEvent = needSendEvent;
    }

    public boolean isNeedSendEvent()
    {
        return needSendEvent;
    }
}
