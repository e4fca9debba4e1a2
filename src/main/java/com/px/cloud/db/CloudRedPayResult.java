/*
 * Holds a payment result record (amount, start time, bill id, type, source and hotel id) and
 * serializes it to a binary stream and to JSON. In binary form the values go out as two longs,
 * three UTF strings and a long, and read takes them back in that same sequence. The JSON keys
 * match the field names one for one. READER is the prototype for newObject and newArray.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudRedPayResult extends Saveable<CloudRedPayResult>
{
    /**
     * Prototype instance; callers create real records through its newObject.
     */
    public static final CloudRedPayResult READER = new CloudRedPayResult();

    private long amount = 0;//红包总额
    /**
     * Stored as a plain long with no unit enforced here; whatever a caller sets is written
     * unchanged.
     */
    private long begintime = 0;
    private String billid = "";
    /**
     * Kept as a String, so the type code travels through writeUTF and readUTF as text rather than
     * as a number.
     */
    private String type = "";//红包类型型(0帐内1帐外2)
    private String src = "";
    private long hotelid = 0;

    @Override
    public CloudRedPayResult newObject()
    {
        return new CloudRedPayResult();
    }

    @Override
    public CloudRedPayResult[] newArray(int len)
    {
        return new CloudRedPayResult[len];
    }


    /**
     * Returns true only after all six values are written; any Throwable gives false and may leave
     * a partial record in dout.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        try
        {
            dout.writeLong(amount);
            dout.writeLong(begintime);
            dout.writeUTF(billid);
            dout.writeUTF(type);
            dout.writeUTF(src);
            // hotelid is written last; a new field must take the same position in read, or every
            // later value would be read from the wrong bytes.
            dout.writeLong(hotelid);
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Assigns each field as it is read, so a failure part way leaves earlier fields new and later
     * ones old, and the method returns false.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        try
        {
            amount = din.readLong();
            begintime = din.readLong();
            billid = din.readUTF();
            type = din.readUTF();
            src = din.readUTF();
            hotelid = din.readLong();
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Returns din when all six keys read without error, and null otherwise; fields read before the
     * failing key keep their new values.
     */
    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            amount = din.readLong("amount");
            begintime = din.readLong("begintime");
            billid = din.readUTF("billid");
            type = din.readUTF("type");
            src = din.readUTF("src");
            hotelid = din.readLong("hotelid");
        }
        catch (Throwable e)
        {
            din = null;
        }
        return din;
    }

    /**
     * Returns dout with six keys added, or null if a put throws; any keys added before the failure
     * stay in dout.
     */
    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("amount", amount);
            dout.put("begintime", begintime);
            dout.put("billid", billid);
            dout.put("type", type);
            dout.put("src", src);
            dout.put("hotelid", hotelid);
        }
        catch (Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public long getAmount()
    {
        return amount;
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public long getBegintime()
    {
        return begintime;
    }

    public void setBegintime(long begintime)
    {
        this.begintime = begintime;
    }

    public String getBillid()
    {
        return billid;
    }

    public void setBillid(String billid)
    {
        this.billid = billid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSrc()
    {
        return src;
    }

    public void setSrc(String src)
    {
        this.src = src;
    }

    public long getHotelid()
    {
        return hotelid;
    }

    public void setHotelid(long hotelid)
    {
        this.hotelid = hotelid;
    }

    /**
     * Lists every field in write order; strings appear unquoted, so an empty billid shows as
     * "billid=," in the output.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudRedPayResult{");
        sb.append("amount=").append(amount);
        sb.append(", begintime=").append(begintime);
        sb.append(", billid=").append(billid);
        sb.append(", type=").append(type);
        sb.append(", src=").append(src);
        sb.append(", hotelid=").append(hotelid);
        sb.append('}');
        return sb.toString();
    }
}
