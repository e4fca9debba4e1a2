/*
 * Pairs an integer type with a count. The binary form is two ints, type first, eight bytes in all.
 * JSON output stores type under both "type" and "deviceType". JSON input prefers "type" and falls
 * back to "deviceType", so objects written with either key layout load. Binary failures return
 * false; JSON failures return null.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Saveable;

public class TypeNum extends Saveable<TypeNum>
{
    public final static TypeNum READER = new TypeNum();
    
    private int type = 0;
    private int count = 0;
    
    public TypeNum()
    {
    }

    public TypeNum(int type, int count)
    {
        this.type = type;
        this.count = count;
    }

    @Override
    public TypeNum newObject()
    {
        return new TypeNum();
    }

    @Override
    public TypeNum[] newArray(int size)
    {
        return new TypeNum[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try {
            // Type is written before count, and read must take them in the same order.
            dout.writeInt(type);
            dout.writeInt(count);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try {
            type = din.readInt();
            count = din.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try {
            // Example: for {"deviceType":5,"count":2}, getValue("type") is null, so type becomes 5
            // from "deviceType".
            JsonValue val = din.getValue("type");
            type = val == null ? din.readInt("deviceType") : val.asInt();
            count = din.readInt("count");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try {
            dout.put("type", type);
            // The same value goes under both keys so that a reader looking for either one finds
            // it.
            dout.put("deviceType", type);
            dout.put("count", count);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
