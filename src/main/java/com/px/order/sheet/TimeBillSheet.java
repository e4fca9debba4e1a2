/*
 * Holds one time-based bill report: the query range, split interval, checkout-record id,
 * payment-type filter and the computed groups, all serialized as one record. write and read handle
 * the fields in the same fixed order with the groups array last, so a change to one must be
 * mirrored in the other. The version-taking pair passes the version only to the group array; the
 * scalar fields are written the same way either way. calcMoney walks the groups so each one totals
 * its items against a SheetSet.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class TimeBillSheet extends Saveable<TimeBillSheet> {
    /**
     * Shared instance used as a factory when reading; it is not meant to hold report data.
     */
    public static final TimeBillSheet READER = new TimeBillSheet();

    protected long startTime = 0; 		// 开始时间
    protected long endTime = 0; 		// 结束时间
    protected int splitTime = 0; 		// 时间间隔
    protected String checkId = ""; 		// 结账记录ID
    /**
     * Defaults to -1 so a sheet that never set a payment type is distinguishable from type 0.
     */
    protected int payType = -1; 		// 付款方式
    /**
     * Stays null until set or read. calcMoney treats null as no groups.
     */
    protected TimeBillSheetGroup[] groups;

    @Override
    public TimeBillSheet newObject() {
        return new TimeBillSheet();
    }

    @Override
    public TimeBillSheet[] newArray(int size) {
        return new TimeBillSheet[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(splitTime);
            dout.writeUTF(checkId);
            dout.writeInt(payType);
            // The array goes last; read expects it after payType, so the two must stay in step.
            writeSaveableArray(dout, groups);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(splitTime);
            dout.writeUTF(checkId);
            dout.writeInt(payType);
            // Only the group array is version-aware here, so a format change to the leading fields
            // needs its own handling.
            writeSaveableArray(dout, groups, version);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            // Fields are read back in exactly the order write emits them. A read that throws
            // part-way returns false with the earlier fields already overwritten.
            startTime = din.readLong();
            endTime = din.readLong();
            splitTime = din.readInt();
            checkId = din.readUTF();
            payType = din.readInt();
            // Replaces the groups array with the one decoded from the stream.
            groups = TimeBillSheetGroup.READER.readArray(din);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            splitTime = din.readInt();
            checkId = din.readUTF();
            payType = din.readInt();
            groups = TimeBillSheetGroup.READER.readArray(din, version);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    /**
     * 获取开始时间。
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间。
     *
     * @param startTime 要设置的开始时间。
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取结束时间。
     *
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置结束时间。
     *
     * @param endTime 要设置的結束时间。
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取时间分割。
     *
     * @return 时间分割
     */
    public int getSplitTime() {
        return splitTime;
    }

    /**
     * 设置时间分割。详细参见 {@link #getSplitTime()}
     *
     * @param splitTime 要设置的时间分割。
     */
    public void setSplitTime(int splitTime) {
        this.splitTime = splitTime;
    }

    /**
     * 获取结账记录编号。
     *
     * @return 结账记录编号
     */
    public String getCheckId() {
        return checkId;
    }

    /**
     * 设置结账记录ID。
     *
     * @param checkId 要设置的结账记录ID。
     */
    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    /**
     * 获取付款方式。
     *
     * @return 付款方式
     */
    public int getPayType() {
        return payType;
    }

    /**
     * 设置付款方式。
     *
     * @param payType 要设置的付款方式。
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 获取统计分组。
     *
     * @return 统计分组
     */
    public TimeBillSheetGroup[] getGroups() {
        return groups;
    }

    /**
     * 设置统计分组。
     *
     * @param groups 要设置的统计分组。
     */
    public void setGroups(TimeBillSheetGroup[] groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TimeBillSheet{");
        sb.append("startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", splitTime=").append(splitTime);
        sb.append(", checkId=").append(checkId);
        sb.append(", payType=").append(payType);
        sb.append(", groups=").append(groups);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 计算总额。
     */
    public void calcMoney(SheetSet sheetSet) {
        // Reads the field once into a local so the loop works on one array even if setGroups runs
        // meanwhile.
        final TimeBillSheetGroup[] mgroups = groups;
        if (mgroups != null) {
            for (int i = 0, size = mgroups.length; i < size; i++) {
                final TimeBillSheetGroup group = mgroups[i];
                // Null slots are skipped rather than treated as errors.
                if (group != null) {
                    group.calcMoney(sheetSet);
                }
            }
        }
    }
}
