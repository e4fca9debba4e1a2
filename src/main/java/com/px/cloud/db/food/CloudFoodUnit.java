/*
 * Holds a food-unit record and serializes it to and from a binary stream and a JSON object. The
 * record has an id, a code, three boolean flags, a hotelinfoId kept as text, names in two
 * languages, a remark and a lastedittime. The writer and reader of each format handle the ten
 * fields in one shared order, so they must be changed together. Failures are caught and reported
 * as false for the binary methods and null for the JSON methods; fields or entries handled before
 * the failure keep their new values.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFoodUnit extends Saveable<CloudFoodUnit> {

    /**
     * Shared mutable instance visible to all callers; any setter or read on it changes what they
     * see.
     */
    public static final CloudFoodUnit READER = new CloudFoodUnit();

    private long id = 0;
    private String code = "";
    private boolean chengzhong = false;
    /**
     * createtime is a boolean in every form here: binary, JSON and accessors.
     */
    private boolean createtime = false;
    private boolean enable = false;
    /**
     * A String here, while CloudFoodType keeps hotelinfoId as a long, so values for that key need
     * conversion to move between the two classes.
     */
    private String hotelinfoId = "";
    private String namecn = "";
    private String nameen = "";
    private String remark = "";
    private long lastedittime = 0;

    @Override
    public CloudFoodUnit newObject() {
        return new CloudFoodUnit();
    }

    @Override
    public CloudFoodUnit[] newArray(int size) {
        return new CloudFoodUnit[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Layout: long, UTF, three booleans (chengzhong, createtime, enable), four UTF strings,
        // long. Because the three booleans sit together, swapping two of them in one method but
        // not the other silently exchanges their values with no error raised.
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.code);
            dout.writeBoolean(this.chengzhong);
            dout.writeBoolean(this.createtime);
            dout.writeBoolean(this.enable);
            dout.writeUTF(this.hotelinfoId);
            dout.writeUTF(this.namecn);
            dout.writeUTF(this.nameen);
            dout.writeUTF(this.remark);
            dout.writeLong(this.lastedittime);
            return true;
        } catch (Throwable ex) {
        }
        // Any Throwable lands here; bytes already written are not taken back.
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads must match the write order exactly. For example, a failure at hotelinfoId leaves
        // id, code and the three flags updated and the rest unchanged, and returns false.
        try {
            this.id = din.readLong();
            this.code = din.readUTF();
            this.chengzhong = din.readBoolean();
            this.createtime = din.readBoolean();
            this.enable = din.readBoolean();
            this.hotelinfoId = din.readUTF();
            this.namecn = din.readUTF();
            this.nameen = din.readUTF();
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
            // Each value is fetched by a key equal to its field name rather than by position,
            // unlike the binary form.
            this.id = din.readLong("id");
            this.code = din.readUTF("code");
            this.chengzhong = din.readBoolean("chengzhong");
            this.createtime = din.readBoolean("createtime");
            this.enable = din.readBoolean("enable");
            this.hotelinfoId = din.readUTF("hotelinfoId");
            this.namecn = din.readUTF("namecn");
            this.nameen = din.readUTF("nameen");
            this.remark = din.readUTF("remark");
            this.lastedittime = din.readLong("lastedittime");
        } catch (Throwable ex) {
            // Null signals failure, also for a null din; assignments made before the error are
            // kept.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", this.id);
            dout.put("code", this.code);
            dout.put("chengzhong", this.chengzhong);
            dout.put("createtime", this.createtime);
            dout.put("enable", this.enable);
            dout.put("hotelinfoId", this.hotelinfoId);
            dout.put("namecn", this.namecn);
            dout.put("nameen", this.nameen);
            dout.put("remark", this.remark);
            dout.put("lastedittime", this.lastedittime);
        } catch (Throwable ex) {
            // Null is returned on failure, but entries put before it remain in dout.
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

    public boolean isChengzhong() {
        return chengzhong;
    }

    public void setChengzhong(boolean chengzhong) {
        this.chengzhong = chengzhong;
    }

    public boolean isCreatetime() {
        return createtime;
    }

    public void setCreatetime(boolean createtime) {
        this.createtime = createtime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getHotelinfoId() {
        return hotelinfoId;
    }

    public void setHotelinfoId(String hotelinfoId) {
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
        // Lists all ten fields in declaration order; a null string set through a setter prints as
        // "null".
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudFoodUnit{");
        sb.append("id=").append(id);
        sb.append(", code=").append(code);
        sb.append(", chengzhong=").append(chengzhong);
        sb.append(", createtime=").append(createtime);
        sb.append(", enable=").append(enable);
        sb.append(", hotelinfoId=").append(hotelinfoId);
        sb.append(", namecn=").append(namecn);
        sb.append(", nameen=").append(nameen);
        sb.append(", remark=").append(remark);
        sb.append(", lastedittime=").append(lastedittime);
        sb.append('}');
        return sb.toString();
    }
}
