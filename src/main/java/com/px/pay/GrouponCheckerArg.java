/*
 * Holds a check type and an array of key/value DataEntry arguments, and moves them through plain
 * binary streams, versioned binary streams and JSON. Every form writes checkType before args and
 * reads them back in that same order. getArgMap turns the entry array into a lookup map on its
 * first call and keeps that map for later calls.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.HashMap;
import java.util.Map;

public class GrouponCheckerArg extends Saveable<GrouponCheckerArg> {

	/**
	 * Shared instance, used as a factory in the same way this class uses DataEntry.READER to read
	 * arrays.
	 */
	public static final GrouponCheckerArg READER = new GrouponCheckerArg();
	
	private int checkType = 0;
	private DataEntry[] args;
	private Map<String, String> map;

	@Override
	public GrouponCheckerArg newObject() {
		return new GrouponCheckerArg();
	}

	@Override
	public GrouponCheckerArg[] newArray(int size) {
		return new GrouponCheckerArg[size];
	}

	/**
	 * Any Throwable is caught and reported as false, even one thrown after checkType was already
	 * written, so the stream may hold a partial record.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeInt(checkType);
			writeSaveableArray(dout, args);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try {
			dout.writeInt(checkType);
			writeSaveableArray(dout, args, version);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * On false, checkType may already be overwritten while args keeps its old value.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			checkType = din.readInt();
			args = DataEntry.READER.readArray(din); 
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	
	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			checkType = din.readInt();
			args = DataEntry.READER.readArray(din, version); 
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}
	
	/**
	 * Returns the same JsonObject on success and null if any lookup throws.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			checkType =  din.readInt("checkType");
			args = din.readSaveableArray("args", DataEntry.READER);
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("checkType", checkType);
			dout.put("args", args);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	
	
	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public DataEntry[] getArgs() {
		return args;
	}
	public void setArgs(DataEntry[] args) {
		this.args = args;
	}
	/**
	 * Builds the map once, from args as they stand on that first call, and later calls return it
	 * as is. Null entries are skipped, and for a repeated key the later entry wins: [(a,1), null,
	 * (a,2)] gives {a=2}.
	 */
	public Map<String, String> getArgMap(){
		if(map == null){
			Map<String, String> mmap = new HashMap<String, String>();
			this.map = mmap;
			DataEntry[] margs = args;
			if(margs != null) {
				DataEntry entry;
				for(int i = 0; i < margs.length; i++) {
					entry = margs[i];
					if(entry != null) {
						mmap.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return map;
	}
}
