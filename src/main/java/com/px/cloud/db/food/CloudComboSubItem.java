/*
 * Holds one line of a combo (set meal) and converts it to and from two forms: a binary stream
 * through write/read(DataOutput/DataInput), and a JsonObject through write/read(JsonObject). Both
 * binary methods walk the same thirteen fields in the same fixed order, and both JSON methods use
 * the same keys. Adding, removing or reordering a field therefore means changing each pair
 * together, or data already written will be misread. All four converters catch any Throwable and
 * report failure through their return value instead of throwing.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * CloudComboSubItem
 * 套餐明细表
 */
public class CloudComboSubItem extends Saveable<CloudComboSubItem> {

	/** shared empty instance used for reading */
	public static final CloudComboSubItem READER = new CloudComboSubItem();
	
	/**
	 * Returns a new object with default field values, never the shared READER, so each object
	 * built through this factory has its own state.
	 */
	@Override
	public CloudComboSubItem newObject() {
		return new CloudComboSubItem();
	}

	/**
	 * Typed array factory for the base class, because generic code cannot create a
	 * CloudComboSubItem[] from the type parameter alone.
	 */
	@Override
	public CloudComboSubItem[] newArray(int size) {
		return new CloudComboSubItem[size];
	}
	
	/**
	 * Writes fields in exactly the order read(DataInput) consumes them. practices is the only
	 * field written through IOTool's string-array helper rather than a plain DataOutput call. On
	 * any Throwable it returns false, and the fields before the failing one may already be in
	 * dout.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeLong(foodid);
			dout.writeLong(choosefoodid);
			dout.writeUTF(foodname);
			dout.writeFloat(comboprice);
			dout.writeFloat(originalprice);
			dout.writeFloat(count);
			dout.writeUTF(isnoselect);
			dout.writeUTF(defaultfood);
			dout.writeUTF(norms);
			IOTool.writeStringArray(dout, practices);
			dout.writeFloat(priceDiff);
			dout.writeInt(itemId);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Mirrors write(DataOutput) field for field. On failure it returns false, but fields assigned
	 * before the exception keep their new values, so the object can be left half-updated and
	 * should not be trusted after a false result.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			this.id = din.readLong();
			this.foodid = din.readLong();
			this.choosefoodid = din.readLong();
			this.foodname = din.readUTF();
			this.comboprice = din.readFloat();
			this.originalprice = din.readFloat();
			this.count = din.readFloat();
			this.isnoselect = din.readUTF();
			this.defaultfood = din.readUTF();
			this.norms = din.readUTF();
			this.practices = IOTool.readStringArray(din);
			this.priceDiff = din.readFloat();
			this.itemId = din.readInt();
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Reads each field by the same key that write(JsonObject) puts it under. It returns the very
	 * JsonObject it was given, or null if any lookup throws; as with the binary read, fields set
	 * before the failure stay changed.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			this.id = din.readLong("id");
			this.foodid = din.readLong("foodid");
			this.choosefoodid = din.readLong("choosefoodid");
			this.foodname = din.readUTF("foodname");
			this.comboprice = din.readFloat("comboprice");
			this.originalprice = din.readFloat("originalprice");
			this.count = din.readFloat("count");
			this.isnoselect = din.readUTF("isnoselect");
			this.defaultfood = din.readUTF("defaultfood");
			this.norms = din.readUTF("norms");
			this.practices = din.readStringArray("practices");
			this.priceDiff = din.readFloat("priceDiff");
			this.itemId = din.readInt("itemId");
			return din;
		} catch(Throwable e) {
			return null;
		}
	}
	
	/**
	 * Puts every field into the caller's object and returns that same object so the call can be
	 * chained; null signals that a put threw.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("foodid", foodid);
			dout.put("choosefoodid", choosefoodid);
			dout.put("foodname", foodname);
			dout.put("comboprice", comboprice);
			dout.put("originalprice", originalprice);
			dout.put("count", count);
			dout.put("isnoselect", isnoselect);
			dout.put("defaultfood", defaultfood);
			dout.put("norms", norms);
			dout.put("practices", practices);
			dout.put("priceDiff", priceDiff);
			dout.put("itemId", itemId);
			return dout;
		} catch(Throwable e) {
			return null;
		}
	}
	
	public CloudComboSubItem() {
		
	}
	
	/**
	 * Numbers start at zero and strings at empty. practices is the only field with no initializer,
	 * so it stays null until read or set.
	 */
	private long id = 0L;
	private long foodid = 0L;
	private long choosefoodid = 0L;
	private String foodname = "";
	private float comboprice = 0.0F;
	private float originalprice = 0.0F;
	private float count = 0.0F;
	private String isnoselect = "";
	private String defaultfood = "";
	private String norms = "";
	private String[] practices;
	private float priceDiff = 0.0F;
	private int itemId = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFoodid() {
		return foodid;
	}

	public void setFoodid(long foodid) {
		this.foodid = foodid;
	}

	public long getChoosefoodid() {
		return choosefoodid;
	}

	public void setChoosefoodid(long choosefoodid) {
		this.choosefoodid = choosefoodid;
	}

	public String getFoodname() {
		return foodname;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

	public float getComboprice() {
		return comboprice;
	}

	public void setComboprice(float comboprice) {
		this.comboprice = comboprice;
	}

	public float getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(float originalprice) {
		this.originalprice = originalprice;
	}

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}

	public String getIsnoselect() {
		return isnoselect;
	}

	public void setIsnoselect(String isnoselect) {
		this.isnoselect = isnoselect;
	}

	public String getDefaultfood() {
		return defaultfood;
	}

	public void setDefaultfood(String defaultfood) {
		this.defaultfood = defaultfood;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String[] getPractices() {
		return practices;
	}

	public void setPractices(String[] practices) {
		this.practices = practices;
	}

	public float getPriceDiff() {
		return priceDiff;
	}

	public void setPriceDiff(float priceDiff) {
		this.priceDiff = priceDiff;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
}
