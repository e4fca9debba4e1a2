/*
 * Holds one attribute as a short type code and a string value, and saves or restores it through
 * the Saveable binary and JSON forms. READER is a shared instance used to create and read arrays
 * of attributes.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class IntUiAttr extends Saveable<IntUiAttr> {
	private short type;
	private String value;
	public static final IntUiAttr READER = new IntUiAttr();

	public IntUiAttr() {
		type = 0;
		value = "";
	}

	@Override
	public IntUiAttr newObject() {
		return new IntUiAttr();
	}

	@Override
	public IntUiAttr[] newArray(int size) {
		return new IntUiAttr[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		// Failures are reported only through the false return, and after a failed read the fields
		// may be partly updated.
		try {
			dout.writeShort(type);
			dout.writeUTF(value);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			type = din.readShort();
			value = din.readUTF();
			result = true;
		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readShort("type");
			value = din.readUTF("value");
		} catch (Throwable e) {
			// On failure the JSON methods return null instead of the object, so callers must check
			// the result.
			din = null;
		}

		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("value", value);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
