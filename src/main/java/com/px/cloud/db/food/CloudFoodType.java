/*
 * Holds a food-type record and converts it to and from a binary stream and a JSON object. The
 * record has a numeric id, a code, an enable flag, a hotelinfoId, names in two languages, a pid, a
 * remark and a lastedittime. In each format the writer and reader list the nine fields in the same
 * order, so a change to one must be made in its partner. Every conversion catches Throwable and
 * reports it as false or null rather than throwing.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFoodType extends Saveable<CloudFoodType> {

    /**
     * Shared mutable instance, changed for all holders by any setter or read called on it.
     */
    public static final CloudFoodType READER = new CloudFoodType();

    private long id = 0;
    private String code = "";
    private boolean enable = false;
    /**
     * A long here, while CloudFoodUnit keeps hotelinfoId as a String, so data for that key does
     * not carry over between the two classes unchanged.
     */
    private long hotelinfoId = 0;
    private String namecn = "";
    private String nameen = "";
    private long pid = 0;
    private String remark = "";
    /**
     * Written and read verbatim as a long; nothing in this class sets it from a clock.
     */
    private long lastedittime = 0;

    @Override
    public CloudFoodType newObject() {
        return new CloudFoodType();
    }

    @Override
    public CloudFoodType[] newArray(int size) {
        return new CloudFoodType[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Wire layout: long, UTF, boolean, long, UTF, UTF, long, UTF, long. read(DataInput) must
        // follow it exactly, or every later field is decoded from the wrong bytes.
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.code);
            dout.writeBoolean(this.enable);
            dout.writeLong(this.hotelinfoId);
            dout.writeUTF(this.namecn);
            dout.writeUTF(this.nameen);
            dout.writeLong(this.pid);
            dout.writeUTF(this.remark);
            dout.writeLong(this.lastedittime);
            return true;
        } catch (Throwable ex) {
        }
        // Reached on any Throwable; partial output already sent to dout is not withdrawn.
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // A stream that ends after namecn, for example, leaves id, code, enable, hotelinfoId and
        // namecn updated and nameen onward unchanged, and returns false.
        try {
            this.id = din.readLong();
            this.code = din.readUTF();
            this.enable = din.readBoolean();
            this.hotelinfoId = din.readLong();
            this.namecn = din.readUTF();
            this.nameen = din.readUTF();
            this.pid = din.readLong();
            this.remark = din.readUTF();
            this.lastedittime = din.readLong();
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // If any reader call throws, the remaining keys are skipped and control jumps to the
            // catch.
            this.id = din.readLong("id");
            this.code = din.readUTF("code");
            this.enable = din.readBoolean("enable");
            this.hotelinfoId = din.readLong("hotelinfoId");
            this.namecn = din.readUTF("namecn");
            this.nameen = din.readUTF("nameen");
            this.pid = din.readLong("pid");
            this.remark = din.readUTF("remark");
            this.lastedittime = din.readLong("lastedittime");
        } catch (Throwable ex) {
            // Null is the only failure signal; a null din also ends here because its first call
            // throws.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", this.id);
            dout.put("code", this.code);
            dout.put("enable", this.enable);
            dout.put("hotelinfoId", this.hotelinfoId);
            dout.put("namecn", this.namecn);
            dout.put("nameen", this.nameen);
            dout.put("pid", this.pid);
            dout.put("remark", this.remark);
            dout.put("lastedittime", this.lastedittime);
        } catch (Throwable ex) {
            // Returns null on failure while leaving keys already added in the caller's object.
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getHotelinfoId() {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId) {
        this.hotelinfoId = hotelinfoId;
    }

    public String getNamecn() {
        return namecn;
    }

    public void setNamecn(String namecn) {
        this.namecn = namecn;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLastedittime() {
        return lastedittime;
    }

    public void setLastedittime(long lastedittime) {
        this.lastedittime = lastedittime;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order, with strings unquoted.
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudFoodType{");
        sb.append("id=").append(id);
        sb.append(", code=").append(code);
        sb.append(", enable=").append(enable);
        sb.append(", hotelinfoId=").append(hotelinfoId);
        sb.append(", namecn=").append(namecn);
        sb.append(", nameen=").append(nameen);
        sb.append(", pid=").append(pid);
        sb.append(", remark=").append(remark);
        sb.append(", lastedittime=").append(lastedittime);
        sb.append('}');
        return sb.toString();
    }
}
