/*
 * Records the sold-out state of one item: id, name, a sold-out name, count and remaining quantity,
 * a long time value and a state code. It travels through Saveable binary streams and as JsonObject
 * output. The protocol-aware pair divides count and remain by 100 for protocol below 19 and sends
 * the state only above 47, so both sides need the same protocol number.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SoldOutInfo extends Saveable<SoldOutInfo>
{
    
    /**
     * Shared instance whose newObject and newArray yield fresh SoldOutInfo objects and SoldOutInfo
     * arrays.
     */
    public static final SoldOutInfo READER=new SoldOutInfo();
    
    private String id="";
    private String name="";
    private String soldOutName="";
    /**
     * Count and remain are held at full scale, and only the protocol-aware binary methods rescale
     * them, for protocol below 19.
     */
    private int soldOutCount=0;
    private int soldOutRemain=0;
    private long soldOutTime=0;
    private int soldOutState=0;
    
    public SoldOutInfo()
    {
        
    }
    
    /**
     * Sets every field at once, whereas the no-arg constructor leaves strings empty and numbers at
     * zero.
     */
    public SoldOutInfo(String id,String name,String soldOutName,int soldOutCount,int soldOutRemain,long soldOutTime,int soldOutState)
    {
        this.id=id;
        this.name=name;
        this.soldOutName=soldOutName;
        this.soldOutCount=soldOutCount;
        this.soldOutRemain=soldOutRemain;
        this.soldOutTime=soldOutTime;
        this.soldOutState=soldOutState;
    }

    @Override
    public SoldOutInfo newObject()
    {
        return new SoldOutInfo();
    }

    @Override
    public SoldOutInfo[] newArray(int count)
    {
        return new SoldOutInfo[count];
    }

    /**
     * Writes all seven fields in declaration order with no rescaling, and read(in) consumes the
     * same sequence.
     */
    @Override
    public boolean write(DataOutput out)
    {
        boolean rv=false;
        try
        {
            out.writeUTF(id);
            out.writeUTF(name);
            out.writeUTF(soldOutName);
            out.writeInt(soldOutCount);
            out.writeInt(soldOutRemain);
            out.writeLong(soldOutTime);
            out.writeInt(soldOutState);
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    @Override
    public boolean write(DataOutput out,int protocol)
    {
        boolean rv=false;
        try
        {
            out.writeUTF(id);
            out.writeUTF(name);
            out.writeUTF(soldOutName);
            // For protocol below 19, count and remain are divided by 100 with integer truncation.
            // A count of 250 goes out as 2, and 99 goes out as 0.
            if(protocol<19)
            {
                out.writeInt(soldOutCount/100);
                out.writeInt(soldOutRemain/100);
            }
            else
            {
                out.writeInt(soldOutCount);
                out.writeInt(soldOutRemain);
            }
            out.writeLong(soldOutTime);
            // Only protocols above 47 receive the state; for 47 or less the record ends with the
            // time.
            if(protocol>47)
            {
                out.writeInt(soldOutState);
            }
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    @Override
    public boolean read(DataInput in)
    {
        boolean rv=false;
        try
        {
            id=in.readUTF();
            name=in.readUTF();
            soldOutName=in.readUTF();
            soldOutCount=in.readInt();
            soldOutRemain=in.readInt();
            soldOutTime=in.readLong();
            soldOutState=in.readInt();
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Reads in the same order as write(out, protocol). The rescale happens after soldOutTime is
     * read, but it only touches the two counts.
     */
    @Override
    public boolean read(DataInput in,int protocol)
    {
        boolean rv=false;
        try
        {
            id=in.readUTF();
            name=in.readUTF();
            soldOutName=in.readUTF();
            soldOutCount=in.readInt();
            soldOutRemain=in.readInt();
            soldOutTime=in.readLong();
            // Reverses the division by multiplying by 100, so a 2 received becomes 200. A count of
            // 250 written under protocol 18 therefore comes back as 200, not 250.
            if(protocol<19)
            {
                soldOutRemain*=100;
                soldOutCount*=100;
            }
            // For protocol 47 or less the state is not on the stream and keeps its current value,
            // which is zero on a fresh instance.
            if(protocol>47)
            {
                soldOutState=in.readInt();
            }
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Puts all seven fields under their field names with no protocol scaling. It returns out, or
     * null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject out)
    {
        JsonObject rv=out;
        try
        {
            out.put("id",id);
            out.put("name",name);
            out.put("soldOutName",soldOutName);
            out.put("soldOutCount",soldOutCount);
            out.put("soldOutRemain",soldOutRemain);
            out.put("soldOutTime",soldOutTime);
            out.put("soldOutState",soldOutState);
        }
        catch (Throwable e)
        {
            rv=null;
        }
        return rv;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id=id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public String getSoldOutName()
    {
        return soldOutName;
    }

    public void setSoldOutName(String soldOutName)
    {
        this.soldOutName=soldOutName;
    }

    public int getSoldOutCount()
    {
        return soldOutCount;
    }

    public void setSoldOutCount(int soldOutCount)
    {
        this.soldOutCount=soldOutCount;
    }

    public int getSoldOutRemain()
    {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain)
    {
        this.soldOutRemain=soldOutRemain;
    }

    public long getSoldOutTime()
    {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime)
    {
        this.soldOutTime=soldOutTime;
    }

    public int getSoldOutState()
    {
        return soldOutState;
    }

    public void setSoldOutState(int soldOutState)
    {
        this.soldOutState=soldOutState;
    }

}
