/*
 * Holds a single code string and copies it to and from a binary stream and a JSON object through
 * the Saveable read and write overrides. READER is a prototype instance whose newObject and
 * newArray create fresh instances and typed arrays.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudPrintFood extends Saveable<CloudPrintFood>
{
    public static final CloudPrintFood READER = new CloudPrintFood();

    /**
     * Starts as an empty string, so a new instance has a code to write before any read or setCode
     * call.
     */
    private String  code = "";


    @Override
    public CloudPrintFood newObject()
    {
        return new CloudPrintFood();
    }

    @Override
    public CloudPrintFood[] newArray(int len)
    {
        return new CloudPrintFood[len];
    }


    /**
     * Returns true only once writeUTF completes; any Throwable is caught and reported as false, so
     * callers check the result instead of catching.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        try
        {
            dout.writeUTF(code);
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Mirrors write by reading one UTF string. On failure, code keeps its previous value and the
     * result is false.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        try
        {
            code = din.readUTF();
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Returns the same JsonObject on success, or null if reading the "code" key throws; callers
     * test for null to detect failure.
     */
    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            code = din.readUTF("code");
        }
        catch (Throwable e)
        {
            din = null;
        }
        return din;
    }

    /**
     * Returns dout with "code" set, or null if the put throws.
     */
    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("code", code);
        }
        catch (Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }


    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudPrintFood{");
        sb.append("code=").append(code);
        sb.append('}');
        return sb.toString();
    }
}
