/*
 * Stores a group record: id, name, an owning hotelinfoId, two double limits, a remark and an array
 * of CloudPermission entries. It serializes to binary streams and JSON through the Saveable
 * overrides. The scalar fields go first in a fixed order and the permission array goes last.
 * Binary uses writeSaveableArray paired with CloudPermission.READER.readArray, and JSON uses put
 * paired with readSaveableArray. The versioned pair passes the format number on to each array
 * element and has no version branches of its own. Failures come back as false or null, and no
 * constructor is declared, so new groups start from the field initializers.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudUserGroup extends Saveable<CloudUserGroup>
{
    /**
     * Shared instance for generic reading code; read data into objects from newObject, not into
     * this one.
     */
    public static final CloudUserGroup READER = new CloudUserGroup();

    private long id = 0;
    private String groupName = "";
    private long hotelinfoId = 0;
    private double discountLimit = 0.0;
    private double eraseLimit = 0.0;
    private String remark = "";
    /**
     * Has no initializer, so it is null until read or set; it is passed as it is to the array
     * writers.
     */
    private CloudPermission[] modList;

    @Override
    public CloudUserGroup newObject()
    {
        return new CloudUserGroup();
    }

    @Override
    public CloudUserGroup[] newArray(int num)
    {
        return new CloudUserGroup[num];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // The field order here must match read(DataInput) exactly, with the array last.
            dout.writeLong(id);
            dout.writeUTF(groupName);
            dout.writeLong(hotelinfoId);
            dout.writeDouble(discountLimit);
            dout.writeDouble(eraseLimit);
            dout.writeUTF(remark);
            // The array is written after all the scalar fields, so it has to stay last on both
            // sides.
            this.writeSaveableArray(dout, modList);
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
            dout.writeLong(id);
            dout.writeUTF(groupName);
            dout.writeLong(hotelinfoId);
            dout.writeDouble(discountLimit);
            dout.writeDouble(eraseLimit);
            dout.writeUTF(remark);
            // Passes the format number on so that each permission element is written with the
            // matching layout.
            this.writeSaveableArray(dout, modList, version);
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
            id = din.readLong();
            groupName = din.readUTF();
            hotelinfoId = din.readLong();
            discountLimit = din.readDouble();
            eraseLimit = din.readDouble();
            remark = din.readUTF();
            // Builds the element array through CloudPermission.READER, the counterpart of
            // writeSaveableArray above.
            modList = CloudPermission.READER.readArray(din);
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
            id = din.readLong();
            groupName = din.readUTF();
            hotelinfoId = din.readLong();
            discountLimit = din.readDouble();
            eraseLimit = din.readDouble();
            remark = din.readUTF();
            // Uses the same version as the writer so that each element is read with the layout it
            // was written in.
            modList = CloudPermission.READER.readArray(din, version);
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
            id = din.readLong("id");
            groupName = din.readUTF("groupName");
            hotelinfoId = din.readLong("hotelinfoId");
            discountLimit = din.readDouble("discountLimit");
            eraseLimit = din.readDouble("eraseLimit");
            remark = din.readUTF("remark");
            // Reads the "modList" entry as a CloudPermission array, pairing with put("modList",
            // modList) below.
            modList = din.readSaveableArray("modList", CloudPermission.READER);
        }
        catch(Throwable e)
        {
            // A null return signals the failure; the fields parsed before it keep their new
            // values.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("id", id);
            dout.put("groupName", groupName);
            dout.put("hotelinfoId", hotelinfoId);
            dout.put("discountLimit", discountLimit);
            dout.put("eraseLimit", eraseLimit);
            dout.put("remark", remark);
            dout.put("modList", modList);
        }
        catch(Throwable e)
        {
            dout = null;
        }
        return dout;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public long getHotelinfoId()
    {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId)
    {
        this.hotelinfoId = hotelinfoId;
    }

    public double getDiscountLimit()
    {
        return discountLimit;
    }

    public void setDiscountLimit(double discountLimit)
    {
        this.discountLimit = discountLimit;
    }

    public double getEraseLimit()
    {
        return eraseLimit;
    }

    public void setEraseLimit(double eraseLimit)
    {
        this.eraseLimit = eraseLimit;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public CloudPermission[] getModList()
    {
        // Returns the stored array itself, not a copy, so changes made by the caller change this
        // group.
        return modList;
    }

    public void setModList(CloudPermission[] modList)
    {
        // Keeps the caller's array reference rather than a copy.
        this.modList = modList;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("CloudUserGroup{");
        sb.append("id=").append(id);
        sb.append(", groupName=").append(groupName);
        sb.append(", hotelinfoId=").append(hotelinfoId);
        sb.append(", discountLimit=").append(discountLimit);
        sb.append(", eraseLimit=").append(eraseLimit);
        sb.append(", remark=").append(remark);
        sb.append(", modList=").append(modList);
        sb.append('}');
        return sb.toString();
    }
}
