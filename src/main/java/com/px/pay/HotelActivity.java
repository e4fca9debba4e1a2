/*
 * Pairs a display name with a numeric id and converts the pair to and from binary streams and
 * JSON. Its toString gives the form HotelActivity{name=..., id=...}.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class HotelActivity extends Saveable<HotelActivity> {

	public static final HotelActivity READER = new HotelActivity();
	
	private String name = "";
	private long id = 0;
	
	@Override
	public HotelActivity newObject() {
		return new HotelActivity();
	}

	@Override
	public HotelActivity[] newArray(int size) {
		return new HotelActivity[size];
	}

	/**
	 * Writes name and then id. read() must take them in this same order, and any Throwable turns
	 * into false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeUTF(name);
			dout.writeLong(id);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			name = din.readUTF();
			id = din.readLong();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Returns din on success and null if any lookup throws.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			name = din.readUTF("name");
			id = din.readLong("id");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("name", name);
			dout.put("id", id);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Example: name "Spa" and id 7 give HotelActivity{name=Spa, id=7}.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("HotelActivity{");
		sb.append("name=").append(name);
		sb.append(", id=").append(id);
		sb.append('}');
		return sb.toString();
	}
}
