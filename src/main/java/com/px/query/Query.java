/*
 * Holds a string array of query arguments as a Saveable, writing and reading it through IOTool's
 * string-array helpers; READER is the prototype whose newObject and newArray create instances and
 * arrays.
 */
package com.px.query;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;

public class Query extends Saveable<Query> {
	/**
	 * Prototype instance for creating Query objects and arrays; its args stay unset.
	 */
	public static final Query READER = new Query();

	private String[] args;

	@Override
	public Query newObject() {
		return new Query();
	}

	@Override
	public Query[] newArray(int size) {
		return new Query[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		// Any Throwable is swallowed and reported only as a false return, so callers must check
		// the boolean.
		try {
			IOTool.writeStringArray(dout, args);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			args = IOTool.readStringArray(din);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	@Override
	public String toString() {
		return "Query{" + "args=" + StringTool.stringArrayToString(args) + '}';
	}
}
