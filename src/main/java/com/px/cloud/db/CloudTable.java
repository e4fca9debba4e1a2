/*
 * Holds one dining-table record and copies it to and from a binary stream and a JSON object. The
 * record covers seating, area, waiter, commission and discount values, audit strings and an on/off
 * status. The binary write and read methods must list fields in the same order and with the same
 * types. The JSON methods pair each field with a key equal to its name. Failures in the four
 * conversion methods are caught rather than thrown: binary methods return false and JSON methods
 * return null. toString renders every field in declaration order.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudTable extends Saveable<CloudTable> {
    /**
     * Single static prototype used to create instances and arrays. Filling it with data would
     * change it for every holder of READER.
     */
    public static final CloudTable READER = new CloudTable();

    private long id = 0;
    /**
     * String fields start as empty strings rather than null, so a freshly created table holds a
     * value for every writeUTF call.
     */
    private String name = "";
    private String code = "";
    private int seatingnum = 0;//人数
    private long area = 0;//区域
    private String areaName = "";//区域名称
    /**
     * Kept as text and serialized with writeUTF, unlike area, which is a long id.
     */
    private String waiterid = "";//服务员
    private String waiterName = "";//服务员名称
    private int reality = 0;//实际人数
    private String type = "";//类型
    private int commission = 0;//是否提成
    private double comRate = 0;//提成费率
    private double comvalue = 0;//提成费用
    /**
     * A long, written with writeLong, unlike the two commission values, which are doubles.
     */
    private long rate = 0;//折扣率
    private String createBy = "";//创建者
    /**
     * Both dates are stored as plain strings and are never parsed or checked by this class.
     */
    private String createDate = "";//创建时间
    private String updateBy = "";//修改者
    private String updateDate = "";//修改时间
    private long hotelinfoId = 0;//酒店
    /**
     * The only boolean field. It is written with writeBoolean as the last item of the binary
     * record.
     */
    private boolean sourceStatus = false;//是否开启

    @Override
    public CloudTable newObject() {
        return new CloudTable();
    }

    @Override
    public CloudTable[] newArray(int size) {
        return new CloudTable[size];
    }

    /**
     * Writes all twenty fields in declaration order, using writeUTF for strings, writeLong and
     * writeInt for whole numbers, writeDouble for the commission values and writeBoolean for the
     * status. It returns true only if all of them succeed. After a caught failure, the bytes
     * already written remain in the stream.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean b = false;
        try {
            dout.writeLong(id);
            dout.writeUTF(name);
            dout.writeUTF(code);
            dout.writeInt(seatingnum);
            dout.writeLong(area);
            dout.writeUTF(areaName);
            dout.writeUTF(waiterid);
            dout.writeUTF(waiterName);
            dout.writeInt(reality);
            dout.writeUTF(type);
            dout.writeInt(commission);
            dout.writeDouble(comRate);
            dout.writeDouble(comvalue);
            dout.writeLong(rate);
            dout.writeUTF(createBy);
            dout.writeUTF(createDate);
            dout.writeUTF(updateBy);
            dout.writeUTF(updateDate);
            dout.writeLong(hotelinfoId);
            // Last field of the record. read consumes it last as well, so any new field must be
            // appended on both sides in the same position.
            dout.writeBoolean(sourceStatus);
            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Reads the same twenty values in the same order directly into this object. If any read
     * throws, it returns false. Fields assigned before the failure keep their new values, and
     * later fields keep their old ones.
     */
    @Override
    public boolean read(DataInput din) {
        boolean b = false;
        try {
            this.id = din.readLong();
            this.name = din.readUTF();
            this.code = din.readUTF();
            this.seatingnum = din.readInt();

            this.area = din.readLong();
            this.areaName = din.readUTF();
            this.waiterid = din.readUTF();
            this.waiterName = din.readUTF();

            this.reality = din.readInt();
            this.type = din.readUTF();
            this.commission = din.readInt();
            this.comRate = din.readDouble();

            this.comvalue = din.readDouble();
            this.rate = din.readLong();
            this.createBy = din.readUTF();
            this.createDate = din.readUTF();

            this.updateBy = din.readUTF();
            this.updateDate = din.readUTF();
            this.hotelinfoId = din.readLong();
            this.sourceStatus = din.readBoolean();
            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Assigns each field from the JSON key of the same name. It returns the passed object on
     * success, or null if any read throws, with earlier fields already overwritten.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.id = din.readLong("id");
            this.name = din.readUTF("name");
            this.code = din.readUTF("code");
            this.seatingnum = din.readInt("seatingnum");

            this.area = din.readLong("area");
            this.areaName = din.readUTF("areaName");
            this.waiterid = din.readUTF("waiterid");
            this.waiterName = din.readUTF("waiterName");

            this.reality = din.readInt("reality");
            this.type = din.readUTF("type");
            this.commission = din.readInt("commission");
            this.comRate = din.readDouble("comRate");

            this.comvalue = din.readDouble("comvalue");
            this.rate = din.readLong("rate");
            this.createBy = din.readUTF("createBy");
            this.createDate = din.readUTF("createDate");

            this.updateBy = din.readUTF("updateBy");
            this.updateDate = din.readUTF("updateDate");
            this.hotelinfoId = din.readLong("hotelinfoId");
            this.sourceStatus = din.readBoolean("sourceStatus");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    /**
     * Puts every field under its own name and returns the same object. If a put throws, it returns
     * null instead, and keys already added stay in place.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", this.id);
            dout.put("name", this.name);
            dout.put("code", this.code);
            dout.put("seatingnum", this.seatingnum);

            dout.put("area", this.area);
            dout.put("areaName", this.areaName);
            dout.put("waiterid", this.waiterid);
            dout.put("waiterName", this.waiterName);

            dout.put("reality", this.reality);
            dout.put("type", this.type);
            dout.put("commission", this.commission);
            dout.put("comRate", this.comRate);

            dout.put("comvalue", this.comvalue);
            dout.put("rate", this.rate);
            dout.put("createBy", this.createBy);
            dout.put("createDate", this.createDate);

            dout.put("updateBy", this.updateBy);
            dout.put("updateDate", this.updateDate);
            dout.put("hotelinfoId", this.hotelinfoId);
            dout.put("sourceStatus", this.sourceStatus);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSeatingnum() {
        return seatingnum;
    }

    public void setSeatingnum(int seatingnum) {
        this.seatingnum = seatingnum;
    }

    public long getArea() {
        return area;
    }

    public void setArea(long area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getWaiterid() {
        return waiterid;
    }

    public void setWaiterid(String waiterid) {
        this.waiterid = waiterid;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public int getReality() {
        return reality;
    }

    public void setReality(int reality) {
        this.reality = reality;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public double getComRate() {
        return comRate;
    }

    public void setComRate(double comRate) {
        this.comRate = comRate;
    }

    public double getComvalue() {
        return comvalue;
    }

    public void setComvalue(double comvalue) {
        this.comvalue = comvalue;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getHotelinfoId() {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId) {
        this.hotelinfoId = hotelinfoId;
    }

    public boolean isSourceStatus() {
        return sourceStatus;
    }

    public void setSourceStatus(boolean sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    /**
     * Appends fields without quoting. An empty name and code therefore print as "name=, code=",
     * and a string containing a comma can look like two fields.
     */
    @Override
    public String toString() {
        // One builder collects the text. Every field is appended as "key=value", joined by ", "
        // and closed with a brace.
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudTable{");
        sb.append("id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", code=").append(code);
        sb.append(", seatingnum=").append(seatingnum);
        sb.append(", area=").append(area);
        sb.append(", areaName=").append(areaName);
        sb.append(", waiterid=").append(waiterid);
        sb.append(", waiterName=").append(waiterName);
        sb.append(", reality=").append(reality);
        sb.append(", type=").append(type);
        sb.append(", commission=").append(commission);
        sb.append(", comRate=").append(comRate);
        sb.append(", comvalue=").append(comvalue);
        sb.append(", rate=").append(rate);
        sb.append(", createBy=").append(createBy);
        sb.append(", createDate=").append(createDate);
        sb.append(", updateBy=").append(updateBy);
        sb.append(", updateDate=").append(updateDate);
        sb.append(", hotelinfoId=").append(hotelinfoId);
        sb.append(", sourceStatus=").append(sourceStatus);
        sb.append('}');
        return sb.toString();
    }
}
