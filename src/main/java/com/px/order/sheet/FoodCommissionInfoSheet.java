/*
 * Holds a food commission report: the time range, the number, food type and food id filters it was
 * built for, and an array of detail rows. Fields and rows go through write and read in one fixed
 * order. list serves each row as ten text columns, and sort reorders the rows by one column, using
 * this object as the Comparator.
 */
package com.px.order.sheet;

import com.chen.db.SheetData;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayWriter;

import java.util.Arrays;
import java.util.Comparator;

public class FoodCommissionInfoSheet extends Saveable<FoodCommissionInfoSheet>
		implements SheetData, Comparator<FoodCommissionInfoDetail> {

	/**
	 * Shared instance used to read sheets from a data stream.
	 */
	public static final FoodCommissionInfoSheet READER = new FoodCommissionInfoSheet();
	
	protected long startTime = 0;
	protected long endTime = 0;
	protected String numberId = "";
	protected String foodTypeId = "";
	protected String foodId = "";
	
	protected FoodCommissionInfoDetail[] details;
	/**
	 * Zero means no column sort has been applied; 1 to 10 pick the column compare uses.
	 */
	protected int sortType = 0;
	
	@Override
	public FoodCommissionInfoSheet newObject() {
		return new FoodCommissionInfoSheet();
	}

	@Override
	public FoodCommissionInfoSheet[] newArray(int len) {
		return new FoodCommissionInfoSheet[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeUTF(numberId);
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodId);
			
			writeSaveableArray(dout, this.details);
			return true;
		}catch(Throwable t) {
			
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeUTF(numberId);
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodId);
			
			// The version is passed on so each detail row is written in that version's layout.
			writeSaveableArray(dout, this.details, version);
			return true;
		}catch(Throwable t) {
			
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			startTime = din.readLong();
			endTime = din.readLong();
			numberId = din.readUTF();
			foodTypeId = din.readUTF();
			foodId = din.readUTF();
			
			details = FoodCommissionInfoDetail.READER.readArray(din);
			// Reset so that a later sort on any column is not skipped as if the new rows were
			// already in that order.
			sortType = 0;
			return true;
		} catch (Throwable t) {

		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			startTime = din.readLong();
			endTime = din.readLong();
			numberId = din.readUTF();
			foodTypeId = din.readUTF();
			foodId = din.readUTF();
			
			details = FoodCommissionInfoDetail.READER.readArray(din, version);
			sortType = 0;
			return true;
		} catch (Throwable t) {
			
		}
		return false;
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

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public String getFoodTypeId() {
		return foodTypeId;
	}

	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}
	
	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public FoodCommissionInfoDetail[] getDetails() {
		return details;
	}

	public void setDetails(FoodCommissionInfoDetail[] details) {
		this.details = details;
		// New rows have no known order, so the next sort must always run.
		this.sortType = 0;
	}
	
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	@Override
	public int size() {
		return details == null ? 0 : details.length;
	}

	@Override
	public String[] list(int start, int length) {
		FoodCommissionInfoDetail[] ops = details;
		// Out-of-range or non-positive requests give an empty array; with 25 rows, start 20 and
		// length 10 clips to end 25 and 50 strings.
		if(ops != null && start < ops.length && length > 0) {
			int end = Math.min(length+start, ops.length);
			// ten columns per row
			String[] lines = new String[(end - start) * 10];
			StringArrayWriter dout = new StringArrayWriter(lines);
			for(int i=start; i<end; i++) {
				FoodCommissionInfoDetail op = ops[i];
				dout.writeTime2(op.getTime());
				dout.writeFloat(op.getPrice());
				dout.writeFloat(op.getNum());
				dout.writeFloat(op.getMoney());
				dout.writeIntFloat(op.getCommission());
				// Type 0 gets the ratio label and any other type the fixed label.
				dout.writeUTF(op.getType()==0?"比例":"固定");
				dout.writeUTF(op.getFoodName());
				dout.writeUTF(op.getFoodId());
				dout.writeUTF(op.getNumberId());
				dout.writeUTF(op.getName());
			}
			return lines;
		}
		return new String[0];
	}

	@Override
	public void sort(int field) {
		// Sorting again on the same field is skipped until the details are replaced.
		if(size() > 0 && this.sortType != field) {
			this.sortType = field;
			Arrays.sort(details, this);
		}
	}

	@Override
	public int compare(FoodCommissionInfoDetail src, FoodCommissionInfoDetail dst) {
		// Zero or an unknown sort type returns 0, which leaves the order as is; the text columns
		// use String.compareTo, which compares UTF-16 code units and is case-sensitive.
		switch (sortType) {
		case 1:
			return NumTool.compare(src.getTime(), dst.getTime());
		case 2:
			return Float.compare(src.getPrice(), dst.getPrice());
		case 3:
			return Float.compare(src.getNum(), dst.getNum());
		case 4:
			return Float.compare(src.getMoney(), dst.getMoney());
		case 5:
			return src.getCommission() - dst.getCommission();
		case 6:
			return src.getType() - dst.getType();
		case 7:
			return src.getFoodName().compareTo(dst.getFoodName());
		case 8:
			return src.getFoodId().compareTo(dst.getFoodId());
		case 9:
			return src.getNumberId().compareTo(dst.getNumberId());
		case 10:
			return src.getName().compareTo(dst.getName());
		}
		return 0;
	}
}
