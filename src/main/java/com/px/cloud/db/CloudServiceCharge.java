/*
 * Holds one hotel service charge configuration (identifiers, rate, markup, mixed amount, creator
 * and updater, service type, time interval, price and status) and copies it to and from a binary
 * stream and a JSON object. The binary form is positional: write emits fifteen values in
 * declaration order and read takes them back in the same sequence, so the two lists must change
 * together. The JSON form keys each value by its field name. READER is the prototype used through
 * newObject and newArray, and this class has no toString override.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudServiceCharge extends Saveable<CloudServiceCharge>
{
    /**
     * Shared prototype; newObject returns a separate instance, so data read into a new record
     * never lands in READER.
     */
    public static final CloudServiceCharge READER = new CloudServiceCharge();

    /**
     * 表识
     */
    private long id = 0;
    /**
     * 服务编号
     */
    private String serviceNo = "";
    /**
     * 服务名称
     */
    private String serviceName = "";
    /**
     * 服务费百分比
     */
    private int serviceRate = 0;
    /**
     * 服务费加价
     */
    private int serviceMarkup = 0;
    /**
     * 服务费混合金额
     */
    private int serviceMixAmt = 0;
    /**
     * 备注
     */
    private String remark = "";
    /**
     * 创建人
     */
    private String createBy = "";
    /**
     * 创建时间
     */
    private long createDate = 0;
    /**
     * 修改人
     */
    private String updateBy = "";
    /**
     * 酒店ID
     */
    private long hotelinfoId = 0;
    /**
     * 服务类型
     */
    private String  serviceType  = "";
    /**
     * 服务类型时间间隔（2:时间周期模式时，此字段不为空）
     */
    private int  serviceTimeInterval  = 0;
    /**
     * 服务费金额（1.开关模式时候，此字段表示服务费金额）
     */
    private int  price  = 0;
    /**
     * 状态(0：删除，1：正常)
     */
    private String  status  = "";

    @Override
    public CloudServiceCharge newObject()
    {
        return new CloudServiceCharge();
    }

    @Override
    public CloudServiceCharge[] newArray(int len)
    {
        return new CloudServiceCharge[len];
    }


    /**
     * Returns true only when all fifteen values are written; any Throwable is caught and turned
     * into false, and values written before it stay in dout.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        try
        {
            dout.writeLong(id);
            dout.writeUTF(serviceNo);
            dout.writeUTF(serviceName);
            // serviceRate, serviceMarkup and serviceMixAmt are written as ints and must be read
            // with readInt in the same slots; reading one as a long would shift every value after
            // it.
            dout.writeInt(serviceRate);
            dout.writeInt(serviceMarkup);
            dout.writeInt(serviceMixAmt);
            dout.writeUTF(remark);
            dout.writeUTF(createBy);
            // createDate is written as a raw long; no date conversion or unit is applied on either
            // side of the stream.
            dout.writeLong(createDate);
            dout.writeUTF(updateBy);
            dout.writeLong(hotelinfoId);
            dout.writeUTF(serviceType);
            // serviceTimeInterval and price are ints written back to back; swapping their order
            // here or in read would silently exchange their values.
            dout.writeInt(serviceTimeInterval);
            dout.writeInt(price);
            dout.writeUTF(status);
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Assigns fields as they are read, so a failure midway leaves the earlier fields updated and
     * the later ones unchanged, and the method returns false.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        try
        {
            id = din.readLong();
            serviceNo = din.readUTF();
            serviceName = din.readUTF();
            serviceRate = din.readInt();
            serviceMarkup = din.readInt();
            serviceMixAmt = din.readInt();
            remark = din.readUTF();
            createBy = din.readUTF();
            createDate = din.readLong();
            updateBy = din.readUTF();
            hotelinfoId = din.readLong();
            serviceType = din.readUTF();
            serviceTimeInterval = din.readInt();
            price = din.readInt();
            // status is the last value; only after it is read does ret become true.
            status = din.readUTF();
            ret = true;
        }
        catch (Throwable e)
        {
        }
        return ret;
    }

    /**
     * Returns din when every key reads without error and null otherwise; fields read before a
     * failing key keep their new values.
     */
    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            id = din.readLong("id");
            serviceNo = din.readUTF("serviceNo");
            serviceName = din.readUTF("serviceName");
            serviceRate = din.readInt("serviceRate");
            serviceMarkup = din.readInt("serviceMarkup");
            serviceMixAmt = din.readInt("serviceMixAmt");
            remark = din.readUTF("remark");
            createBy = din.readUTF("createBy");
            createDate = din.readLong("createDate");
            updateBy = din.readUTF("updateBy");
            hotelinfoId = din.readLong("hotelinfoId");
            serviceType = din.readUTF("serviceType");
            serviceTimeInterval = din.readInt("serviceTimeInterval");
            price = din.readInt("price");
            status = din.readUTF("status");
        }
        catch (Throwable e)
        {
            din = null;
        }
        return din;
    }

    /**
     * Puts the same fifteen keys that read expects; returns null if any put throws, with earlier
     * keys already in dout.
     */
    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            // Key strings must match those in read(JsonObject) exactly, since nothing else links a
            // field to its JSON name.
            dout.put("id", id);
            dout.put("serviceNo", serviceNo);
            dout.put("serviceName", serviceName);
            dout.put("serviceRate", serviceRate);
            dout.put("serviceMarkup", serviceMarkup);
            dout.put("serviceMixAmt", serviceMixAmt);
            dout.put("remark", remark);
            dout.put("createBy", createBy);
            dout.put("createDate", createDate);
            dout.put("updateBy", updateBy);
            dout.put("hotelinfoId", hotelinfoId);
            dout.put("serviceType", serviceType);
            dout.put("serviceTimeInterval", serviceTimeInterval);
            dout.put("price", price);
            dout.put("status", status);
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

    public String getServiceNo()
    {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo)
    {
        this.serviceNo = serviceNo;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public int getServiceRate()
    {
        return serviceRate;
    }

    public void setServiceRate(int serviceRate)
    {
        this.serviceRate = serviceRate;
    }

    public int getServiceMarkup()
    {
        return serviceMarkup;
    }

    public void setServiceMarkup(int serviceMarkup)
    {
        this.serviceMarkup = serviceMarkup;
    }

    public int getServiceMixAmt()
    {
        return serviceMixAmt;
    }

    public void setServiceMixAmt(int serviceMixAmt)
    {
        this.serviceMixAmt = serviceMixAmt;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getCreateBy()
    {
        return createBy;
    }

    public void setCreateBy(String createBy)
    {
        this.createBy = createBy;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }

    public String getUpdateBy()
    {
        return updateBy;
    }

    public void setUpdateBy(String updateBy)
    {
        this.updateBy = updateBy;
    }

    public long getHotelinfoId()
    {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId)
    {
        this.hotelinfoId = hotelinfoId;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public int getServiceTimeInterval()
    {
        return serviceTimeInterval;
    }

    /**
     * Stores any int as given; nothing here checks it against serviceType.
     */
    public void setServiceTimeInterval(int serviceTimeInterval)
    {
        this.serviceTimeInterval = serviceTimeInterval;
    }

    public int getPrice()
    {
        return price;
    }

    /**
     * Stores any int as given, including zero or negative values.
     */
    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * Accepts any string, including null; status is kept as text rather than as a number.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
}
