/*
 * Holds one record of twelve fields keyed by its table code: four strings, a head count, a money
 * total, two timestamps, a numeric id and three id strings. The Saveable overrides turn it into a
 * binary stream or a JSON object and back. The unversioned binary pair writes and reads all twelve
 * fields in one fixed order. The versioned pair leaves out id below format 49 and the three id
 * strings below 52, so a writer and a reader must agree on the version number. The binary methods
 * report failure as false and the JSON methods report it as a null return, so none of them throws.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudTableState extends Saveable<CloudTableState>
{
    /**
     * Shared instance that generic code uses through newObject and newArray to get fresh objects
     * and arrays. Read data into those fresh objects rather than into this one, because its fields
     * are shared by every user.
     */
    public static final CloudTableState READER = new CloudTableState();

    /**
     * Every string starts empty rather than null, so a fresh object can be written at once.
     */
    private String hotelinfoname = "";
    private String dinnertablecode = "";
    private String dinnertablename = "";
    private String area = "";
    private int persionnum = 0;
    private double totalmoney = 0.0;
    private long startTime = 0;
    private long orderTime = 0;
    private long id = 0;
    private String openerId = "";
    private String orderId = "";
    private String billId = "";

    public CloudTableState()
    {
    }

    @Override
    public CloudTableState newObject()
    {
        return new CloudTableState();
    }

    @Override
    public CloudTableState[] newArray(int num)
    {
        return new CloudTableState[num];
    }

    @Override
    public boolean idEqual(String id)
    {
        // Matches on dinnertablecode, not on the numeric id field. The match is exact and
        // case-sensitive, and a null argument gives false.
        return this.dinnertablecode.equals(id);
    }


    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // The order of these writes is the wire layout; read(DataInput) must consume the
            // fields in exactly the same order.
            dout.writeUTF(hotelinfoname);
            dout.writeUTF(dinnertablecode);
            dout.writeUTF(dinnertablename);
            dout.writeUTF(area);
            dout.writeInt(persionnum);
            dout.writeDouble(totalmoney);
            dout.writeLong(startTime);
            dout.writeLong(orderTime);
            dout.writeLong(id);
            dout.writeUTF(openerId);
            dout.writeUTF(orderId);
            dout.writeUTF(billId);
            return true;
        }
        catch(Throwable e)
        {
        }
        // Reached only when a write throws; anything written before the failure stays in the
        // stream.
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version)
    {
        try
        {
            dout.writeUTF(hotelinfoname);
            dout.writeUTF(dinnertablecode);
            dout.writeUTF(dinnertablename);
            dout.writeUTF(area);
            dout.writeInt(persionnum);
            dout.writeDouble(totalmoney);
            dout.writeLong(startTime);
            dout.writeLong(orderTime);
            // Example: version 50 writes id but not the three id strings; version 48 writes
            // neither; version 52 writes all twelve, the same as the unversioned write.
            if(version > 48)
            {
                dout.writeLong(id);
            }
            if(version > 51)
            {
                dout.writeUTF(openerId);
                dout.writeUTF(orderId);
                dout.writeUTF(billId);
            }
            return true;
        }
        catch(Throwable e)
        {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try
        {
            // Expects all twelve fields, so it matches only data from the unversioned write or
            // from a versioned write above 51. On a throw, the fields already read keep their new
            // values.
            hotelinfoname = din.readUTF();
            dinnertablecode = din.readUTF();
            dinnertablename = din.readUTF();
            area = din.readUTF();
            persionnum = din.readInt();
            totalmoney = din.readDouble();
            startTime = din.readLong();
            orderTime = din.readLong();
            id = din.readLong();
            openerId = din.readUTF();
            orderId = din.readUTF();
            billId = din.readUTF();
            return true;
        }
        catch(Throwable e)
        {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version)
    {
        try
        {
            hotelinfoname = din.readUTF();
            dinnertablecode = din.readUTF();
            dinnertablename = din.readUTF();
            area = din.readUTF();
            persionnum = din.readInt();
            totalmoney = din.readDouble();
            startTime = din.readLong();
            orderTime = din.readLong();
            // The fields that are skipped keep whatever this object held, which on an object from
            // newObject means the defaults.
            if(version > 48)
            {
                id = din.readLong();
            }
            if(version > 51)
            {
                openerId = din.readUTF();
                orderId = din.readUTF();
                billId = din.readUTF();
            }
            return true;
        }
        catch(Throwable e)
        {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            // The JSON keys are the field names and must match those used in write(JsonObject).
            hotelinfoname = din.readUTF("hotelinfoname");
            dinnertablecode = din.readUTF("dinnertablecode");
            dinnertablename = din.readUTF("dinnertablename");
            area = din.readUTF("area");
            persionnum = din.readInt("persionnum");
            totalmoney = din.readDouble("totalmoney");
            startTime = din.readLong("startTime");
            orderTime = din.readLong("orderTime");
            this.id = din.readLong("id");
            this.openerId = din.readUTF("openerId");
            this.orderId = din.readUTF("orderId");
            this.billId = din.readUTF("billId");
        }
        catch(Throwable e)
        {
            // A null return tells the caller the parse failed; the fields assigned before the
            // failure are not reset.
            din = null;
        }
        // On success this is the same object that was passed in.
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            // The same twelve keys, in the same order as read(JsonObject) expects them.
            dout.put("hotelinfoname", hotelinfoname);
            dout.put("dinnertablecode", dinnertablecode);
            dout.put("dinnertablename", dinnertablename);
            dout.put("area", area);
            dout.put("persionnum", persionnum);
            dout.put("totalmoney", totalmoney);
            dout.put("startTime", startTime);
            dout.put("orderTime", orderTime);
            dout.put("id", this.id);
            dout.put("openerId", this.openerId);
            dout.put("orderId", this.orderId);
            dout.put("billId", this.billId);
        }
        catch(Throwable e)
        {
            dout = null;
        }
        return dout;
    }


    public String getHotelinfoname()
    {
        return hotelinfoname;
    }

    public void setHotelinfoname(String hotelinfoname)
    {
        this.hotelinfoname = hotelinfoname;
    }

    public String getDinnertablecode()
    {
        return dinnertablecode;
    }

    public void setDinnertablecode(String dinnertablecode)
    {
        this.dinnertablecode = dinnertablecode;
    }

    public String getDinnertablename()
    {
        return dinnertablename;
    }

    public void setDinnertablename(String dinnertablename)
    {
        this.dinnertablename = dinnertablename;
    }

    public String getArea()
    {
        return area;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public int getPersionnum()
    {
        return persionnum;
    }

    public void setPersionnum(int persionnum)
    {
        this.persionnum = persionnum;
    }

    public double getTotalmoney()
    {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney)
    {
        this.totalmoney = totalmoney;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getOrderTime()
    {
        return orderTime;
    }

    public void setOrderTime(long orderTime)
    {
        this.orderTime = orderTime;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getOpenerId()
    {
        return openerId;
    }

    public void setOpenerId(String openerId)
    {
        this.openerId = openerId;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getBillId()
    {
        return billId;
    }

    public void setBillId(String billId)
    {
        this.billId = billId;
    }
}
