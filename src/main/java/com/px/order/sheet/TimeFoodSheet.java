/*
 * Holds a dish report split into time segments: the time range, the segment length, the meal-type
 * and dish filters, one group per segment and an option bitmask. It has two serialization pairs.
 * The unversioned write and read always include option. The versioned pair passes version down to
 * the group array and writes or reads option only when version is above 51. Each read must consume
 * fields in exactly the order its matching write produced them. calcMoney passes the sheet's money
 * conversion down to every non-null group.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * 时间段菜肴报表
 */
public class TimeFoodSheet extends Saveable<TimeFoodSheet> {

    /**
     * Bit flags combined into option; setting both this flag and OPTION_PRACTICE gives option 3.
     */
    public static final int OPTION_SPECIFICATION = 1 << 0;

    public static final int OPTION_PRACTICE = 1 << 1;

    public TimeFoodSheet newObject() {
	return new TimeFoodSheet();
    }

    public TimeFoodSheet[] newArray(int size) {
	return new TimeFoodSheet[size];
    }

    public static final TimeFoodSheet READER = new TimeFoodSheet();

    /**
     * Any exception is swallowed and reported as false, so on failure the output may already hold
     * some of the fields.
     */
    public boolean write(DataOutput dout) {
	boolean result = false;
	try {
	    dout.writeLong(startTime);
	    dout.writeLong(endTime);
	    dout.writeInt(splitTime);
	    dout.writeUTF(foodType);
	    dout.writeUTF(foodName);
	    writeSaveableArray(dout, groups);
	    dout.writeInt(option);
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    /**
     * For version 51 or lower the option field is left out, so a reader given the same version
     * stays aligned.
     */
    public boolean write(DataOutput dout, int version) {
	boolean result = false;
	try {
	    dout.writeLong(startTime);
	    dout.writeLong(endTime);
	    dout.writeInt(splitTime);
	    dout.writeUTF(foodType);
	    dout.writeUTF(foodName);
	    writeSaveableArray(dout, groups, version);
	    // This check must match the one in read(DataInput, int), or later fields in the stream
	    // shift.
	    if (version > 51) {
		dout.writeInt(option);
	    }
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    /**
     * Mirrors the unversioned write field by field; on failure it returns false and fields already
     * read keep their new values.
     */
    public boolean read(DataInput din) {
	boolean result = false;
	try {
	    this.startTime = din.readLong();
	    this.endTime = din.readLong();
	    this.splitTime = din.readInt();
	    this.foodType = din.readUTF();
	    this.foodName = din.readUTF();
	    this.groups = TimeFoodSheetGroup.READER.readArray(din);
	    this.option = din.readInt();
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    public boolean read(DataInput din, int version) {
	boolean result = false;
	try {
	    this.startTime = din.readLong();
	    this.endTime = din.readLong();
	    this.splitTime = din.readInt();
	    this.foodType = din.readUTF();
	    this.foodName = din.readUTF();
	    // The version is passed on so each group and item applies the same version cut-off.
	    this.groups = TimeFoodSheetGroup.READER.readArray(din, version);
	    // For older versions option is not in the stream and keeps its current value.
	    if (version > 51) {
		this.option = din.readInt();
	    }
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    protected long startTime = 0;// 开始时间
    protected long endTime = 0;// 结束时间
    protected int splitTime = -1;// 分段时间
    protected String foodType = "";// 餐别
    protected String foodName = "";// 菜肴
    // 分段的
    protected TimeFoodSheetGroup[] groups;

    /**
     * Holds the OPTION_SPECIFICATION and OPTION_PRACTICE bits.
     */
    private int option = 0; // 规格，做法 选项

    /**
     * @return the startTime
     */
    public long getStartTime() {
	return startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime(long startTime) {
	this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
	return endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(long endTime) {
	this.endTime = endTime;
    }

    /**
     * @return the splitTime
     */
    public int getSplitTime() {
	return splitTime;
    }

    /**
     * @param splitTime
     *            the splitTime to set
     */
    public void setSplitTime(int splitTime) {
	this.splitTime = splitTime;
    }

    /**
     * @return the foodType
     */
    public String getFoodType() {
	return foodType;
    }

    /**
     * @param foodType
     *            the foodType to set
     */
    public void setFoodType(String foodType) {
	this.foodType = foodType;
    }

    /**
     * @return the foodName
     */
    public String getFoodName() {
	return foodName;
    }

    /**
     * @param foodName
     *            the foodName to set
     */
    public void setFoodName(String foodName) {
	this.foodName = foodName;
    }

    /**
     * @return the groups
     */
    public TimeFoodSheetGroup[] getGroups() {
	return groups;
    }

    /**
     * @param groups
     *            the groups to set
     */
    public void setGroups(TimeFoodSheetGroup[] groups) {
	this.groups = groups;
    }

    /**
     * @return the option
     */
    public int getOption() {
	return option;
    }

    /**
     * @param option
     *            the option to set
     */
    public void setOption(int option) {
	this.option = option;
    }

    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append("TimeFoodSheet{");
	sb.append("startTime=").append(startTime);
	sb.append(", endTime=").append(endTime);
	sb.append(", splitTime=").append(splitTime);
	sb.append(", foodType=").append(foodType);
	sb.append(", foodName=").append(foodName);
	// groups is an array, so this appends its identity string rather than the segment contents.
	sb.append(", groups=").append(groups);
	sb.append('}');
	return sb.toString();
    }

    /**
     * Null group slots are skipped; each remaining group converts the money of its items.
     */
    public void calcMoney(SheetSet sheetSet) {
	final TimeFoodSheetGroup[] mgroups = groups;
	if (mgroups != null) {
	    for (int i = 0, size = mgroups.length; i < size; i++) {
		final TimeFoodSheetGroup group = mgroups[i];
		if (group != null) {
		    group.calcMoney(sheetSet);
		}
	    }
	}

    }

}
