/*
 * Saveable record of a finish-food operation: an operator id, an operator name and a time in
 * milliseconds, read and written in binary form.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class FinishFoodInfo extends Saveable<FinishFoodInfo> {
	/**
	 * Shared instance used as a factory through newObject and newArray.
	 */
	public static final FinishFoodInfo READER = new FinishFoodInfo();
	
    /**
     * Fields start as empty strings and zero, so an instance made with the no-argument constructor
     * has no null fields.
     */
    private String opId = "";
    private String opName = "";
    private long opTime = 0L;

    public FinishFoodInfo() {

    }

    public FinishFoodInfo(String oid, String onam, long t) {
        opId = oid;
        opName = onam;
        opTime = t;
    }

    @Override
    public FinishFoodInfo newObject() {
        return new FinishFoodInfo();
    }

    @Override
    public FinishFoodInfo[] newArray(int len) {
        return new FinishFoodInfo[len];
    }

    /**
     * Writes the id, then the name, then the time, and read uses the same order. Any exception is
     * swallowed and reported as false.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(opId);
            dout.writeUTF(opName);
            dout.writeLong(opTime);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * On a failure, fields already read keep their new values and false is returned.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            opId = din.readUTF();
            opName = din.readUTF();
            opTime = din.readLong();
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FinishFoodInfo{");
        sb.append("opId=").append(opId);
        sb.append(", opName=").append(opName);
        // Shows the time through TimeTool.time3 rather than as raw milliseconds.
        sb.append(", opTime=").append(TimeTool.time3(opTime));
        sb.append('}');
        return sb.toString();
    }
}
