package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A discount scheme of the shop as the cloud keeps it: "full_discount" carries one rate for the
 * whole bill, "schema_discount" a list of items. The binary and JSON layouts list the fields in the
 * same order.
 */
public class CloudDiscount extends Saveable<CloudDiscount> {
	public static final CloudDiscount READER = new CloudDiscount();

	private long did = 0;
	private String name = "";
	private String memo = "";
	private String discountType = "";
	private int discountRate = 0;
	private int state = 0;
	private long validStartdate = 0;
	private long validEnddate = 0;
	private int permission = 0;
	private CloudDiscountItem[] ddList;

	@Override
	public CloudDiscount newObject() {
		return new CloudDiscount();
	}

	@Override
	public CloudDiscount[] newArray(int size) {
		return new CloudDiscount[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(did);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeUTF(discountType);
			dout.writeInt(discountRate);
			dout.writeInt(state);
			dout.writeLong(validStartdate);
			dout.writeLong(validEnddate);
			dout.writeInt(permission);
			writeSaveableArray(dout, ddList);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			did = din.readLong();
			name = din.readUTF();
			memo = din.readUTF();
			discountType = din.readUTF();
			discountRate = din.readInt();
			state = din.readInt();
			validStartdate = din.readLong();
			validEnddate = din.readLong();
			permission = din.readInt();
			ddList = CloudDiscountItem.READER.readArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			did = din.readLong("did");
			name = din.readUTF("name");
			memo = din.readUTF("memo");
			discountType = din.readUTF("discountType");
			discountRate = din.readInt("discountRate");
			state = din.readInt("state");
			validStartdate = din.readLong("validStartdate");
			validEnddate = din.readLong("validEnddate");
			permission = din.readInt("permission");
			ddList = din.readSaveableArray("ddList", CloudDiscountItem.READER);
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("did", did);
			dout.put("name", name);
			dout.put("memo", memo);
			dout.put("discountType", discountType);
			dout.put("discountRate", discountRate);
			dout.put("state", state);
			dout.put("validStartdate", validStartdate);
			dout.put("validEnddate", validEnddate);
			dout.put("permission", permission);
			dout.put("ddList", ddList);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getDid() {
		return did;
	}
	public String getName() {
		return name;
	}
	public String getMemo() {
		return memo;
	}
	public String getDiscountType() {
		return discountType;
	}
	public int getDiscountRate() {
		return discountRate;
	}
	public int getState() {
		return state;
	}
	public long getValidStartdate() {
		return validStartdate;
	}
	public long getValidEnddate() {
		return validEnddate;
	}
	public int getPermission() {
		return permission;
	}
	public CloudDiscountItem[] getDdList() {
		return ddList;
	}
}
