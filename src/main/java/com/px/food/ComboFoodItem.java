/*
 * Holds one entry of a combo meal, with its quantity, prices, option bits, a food record, and a
 * nested array of alternative entries, and converts it to and from binary streams and JSON. The
 * binary format grows by version: each threshold in write(DataOutput, int) adds fields, and
 * read(DataInput, int) must test the same thresholds in the same order, or every later field is
 * misaligned. The static copy helpers build a new tree from any IComboFoodItem. calcAddPrice and
 * findItem walk the nested alternatives recursively, and getItemMoney prices one entry against a
 * Food.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.Commodity;

public class ComboFoodItem extends Saveable<ComboFoodItem> implements IComboFoodItem {
	public static final int OPTION_MULTI = 0x04;
	public static final int OPTION_DEFAULT = 0x08;
	private static final String TAG = "ComboFoodItem";
	/**
	 * Shared prototype instance; the array readers call it to create new elements and arrays when
	 * decoding the nested alternatives.
	 */
	public static final ComboFoodItem READER = new ComboFoodItem();
	
	@Override
	public ComboFoodItem newObject() {
		return new ComboFoodItem();
	}
	
	@Override
	public ComboFoodItem[] newArray(int len) {
		return new ComboFoodItem[len];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeInt(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(option);
			foodInfo.write(dout);
			writeSaveableArray(dout, switchs);
			dout.writeInt(itemid);
			dout.writeUTF(specification);
			IOTool.writeStringArray(dout, practices);
			dout.writeUTF(groupName);
			dout.writeInt(addPrice);
			dout.writeLong(id);
			ret = true;
		} catch (Throwable ex) {
		}
		return ret;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ret;
		try {
			ret = true;
			dout.writeInt(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(option);
			if (version > 25) {
				foodInfo.write(dout, version);
			} else {
				// Versions up to 25 store only the food id, wrapped as a single-element string
				// array that read(DataInput, int) passes to setFoodIds.
				IOTool.writeStringArray(dout, new String[]{foodInfo.getId()});
			}
			if (version > 20) {
				writeSaveableArray(dout, switchs, version);
			}
			if (version > 25) {
				dout.writeInt(itemid);
			}
			if (version > 70) {
				dout.writeUTF(specification);
				IOTool.writeStringArray(dout, practices);
			}
			if (version > 71) {
				dout.writeUTF(groupName);
				dout.writeInt(addPrice);
				dout.writeLong(id);
			}
		} catch (Throwable ex) {
			ret = false;
		}
		return ret;
	}
	
	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			num = din.readInt();
			price = din.readInt();
			vipPrice = din.readInt();
			option = din.readInt();
			// If the food record fails to decode, the rest is not read and false is returned, but
			// the four ints already read stay overwritten.
			if (foodInfo.read(din)) {
				switchs = READER.readArray(din);
				itemid = din.readInt();
				specification = din.readUTF();
				practices = IOTool.readStringArray(din);
				groupName = din.readUTF();
				addPrice = din.readInt();
				id = din.readLong();
				ret = true;
			}
		} catch (Throwable ex) {
		}
		return ret;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = false;
		try {
			num = din.readInt();
			price = din.readInt();
			vipPrice = din.readInt();
			option = din.readInt();
			if (version > 25) {
				// Returning early leaves the fields read so far overwritten while the later fields
				// keep their old values.
				if (!foodInfo.read(din, version)) {
					return false;
				}
			} else {
				setFoodIds(IOTool.readStringArray(din));
			}
			if (version > 20) {
				switchs = READER.readArray(din, version);
			}
			if (version > 25) {
				itemid = din.readInt();
			}
			if (version > 70) {
				specification = din.readUTF();
				practices = IOTool.readStringArray(din);
			}
			if (version > 71) {
				groupName = din.readUTF();
				addPrice = din.readInt();
				id = din.readLong();
			}
			ret = true;
		} catch (Throwable ex) {
		}
		return ret;
	}
	
	@Override
	public JsonObject read(JsonObject din) {
		try {
			num = din.readInt("num");
			price = din.readInt("price");
			vipPrice = din.readInt("vipPrice");
			option = din.readInt("option");
			if (din.readSaveableNotNull("foodInfo", foodInfo)) {
				switchs = din.readSaveableArray("switchs", READER);
				itemid = din.readInt("itemid");
				specification = din.readUTF("specification");
				practices = din.readStringArray("practices");
				groupName = din.readUTF("groupName");
				addPrice = din.readInt("addPrice");
				id = din.readLong("id");
			} else {
				din = null;
			}
		} catch (Throwable ex) {
			din = null;
		}
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("num", num);
			dout.put("price", price);
			dout.put("vipPrice", vipPrice);
			dout.put("option", option);
			dout.put("foodInfo", foodInfo);
			dout.put("switchs", switchs);
			dout.put("itemid", itemid);
			dout.put("specification", specification);
			dout.put("practices", practices);
			dout.put("groupName", groupName);
			dout.put("addPrice", addPrice);
			dout.put("id", id);
		} catch (Throwable ex) {
			dout = null;
		}
		return dout;
	}
	
	private int num = 0;
	private int price = 0;
	private int vipPrice = 0;
	/**
	 * Bit flags tested by isMulti (0x04) and isDefault (0x08).
	 */
	private int option = 0;
	/**
	 * Final, so setFoodInfo and the read methods fill this one instance in place rather than
	 * replacing it.
	 */
	private final Commodity foodInfo = new Commodity();
	private int itemid = 0;
	private String specification = "";
	private String[] practices;
	private String groupName = "";
	private int addPrice = 0;
	private long id = 0L;
	/**
	 * Alternative entries, each possibly holding its own alternatives; may be null.
	 */
	private ComboFoodItem[] switchs;
	
	@Override
	public int getNum() {
		return num;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	@Override
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	@Override
	public int getVipPrice() {
		return vipPrice;
	}
	
	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}
	
	@Override
	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public Commodity getFoodInfo() {
		return foodInfo;
	}
	
	/**
	 * Copies e's data into the existing record through its toAo form; a null argument leaves the
	 * record unchanged.
	 */
	public void setFoodInfo(Commodity e) {
		if (e != null) {
			foodInfo.read(e.toAo());
		}
	}
	
	@Override
	public ComboFoodItem[] getSwitchs() {
		return switchs;
	}

	public void setSwitchs(ComboFoodItem[] switchs) {
		this.switchs = switchs;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String[] getPractices() {
		return practices;
	}

	public void setPractices(String[] practices) {
		this.practices = practices;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(int addPrice) {
		this.addPrice = addPrice;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * A null array gives null, a null element gives a null slot, and any exception is logged and
	 * makes the whole result null.
	 */
	public static ComboFoodItem[] copy(IComboFoodItem[] ipms) {
		ComboFoodItem[] items;
		if (ipms == null) {
			items = null;
		} else {
			try {
				items = new ComboFoodItem[ipms.length];
				for (int i = 0; i < items.length; ++i) {
					items[i] = copy(ipms[i]);
				}
			} catch (Throwable ex) {
				Log.e(TAG, ex);
				items = null;
			}
		}
		return items;
	}
	
	/**
	 * Copies only quantity, prices, option, the first food id and the alternatives (recursively);
	 * item id, specification, practices, group name, added price and id keep their defaults.
	 */
	public static ComboFoodItem copy(IComboFoodItem ipm) {
		ComboFoodItem item;
		if (ipm != null) {
			item = new ComboFoodItem();
			item.num = ipm.getNum();
			item.price = ipm.getPrice();
			item.vipPrice = ipm.getVipPrice();
			item.option = ipm.getOption();
			item.setFoodIds(ipm.getFoodIds());
			item.switchs = copy(ipm.getSwitchs());
		} else {
			item = null;
		}
		return item;
	}

	@Override
	public String[] getFoodIds() {
		// Always a one-element array, because the item holds a single food record.
		return new String[]{foodInfo.getId()};
	}
	
	public void setFoodIds(String[] foodIds) {
		// Only the first id is used; a null or empty array leaves the current id unchanged.
		if (foodIds != null && foodIds.length > 0) {
			foodInfo.setId(foodIds[0]);
		}
	}
	
	/**
	 * Called with null on a root entry, which zeroes its own added price; every alternative below
	 * it, at any depth, is then priced against that root, because the same mparent is passed down
	 * unchanged.
	 */
	public void calcAddPrice(ComboFoodItem parent) {
		ComboFoodItem mparent;
		if (parent == null) {
			mparent = this;
			addPrice = 0;
		} else {
			mparent = parent;
			// Example: price 1500, root price 1200, num 2 gives (300 * 2) / 100 = 6; integer
			// division truncates, and a cheaper alternative gives a negative value.
			addPrice = ((price - mparent.getPrice()) * num) / 100;
		}
		final ComboFoodItem[] mitems = switchs;
		if (mitems != null) {
			for (int i = 0; i < mitems.length; ++i) {
				final ComboFoodItem item = mitems[i];
				if (item != null) {
					item.calcAddPrice(mparent);
				}
			}
		}
	}
	
	public boolean isMulti() {
		return (option & OPTION_MULTI) > 0;
	}
	
	public boolean isDefault() {
		return (option & OPTION_DEFAULT) > 0;
	}
	
	/**
	 * Depth-first search that checks this entry before its alternatives and returns the first
	 * match, or null if none is found.
	 */
	public ComboFoodItem findItem(int itemId) {
		ComboFoodItem comboItem;
		if (itemid == itemId) {
			comboItem = this;
		} else {
			comboItem = null;
			ComboFoodItem sub;
			final ComboFoodItem[] subs = switchs;
			if (subs != null) {
				for (int i = 0; i < subs.length; ++i) {
					sub = subs[i];
					if (sub == null) {
						continue;
					}
					comboItem = sub.findItem(itemId);
					if (comboItem != null) {
						break;
					}
				}
			}
		}
		return comboItem;
	}
	
	public long getItemMoney(Food food) {
		final long money;
		if (food != null) {
			final FoodSpecification sp = food.findSpecification(specification);
			// A specification matching the stored name supplies the unit price; otherwise the
			// food's own price is used, and without a food the stored record's price is used.
			money = num * (sp == null ? food.getPrice() : sp.getPrice());
		} else {
			money = num * foodInfo.getPrice();
		}
		return money;
	}
}
