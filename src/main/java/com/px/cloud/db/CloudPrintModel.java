/*
 * Carries one print template record (ids, name, type codes, a byte payload and a string field) and
 * copies it to and from a binary stream and a JSON object. The binary read takes values by
 * position, so it must follow exactly the order in which write emits them. The JSON forms key each
 * value by name, so their order can vary. READER is the prototype whose newObject and newArray
 * create instances and arrays.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudPrintModel extends Saveable<CloudPrintModel>
{
    /**
     * Shared prototype instance; fresh records come from its newObject rather than from reusing
     * it.
     */
    public static final CloudPrintModel READER = new CloudPrintModel();

    /**
     * 关键字
     */
    private long    id           = 0;
    /**
     * 酒店ID
     */
    private long    hotelinfoId  = 0;
    /**
     * 模板名称
     */
    private String  name         = "";
    /**
     * 模板类型(null/1:前厅账单,2 前线时时账, 3,挂账单)
     */
    private int     type         = 0;
    /**
     * 宽度类型(null/1:80CM, 2:58CM,3,76CM)
     */
    private String  widthType    = "";
    /**
     * 是否驱动(1:是, 0:否)
     */
    private String  isDriver     = "";
    /**
     * 编辑数据
     */
    private byte[] printelement ;
    /**
     * 用户定义的模板内容（其中占位符为页面上填写的数据项）
     */
    private String  printelementS = "";

    @Override
    public CloudPrintModel newObject()
    {
        return new CloudPrintModel();
    }

    @Override
    public CloudPrintModel[] newArray(int len)
    {
        return new CloudPrintModel[len];
    }


    /**
     * Returns true only if all eight values are written; a Throwable from any step is caught and
     * gives false, possibly after earlier values have already reached dout.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        try
        {
            dout.writeLong(id);
            dout.writeLong(hotelinfoId);
            dout.writeUTF(name);
            dout.writeInt(type);
            dout.writeUTF(widthType);
            dout.writeUTF(isDriver);
            // The byte payload goes through IOTool rather than a DataOutput method, so
            // IOTool.readByteArray in read must stay at this same position. printelement has no
            // initializer and is null until a read or setter assigns it.
            IOTool.writeByteArray(dout, printelement);
            dout.writeUTF(printelementS);
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Fields are assigned as they are read, so a failure midway leaves earlier fields updated and
     * later ones at their previous values, and the method returns false.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        try
        {
            id = din.readLong();
            hotelinfoId = din.readLong();
            name = din.readUTF();
            type = din.readInt();
            widthType = din.readUTF();
            isDriver = din.readUTF();
            printelement = IOTool.readByteArray(din);
            printelementS = din.readUTF();
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Returns din on success and null on failure; as with the binary read, fields set before the
     * failing key keep their new values.
     */
    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            id = din.readLong("id");
            hotelinfoId = din.readLong("hotelinfoId");
            name = din.readUTF("name");
            type = din.readInt("type");
            widthType = din.readUTF("widthType");
            isDriver = din.readUTF("isDriver");
            // Reads the payload under the "printelement" key with readByteArray, the counterpart
            // of the byte[] put in write(JsonObject).
            printelement = din.readByteArray("printelement");
            printelementS = din.readUTF("printelementS");
        }
        catch (Throwable e)
        {
            din = null;
        }
        return din;
    }

    /**
     * Returns dout with all eight keys set, or null if any put throws; in that case dout may
     * already hold some of the keys.
     */
    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("id", id);
            dout.put("hotelinfoId", hotelinfoId);
            dout.put("name", name);
            dout.put("type", type);
            dout.put("widthType", widthType);
            dout.put("isDriver", isDriver);
            dout.put("printelement", printelement);
            dout.put("printelementS", printelementS);
        }
        catch (Throwable e)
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

    public long getHotelinfoId()
    {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId)
    {
        this.hotelinfoId = hotelinfoId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getWidthType()
    {
        return widthType;
    }

    public void setWidthType(String widthType)
    {
        this.widthType = widthType;
    }

    public String getIsDriver()
    {
        return isDriver;
    }

    public void setIsDriver(String isDriver)
    {
        this.isDriver = isDriver;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it show up in later
     * writes.
     */
    public byte[] getPrintelement()
    {
        return printelement;
    }

    /**
     * Stores the given array reference as is; later changes the caller makes to that array also
     * change this record.
     */
    public void setPrintelement(byte[] printelement)
    {
        this.printelement = printelement;
    }

    public String getPrintelementS()
    {
        return printelementS;
    }

    public void setPrintelementS(String printelementS)
    {
        this.printelementS = printelementS;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudPrintModel{");
        sb.append("id=").append(id);
        sb.append(", hotelinfoId=").append(hotelinfoId);
        sb.append(", name=").append(name);
        sb.append(", type=").append(type);
        sb.append(", widthType=").append(widthType);
        sb.append(", isDriver=").append(isDriver);
        // Appending a byte array gives its default Object form (type and identity hash), or "null"
        // when unset, not its bytes.
        sb.append(", printelement=").append(printelement);
        sb.append(", printelementS=").append(printelementS);
        sb.append('}');
        return sb.toString();
    }
}
