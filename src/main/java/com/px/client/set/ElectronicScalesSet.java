/*
 * Saved settings for an electronic scale: the scale type, whether it is used when ordering and
 * when modifying, and an accurace value. It follows the Saveable pattern: the shared READER
 * prototype creates fresh instances and arrays. Each instance round-trips the same four fields
 * through a binary stream or a JSON object. The binary and JSON forms hold the same data but are
 * written separately, so a new field must be added to all four read and write methods.
 */
package com.px.client.set;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class ElectronicScalesSet extends Saveable<ElectronicScalesSet> {
	public static final ElectronicScalesSet READER = new ElectronicScalesSet();
	public static final int VERSION = 0x1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isEnableOnOrder() {
		return enableOnOrder;
	}

	public void setEnableOnOrder(boolean enableOnOrder) {
		this.enableOnOrder = enableOnOrder;
	}

	public boolean isEnableOnModify() {
		return enableOnModify;
	}

	public void setEnableOnModify(boolean enableOnModify) {
		this.enableOnModify = enableOnModify;
	}

	public int getAccurace() {
		return accurace;
	}

	public void setAccurace(int accurace) {
		this.accurace = accurace;
	}

	/**
	 * Defaults to TYPE_ACS_30AB, whose value is 1. A new instance is therefore set up for that
	 * scale model until read or setType changes it.
	 */
	private int type = IElectronicScales.TYPE_ACS_30AB;
	private boolean enableOnOrder = false;
	private boolean enableOnModify = false;
	private int accurace = 1;

	public boolean isAccuraceThree() {
		return true;
	}

	@Override
	public ElectronicScalesSet newObject() {
		return new ElectronicScalesSet();
	}

	@Override
	public ElectronicScalesSet[] newArray(int len) {
		return new ElectronicScalesSet[len];
	}

	/**
	 * Fields go out in a fixed order: int type, two booleans, then int accurace. read(DataInput)
	 * depends on exactly this order. On any throwable this returns false, and whatever was already
	 * written stays in the stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeInt(type);
			dout.writeBoolean(enableOnOrder);
			dout.writeBoolean(enableOnModify);
			dout.writeInt(accurace);
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * Fields are assigned one by one, so a failure partway leaves the earlier fields with new
	 * values and the rest unchanged, and returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			type = din.readInt();
			enableOnOrder = din.readBoolean();
			enableOnModify = din.readBoolean();
			accurace = din.readInt();
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * Returns null instead of the input when any key cannot be read, so callers detect failure by
	 * a null result. Keys read before the failing one have already replaced the old values.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readInt("type");
			enableOnOrder = din.readBoolean("enableOnOrder");
			enableOnModify = din.readBoolean("enableOnModify");
			accurace = din.readInt("accurace");
		} catch (Throwable t) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("enableOnOrder", enableOnOrder);
			dout.put("enableOnModify", enableOnModify);
			dout.put("accurace", accurace);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}
}
