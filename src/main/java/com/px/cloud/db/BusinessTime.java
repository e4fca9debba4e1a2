/*
 * Holds a named time span as three strings (name, start, end) and converts it to and from a binary
 * stream and a JSON object. The binary methods write and read the fields in one fixed order, and
 * the JSON methods use the keys name, start and end.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class BusinessTime extends Saveable<BusinessTime> {

	public static final BusinessTime READER = new BusinessTime();
	
	private String name = "";
	/**
	 * 开始
	 */
	private String start = "";
	/**
	 * 结束
	 */
	private String end = "";
	@Override
	public BusinessTime newObject() {
		return new BusinessTime();
	}

	@Override
	public BusinessTime[] newArray(int size) {
		return new BusinessTime[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeUTF(start);
			dout.writeUTF(end);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Fields are read in the order write stores them. If a later read fails, the fields
			// already read keep their new values and false is returned.
			name = din.readUTF();
			start = din.readUTF();
			end = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// Returns the same JsonObject on success and null when any key cannot be read.
			name = din.readUTF("name");
			start = din.readUTF("start");
			end = din.readUTF("end");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("name", name);
			dout.put("start", start);
			dout.put("end", end);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

}
