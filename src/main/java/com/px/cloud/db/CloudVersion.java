/*
 * Describes one release with a version label, a description, a timestamp, a size, a crc value and
 * a url. It converts these six fields to and from binary streams and JSON. Its binary read and
 * write have no version branches, so the six fields are written and read in one fixed order.
 * Failures come back as false from the binary methods and as null from the JSON methods. toString
 * prints the timestamp through TimeTool.time3 rather than as a raw number.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudVersion extends Saveable<CloudVersion>
{
    /**
     * Shared instance that generic code uses through newObject and newArray.
     */
    public static final CloudVersion READER = new CloudVersion();

    /**
     * This is a string label held in the record, unrelated to the int format number that the
     * versioned methods of the other records take.
     */
    private String version = "";
    private String desc = "";
    private long time = 0;
    private int size = 0;
    private int crc = 0;
    private String url = "";

    @Override
    public CloudVersion newObject()
    {
        return new CloudVersion();
    }

    @Override
    public CloudVersion[] newArray(int num)
    {
        return new CloudVersion[num];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // The layout is three strings and a long and two ints in between; read(DataInput) must
            // follow the same order.
            dout.writeUTF(version);
            dout.writeUTF(desc);
            dout.writeLong(time);
            dout.writeInt(size);
            dout.writeInt(crc);
            dout.writeUTF(url);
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
            // The six fields are consumed in write order; on a throw, the fields already read keep
            // their values and false is returned.
            version = din.readUTF();
            desc = din.readUTF();
            time = din.readLong();
            size = din.readInt();
            crc = din.readInt();
            url = din.readUTF();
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
            // The JSON keys match those written by write(JsonObject) below.
            version = din.readUTF("version");
            desc = din.readUTF("desc");
            time = din.readLong("time");
            size = din.readInt("size");
            crc = din.readInt("crc");
            url = din.readUTF("url");
        }
        catch(Throwable e)
        {
            // Returning null tells the caller the JSON could not be read.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("version", version);
            dout.put("desc", desc);
            dout.put("time", time);
            dout.put("size", size);
            dout.put("crc", crc);
            dout.put("url", url);
        }
        catch(Throwable e)
        {
            // Returning null tells the caller the JSON could not be built.
            dout = null;
        }
        return dout;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getCrc()
    {
        return crc;
    }

    public void setCrc(int crc)
    {
        this.crc = crc;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("CloudVersion{");
        sb.append("version=").append(version);
        sb.append(", desc=").append(desc);
        // The time is formatted with TimeTool.time3; every other field is appended as it is.
        sb.append(", time=").append(TimeTool.time3(time));
        sb.append(", size=").append(size);
        sb.append(", crc=").append(crc);
        sb.append(", url=").append(url);
        sb.append('}');
        return sb.toString();
    }
}
