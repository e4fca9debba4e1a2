/*
 * Holds a food activity, with a name, description, state, startTime, endTime and a configDetail
 * array of detail rows, and converts it to and from binary streams and JsonObject. The binary
 * write/read come in plain and versioned overloads. Both emit the same six scalar fields in the
 * same order and differ only in whether version is passed on to the configDetail array. Each
 * converter catches any Throwable and reports failure as false or null. toString builds a one-line
 * summary with formatted times.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudFoodActivity extends Saveable<CloudFoodActivity> {
    /**
     * shared empty instance used for reading
     */
    public static final CloudFoodActivity READER = new CloudFoodActivity();

    /**
     * Fresh instance with default fields, separate from the shared READER.
     */
    @Override
    public CloudFoodActivity newObject() {
        return new CloudFoodActivity();
    }

    @Override
    public CloudFoodActivity[] newArray(int size) {
        return new CloudFoodActivity[size];
    }

    /**
     * configDetail is written last, after the six scalar fields, and read(DataInput) reads it back
     * through CloudFoodActivityDetail.READER in that same position.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(id);
            dout.writeUTF(name);
            dout.writeUTF(description);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            writeSaveableArray(dout, configDetail);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Pairs with read(DataInput, int); version is passed only to writeSaveableArray for
     * configDetail.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(id);
            dout.writeUTF(name);
            dout.writeUTF(description);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            writeSaveableArray(dout, configDetail, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false on any Throwable, and fields read before the failure stay assigned.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            this.id = din.readLong();
            this.name = din.readUTF();
            this.description = din.readUTF();
            this.state = din.readInt();
            this.startTime = din.readLong();
            this.endTime = din.readLong();
            this.configDetail = CloudFoodActivityDetail.READER.readArray(din);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Same order as read(DataInput); only the configDetail read receives version, so it must match
     * the version used by write(DataOutput, int).
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.id = din.readLong();
            this.name = din.readUTF();
            this.description = din.readUTF();
            this.state = din.readInt();
            this.startTime = din.readLong();
            this.endTime = din.readLong();
            this.configDetail = CloudFoodActivityDetail.READER.readArray(din, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads by the same keys that write(JsonObject) uses; configDetail is rebuilt through
     * readSaveableArray with the detail READER. It returns din on success and null if any step
     * throws.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.id = din.readLong("id");
            this.name = din.readUTF("name");
            this.description = din.readUTF("description");
            this.state = din.readInt("state");
            this.startTime = din.readLong("startTime");
            this.endTime = din.readLong("endTime");
            this.configDetail = din.readSaveableArray("configDetail", CloudFoodActivityDetail.READER);
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the filled dout, or null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("name", name);
            dout.put("description", description);
            dout.put("state", state);
            dout.put("startTime", startTime);
            dout.put("endTime", endTime);
            dout.put("configDetail", configDetail);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * There is no explicit constructor, so the implicit one leaves configDetail null and the other
     * fields at these defaults.
     */
    private long id = 0L;
    private String name = "";
    private String description = "";
    private int state = 0;
    private long startTime = 0L;
    private long endTime = 0L;
    private CloudFoodActivityDetail[] configDetail;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public CloudFoodActivityDetail[] getConfigDetail() {
        return configDetail;
    }

    public void setConfigDetail(CloudFoodActivityDetail[] configDetail) {
        this.configDetail = configDetail;
    }

    /**
     * startTime and endTime go through TimeTool.time3, while the other values are appended as they
     * are. configDetail is appended with the array's own toString, which shows its type and
     * identity hash rather than the detail rows.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudFoodActivity{");
        sb.append("id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", description=").append(description);
        sb.append(", state=").append(state);
        sb.append(", startTime=").append(TimeTool.time3(startTime));
        sb.append(", endTime=").append(TimeTool.time3(endTime));
        sb.append(", configDetail=").append(configDetail);
        sb.append('}');
        return sb.toString();
    }
}
