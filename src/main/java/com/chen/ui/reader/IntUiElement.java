/*
 * Represents one node of an element tree: a short type code, its attributes and its child
 * elements. Its Saveable binary and JSON serialization recurses through both arrays, and typed
 * lookups return attribute values by code. Binary write order is type, attributes, then children,
 * and read expects the same order, whether or not a version is passed through to the arrays.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

public class IntUiElement extends Saveable<IntUiElement> {
	private short type;
	private IntUiAttr[] attrs;
	private IntUiElement[] childs;
	/**
	 * A shared prototype that serves as the Saveable reader for child arrays.
	 */
	public static final IntUiElement READER = new IntUiElement();

	public IntUiElement() {
		// attrs and childs start null, and the lookups below treat null as having no attributes.
		type = 0;
	}

	@Override
	public IntUiElement newObject() {
		return new IntUiElement();
	}

	@Override
	public IntUiElement[] newArray(int size) {
		return new IntUiElement[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeShort(type);
			writeSaveableArray(dout, attrs);
			writeSaveableArray(dout, childs);

			result = true;
		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try {
			dout.writeShort(type);
			writeSaveableArray(dout, attrs, version);
			writeSaveableArray(dout, childs, version);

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
			attrs = IntUiAttr.READER.readArray(din);
			childs = READER.readArray(din);

			result = true;
		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			type = din.readShort();
			attrs = IntUiAttr.READER.readArray(din, version);
			childs = READER.readArray(din, version);

			result = true;
		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readShort("type");
			attrs = din.readSaveableArray("attrs", IntUiAttr.READER);
			childs = din.readSaveableArray("childs", READER);
		} catch (Throwable e) {
			// As in IntUiAttr, a failure returns null instead of the JSON object.
			din = null;
		}

		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("attrs", attrs);
			dout.put("childs", childs);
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

	public IntUiAttr[] getAttrs() {
		return attrs;
	}

	public void setAttrs(IntUiAttr[] attrs) {
		this.attrs = attrs;
	}

	public IntUiElement[] getChilds() {
		return childs;
	}

	public void setChilds(IntUiElement[] childs) {
		this.childs = childs;
	}

	/**
	 * Returns the value of the first attribute with this code, or null if there is none.
	 */
	public String getStringValue(short key) {
		IntUiAttr attr = getAttr(key);

		if (attr == null) {
			return null;
		}

		return attr.getValue();
	}

	/**
	 * An absent attribute gives false, and only the exact string "true" gives true.
	 */
	public boolean getBoolValue(short key) {
		String value = getStringValue(key);
		return "true".equals(value);
	}

	/**
	 * Unlike the one-argument form, this one returns the default only when the attribute is
	 * absent; a present value other than "true" still gives false.
	 */
	public boolean getBoolValue(short key, boolean default_) {
		String value = getStringValue(key);
		if (value != null) {
			return "true".equals(value);
		} else {
			return default_;
		}
	}

	/**
	 * A present value goes through NumTool.atoi; the default is used only when no attribute has
	 * this code.
	 */
	public int getIntValue(short key, int default_) {
		String value = getStringValue(key);
		if (value != null) {
			return NumTool.atoi(value);
		} else {
			return default_;
		}
	}

	public String getStringValueNotNull(short key) {
		String str = getStringValue(key);

		if (str == null) {
			str = "";
		}

		return str;
	}

	/**
	 * A linear scan in array order, so with duplicate codes the first match wins.
	 */
	public IntUiAttr getAttr(short key) {
		IntUiAttr[] list = attrs;
		if (list != null) {
			int size = list.length;
			IntUiAttr attr;
			for (int i = 0; i < size; i++) {
				attr = list[i];
				if (key == attr.getType()) {
					return attr;
				}
			}
		}

		return null;
	}

}
