/*
 * Holds a named dish-category scheme with an int id and a list of food id strings, serialized
 * through the Saveable contract. Both binary writes produce the same layout, int id, UTF name,
 * then the string array via IOTool, and read(DataInput) consumes it in that order.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * 云菜品分类方案
 */
public class CloudPrintCategory extends Saveable<CloudPrintCategory> {
	public static final CloudPrintCategory READER = new CloudPrintCategory();
	public CloudPrintCategory() {
	}
	 private int id = 0;
	 private String name = "";
	 /**
	  * Starts null unless set through the three-argument constructor, the setter or a read.
	  */
	 private String[] foodIds;
	/**
	 * Keeps the given array itself, not a copy, so later changes by the caller show up here.
	 */
	public CloudPrintCategory(int id, String name, String[] foodIds) {
		this.id = id;
		this.name = name;
		this.foodIds = foodIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getFoodIds() {
		return foodIds;
	}

	public void setFoodIds(String[] foodIds) {
		this.foodIds = foodIds;
	}
	@Override
	public CloudPrintCategory newObject() {
		return new CloudPrintCategory();
	}

	@Override
	public CloudPrintCategory[] newArray(final int size) {
		return new CloudPrintCategory[size];
	}

	@Override
	public boolean write(final DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(name);
			// IOTool.writeStringArray here and readStringArray in read must stay paired, since the
			// array is the last item in the layout.
			IOTool.writeStringArray(dout,foodIds);
			return true;
		}
		catch (final Throwable e) {
			return false;
		}
	}

	/**
	 * versonCode is not used, so the output is the same as write(DataOutput).
	 */
	@Override
	public boolean write(final DataOutput dout, int versonCode) {
		try {
			dout.writeInt(id);
			dout.writeUTF(name);
			IOTool.writeStringArray(dout,foodIds);
			return true;
		}
		catch (final Throwable e) {
			return false;
		}
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("id",id);
			dout.put("name",name);
			dout.put("foodIds",foodIds);
		}catch(Throwable e){
			return null;
		}
		return dout;
	}
	/**
	 * A failure after id or name is read leaves those fields updated and returns false.
	 */
	@Override
	public boolean read(final DataInput din) {
		try {
			id = din.readInt();
			name = din.readUTF();
			foodIds = IOTool.readStringArray(din);
			return true;
		}
		catch (final Throwable e) {
			return false;
		}
	}
	/**
	 * Returns the same JsonObject on success, or null if any key fails to read; the keys match
	 * write(JsonObject).
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readInt("id");
			name = din.readUTF("name");
			foodIds = din.readStringArray("foodIds");
		}
		catch (final Throwable e) {
			return null;
		}
		return din;
	}
}
