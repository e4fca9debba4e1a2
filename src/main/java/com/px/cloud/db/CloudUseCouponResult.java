/*
 * Carries a result made of a numeric code, a message and a nested UseCouponInfo payload, and moves
 * it through binary streams and JSON the same way the other Saveable records do. The payload is
 * written with writeSaveable and read back with UseCouponInfo.READER.readCheckObject. The
 * versioned pair passes the format number on to both helpers so that both sides stay in step.
 * Failures come back as false or null rather than as exceptions.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudUseCouponResult extends Saveable<CloudUseCouponResult>
{

    public static final CloudUseCouponResult READER = new CloudUseCouponResult();

    private int code = 0;
    private String msg = "";
    /**
     * Has no initializer, so it stays null until a read or setData fills it; it is handed as it is
     * to writeSaveable and put.
     */
    private UseCouponInfo data;

    public CloudUseCouponResult()
    {

    }

    @Override
    public CloudUseCouponResult newObject()
    {
        return new CloudUseCouponResult();
    }

    @Override
    public CloudUseCouponResult[] newArray(int num)
    {
        return new CloudUseCouponResult[num];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            dout.writeInt(code);
            dout.writeUTF(msg);
            // The payload goes last, after code and msg, which is the order the read methods
            // consume.
            this.writeSaveable(dout, data);

            return true;
        }
        catch(Throwable e)
        {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version)
    {
        try
        {
            dout.writeInt(code);
            dout.writeUTF(msg);
            // The version is passed on so that the nested record picks its own layout for the same
            // format number.
            this.writeSaveable(dout, data, version);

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
            code = din.readInt();
            msg = din.readUTF();
            // Reads in the order the writer used: code, msg, then the nested payload.
            data = UseCouponInfo.READER.readCheckObject(din);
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
            code = din.readInt();
            msg = din.readUTF();
            data = UseCouponInfo.READER.readCheckObject(din, version);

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
            code = din.readInt("code");
            msg = din.readUTF("msg");
            // Parses the "data" entry with UseCouponInfo.READER as the reader, which pairs with
            // put("data", data) in write(JsonObject).
            data = din.readSaveable("data", UseCouponInfo.READER);
        }
        catch(Throwable e)
        {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("code", code);
            dout.put("msg", msg);
            dout.put("data", data);
        }
        catch(Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public UseCouponInfo getData()
    {
        return data;
    }

    public void setData(UseCouponInfo data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        // A null payload shows up as "null", because StringBuilder.append does that for a null
        // object.
        final StringBuilder sb = new StringBuilder("CloudUseCouponResult{");
        sb.append("code=").append(code);
        sb.append(", msg=").append(msg);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
