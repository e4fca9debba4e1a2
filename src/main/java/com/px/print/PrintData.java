/*
 * Describes one print job: its type, order and area ids, rendered bytes, target printer, food and
 * detail filters, creation time, option and a remaining copy count. It is stored in three forms: a
 * plain binary form with every field, a versioned binary form that adds fields only past given
 * version numbers, and a JSON form without the byte data. copyInfo and quickCopy make new jobs
 * from it, and finish counts copies down until the job is done.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

import java.io.IOException;

public class PrintData extends Saveable<PrintData> {

	private static final String[] cloudTypeName = { "预充值", "冲账", "免账", "转账" };

	public static final int VERSION = 74;

	private int type;// 打印种类
	private String pid = "";
	private String areaId = "";
	private int state;
	private byte[] data;
	private int printId;
	private int id;
	private String foodTypeId = "";
	private String foodId = "";
	private long time;
	private int option;
	/**
	 * Remaining copies; it starts at 1, so a job built without a count prints once, and finish()
	 * counts it down.
	 */
	private int count = 1;
	private String printDetailIds = "";
	/**
	 * Parsed form of printDetailIds, filled lazily by getPrintDetailIdValues and refreshed by
	 * setPrintDetailIds; it is neither copied nor serialized.
	 */
	private long[] printDetailIdValues=null;
	private String printCategory="";

	public static final PrintData READER = new PrintData();

	public PrintData() {
		time = TimeTool.currentTimeMillis();
	}

	public PrintData(int option, int type, String pid, String areaId) {
		this.option = option;
		this.type = type;
		this.pid = pid;
		this.areaId = areaId;
		time = TimeTool.currentTimeMillis();
	}

	/**
	 * The new job keeps this job's routing and filter fields and its time, but takes the given
	 * option and count; data, printId and id stay at their defaults.
	 */
	public PrintData copyInfo(int option, int count) {
		PrintData pd = new PrintData();
		pd.type = this.type;
		pd.pid = this.pid;
		pd.areaId = this.areaId;
		pd.state = this.state;
		pd.foodTypeId = this.foodTypeId;
		pd.foodId = this.foodId;
		pd.time = this.time;
		pd.count = count;
		pd.option = option;
		pd.printDetailIds = this.printDetailIds;
		pd.printCategory = this.printCategory;
		return pd;
	}

	/**
	 * Copies the same fields as copyInfo plus data, option and count; the data array is shared
	 * rather than cloned, and printId and id are not copied.
	 */
	public PrintData quickCopy() {
		PrintData pd = new PrintData();
		pd.type = this.type;
		pd.pid = this.pid;
		pd.areaId = this.areaId;
		pd.state = this.state;
		pd.foodTypeId = this.foodTypeId;
		pd.foodId = this.foodId;
		pd.time = this.time;
		pd.count = this.count;
		pd.option = this.option;
		pd.printDetailIds = this.printDetailIds;
		pd.data = this.data;
		pd.printCategory = this.printCategory;
		return pd;
	}

	@Override
	public PrintData newObject() {
		return new PrintData();
	}

	@Override
	public PrintData[] newArray(int size) {
		return new PrintData[size];
	}

	public PrintData(int option, int type, String pid, String areaId,
			String foodType) {
		this(option, type, pid, areaId);
		this.foodTypeId = foodType;
	}

	public PrintData(int option, int type, String pid, String areaId,
			String foodType, String foodId) {
		this(option, type, pid, areaId, foodType);
		this.foodId = foodId;
	}

	public PrintData(int option, int type, String pid, String areaId,
			String foodType, String foodId, String printDetailIds) {
		this(option, type, pid, areaId, foodType, foodId);
		this.printDetailIds = printDetailIds;
	}
	
	public PrintData(int option, int type, String pid, String areaId,
			String foodType, String foodId, String printDetailIds,String printCategory) {
		this(option, type, pid, areaId, foodType, foodId, printDetailIds);
		this.printCategory = printCategory;
	}

	/**
	 * Writes every field in a fixed order that read(DataInput) must follow exactly; an IOException
	 * returns false with the stream part-written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(type);
			dout.writeUTF(pid);
			dout.writeUTF(areaId);
			IOTool.writeByteArray(dout, data);
			dout.writeInt(printId);
			dout.writeInt(state);
			dout.writeInt(id);
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodId);
			dout.writeLong(time);
			dout.writeInt(option);
			dout.writeInt(count);
			dout.writeUTF(printDetailIds);
			dout.writeUTF(printCategory);
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * Reads the fields in the order write(DataOutput) produced them; any error, such as a
	 * truncated stream, returns false and leaves the fields read so far already changed.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readInt();
			pid = din.readUTF();
			areaId = din.readUTF();
			data = IOTool.readByteArray(din);
			printId = din.readInt();
			state = din.readInt();
			id = din.readInt();
			foodTypeId = din.readUTF();
			foodId = din.readUTF();
			time = din.readLong();
			option = din.readInt();
			count = din.readInt();
			printDetailIds = din.readUTF();
			printCategory = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public int getType() {
		return type;
	}
	
	// maps some print types onto the type used for checking
	public int getCheckType(){
		int realType = type;
		// Types other than 29 and 39 pass through unchanged, including 6 and 12 themselves; for
		// example type 29 yields 6.
		switch (type) {
		case 29: realType = 6; break;
		case 39: realType = 12; break;
		default:
			break;
		}
		return realType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getPrintId() {
		return printId;
	}

	public void setPrintId(int printId) {
		this.printId = printId;
	}

	/**
	 * Emits every field except the byte data; if any put throws, the method returns null instead
	 * of a partial object.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("pid", pid);
			dout.put("areaId", areaId);
			dout.put("printId", printId);
			dout.put("state", state);
			dout.put("id", id);
			dout.put("foodTypeId", foodTypeId);
			dout.put("foodId", foodId);
			dout.put("time", time);
			dout.put("option", option);
			dout.put("count", count);
			dout.put("printDetailIds", printDetailIds);
			dout.put("printCategory", printCategory);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	/**
	 * Fields up to foodId are always written, and later ones only past their threshold; for
	 * example version 49 writes time, option, count and printDetailIds but not printCategory,
	 * matching read(DataInput, int).
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeInt(type);
			dout.writeUTF(pid);
			dout.writeUTF(areaId);
			IOTool.writeByteArray(dout, data);
			dout.writeInt(printId);
			dout.writeInt(state);
			dout.writeInt(id);
			dout.writeUTF(foodTypeId);
			dout.writeUTF(foodId);
			if (version > 2) {
				dout.writeLong(time);
			}
			if (version > 3) {
				dout.writeInt(option);
			}
			if (version > 4) {
				dout.writeInt(count);
			}
			if (version > 48) {
				dout.writeUTF(printDetailIds);
			}
			if (version > 73) {
				dout.writeUTF(printCategory);
			}
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			type = din.readInt();
			pid = din.readUTF();
			areaId = din.readUTF();
			data = IOTool.readByteArray(din);
			// Version 1 stored printId as an int array, of which only the first element is kept.
			if (version == 1) {
				printId = IOTool.readIntArray(din)[0];
			} else {
				printId = din.readInt();
			}
			state = din.readInt();
			id = din.readInt();

			foodTypeId = din.readUTF();
			foodId = din.readUTF();
			// A field absent from an older version keeps its current value; on a fresh object that
			// is the construction time, count 1 and empty strings.
			if (version > 2) {
				time = din.readLong();
			}
			if (version > 3) {
				option = din.readInt();
			}
			if (version > 4) {
				count = din.readInt();
			}
			if (version > 48) {
				printDetailIds = din.readUTF();
			}
			if (version > 73) {
				printCategory = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPrintDetailIds() {
		return printDetailIds;
	}

	public void setPrintDetailIds(String printDetailIds) {
		this.printDetailIds = printDetailIds;
		printDetailIdValues = NumTool.stringToLongArray(printDetailIds);
	}
	
	/**
	 * Parses printDetailIds on the first call and returns the same cached array until
	 * setPrintDetailIds replaces it.
	 */
	public long[] getPrintDetailIdValues(){
		if(printDetailIdValues==null){
			printDetailIdValues = NumTool.stringToLongArray(printDetailIds);
		}
		return printDetailIdValues;
	}

	public void setCountForce(int count) {
		this.count = count;
	}

	/**
	 * Uses up one copy and reports whether none remain; with count 2 the first call returns false
	 * and the second true, and a count already at 0 or below returns true at once.
	 */
	public boolean finish() {
		count--;
		return count <= 0;
	}

	/**
	 * printId doubles as the data port, so setDataPort and setPrintId overwrite each other.
	 */
	public void setDataPort(int dataPort) {
		printId = dataPort;
	}

	public int getDataPort() {
		return printId;
	}

	/**
	 * The command port is kept in state, so setCmdPort and setState overwrite each other.
	 */
	public void setCmdPort(int cmdPort) {
		state = cmdPort;
	}

	public int getCmdPort() {
		return state;
	}

	public String getPrintCategory() {
		return printCategory;
	}

	public void setPrintCategory(String printCategory) {
		this.printCategory = printCategory;
	}

}
