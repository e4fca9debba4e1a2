/*
 * Describes a combo (set meal) and how it is stored. It holds scalar fields, an array of
 * ComboFoodItem entries that can nest through each item's switch list, an optional
 * FoodActivityDetail that overrides the prices, and a priceType. It has a binary format in two
 * forms: the full current layout, and a versioned layout in which later fields appear only above
 * version thresholds. A JSON form is keyed by field name. Lookup helpers search top-level items
 * before nested ones, and copy builds an instance from any IComboFood.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class ComboFood extends Saveable<ComboFood> implements IComboFood {
	private static final String TAG = "ComboFood";

	private String id = "";
	private String name = "";
	private String enName = "";
	private String code = "";
	private String memo = "";
	private int price = 0;
	private int vipPrice = 0;
	private int img = 0;
	private int spicy = 0;
	private int recommend = 0;
	private int state = 0;
	private int type = 0;
	private int priority = 0;
	private ComboFoodItem items[];
	private long uuid = 0;
	private String foodType = "";
	/**
	 * Filled in by the auto-update task. When it is non-null, getRealPrice and getRealVipPrice
	 * return its prices instead of price and vipPrice.
	 */
	private FoodActivityDetail foodActivityDetail;
	private String imgUrl = "";//给界面显示的大图
	private int priceType = 0;// 定义是 固定价格 还是 加价
	/**
	 * Not written by any serializer and not copied by copy, so it lives only in memory.
	 */
	private Object tag;//可以任意挂对象上去
	public static final int TYPE_CONST = 1;
	public static final int TYPE_SIMPLE = 2;
	public static final int TYPE_MULTI = 3;
	public static final int TYPE_MULTI_GROUP = 4;
	/**
	 * The highest gate in the versioned read and write is version > 71, so version 72 includes
	 * every field.
	 */
	public static final int VERSION = 72;
	/**
	 * A shared instance used as a factory, through newObject and newArray, when reading arrays or
	 * single objects.
	 */
	public static final ComboFood READER = new ComboFood();
	public static final int PRICE_TYPE_CONST = 1;// 固定价格
	public static final int PRICE_TYPE_ADD = 2;// 加价

	public ComboFoodItem findItem(String foodId) {
		return findItem(this.items, foodId);
	}

	public ComboFoodItem findItem(int itemid) {
		return findItem(this.items, itemid);
	}

	public ComboFoodItem[] getItems() {
		return items;
	}

	public void setItems(ComboFoodItem[] items) {
		this.items = items;
	}

	/**
	 * 根据itemid查找项对象
	 */
	public static ComboFoodItem findItem(ComboFoodItem[] items, int itemid) {
		// An itemid below 1 never matches. The first pass checks only top-level items. Only if
		// none matches does the second pass recurse into each item's switch list, so a top-level
		// match wins over a nested one that appears earlier. For example, with items [A(1,
		// switches [B(5)]), C(5)], findItem(5) returns C.
		if (items == null || itemid < 1) {
			return null;
		}
		int length = items.length;
		ComboFoodItem temp;
		for (int i = 0; i < length; i++) {
			temp = items[i];
			if (temp != null && temp.getItemid() == itemid) {
				return temp;
			}
		}
		
		ComboFoodItem item;
		for (int i = 0; i < length; i++) {
			temp = items[i];
			if (temp != null) {
				// The recursion repeats the same two-pass order at each nesting level, so the
				// search depth follows how deeply the switch lists nest.
				item = findItem(temp.getSwitchs(), itemid);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 根据菜品id查找对象
	 */
	public static ComboFoodItem findItem(ComboFoodItem[] items, String foodId) {
		// Same two-pass order as the itemid version. Here the match is the item whose food info id
		// equals foodId, and it requires every non-null item to have food info.
		if (items == null || foodId == null) {
			return null;
		}
		int length = items.length;
		ComboFoodItem temp;
		for (int i = 0; i < length; i++) {
			temp = items[i];
			if (temp != null) {
				String tfoodId = temp.getFoodInfo().getId();
				if (tfoodId.equals(foodId)) {
					return temp;
				}
			}
		}
		ComboFoodItem item;
		for (int i = 0; i < length; i++) {
			temp = items[i];
			if (temp != null) {
				item = findItem(temp.getSwitchs(), foodId);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public boolean write(DataOutput dout) {
		// Writes every field in the current fixed order, which read(DataInput) must mirror
		// exactly; a new field needs the same position in both. Any Throwable makes it return
		// false, possibly after part of the object has been written.
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(enName);
			dout.writeUTF(code);
			dout.writeUTF(memo);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeInt(priority);
			this.writeSaveableArray(dout, items);
			dout.writeLong(uuid);
			dout.writeUTF(foodType);
			this.writeSaveable(dout, this.foodActivityDetail);
			dout.writeUTF(imgUrl);
			dout.writeInt(this.priceType);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(enName);
			dout.writeUTF(code);
			dout.writeUTF(memo);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeInt(priority);
			// Fields added later are written only when the target version passes their threshold.
			// For example, version 40 writes up to foodType and skips foodActivityDetail, imgUrl
			// and priceType.
			this.writeSaveableArray(dout, items,version);
			if(version > 27){
				dout.writeLong(uuid);
				dout.writeUTF(foodType);
			}
			if (version > 44) {
				this.writeSaveable(dout, this.foodActivityDetail,version);
			}
			if (version > 67) {
				dout.writeUTF(imgUrl);
			}
			if (version > 71) {
				dout.writeInt(priceType);
			}
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			this.id = din.readUTF();
			this.name = din.readUTF();
			this.enName = din.readUTF();
			this.code = din.readUTF();
			this.memo = din.readUTF();
			this.price = din.readInt();
			this.vipPrice = din.readInt();
			this.img = din.readInt();
			this.spicy = din.readInt();
			this.recommend = din.readInt();
			this.state = din.readInt();
			this.type = din.readInt();
			this.priority = din.readInt();
			// The unversioned read consumes every field, matching the full layout of
			// write(DataOutput).
			this.items = ComboFoodItem.READER.readArray(din);
			this.uuid = din.readLong();
			this.foodType = din.readUTF();
			this.foodActivityDetail = FoodActivityDetail.READER
					.readCheckObject(din);
			this.imgUrl = din.readUTF();
			this.priceType = din.readInt();
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			this.id = din.readUTF();
			this.name = din.readUTF();
			this.enName = din.readUTF();
			this.code = din.readUTF();
			this.memo = din.readUTF();
			this.price = din.readInt();
			this.vipPrice = din.readInt();
			this.img = din.readInt();
			this.spicy = din.readInt();
			this.recommend = din.readInt();
			this.state = din.readInt();
			this.type = din.readInt();
			this.priority = din.readInt();
			// Must check the same thresholds as write(DataOutput, int), or every field after the
			// first mismatch is read from the wrong position.
			this.items = ComboFoodItem.READER.readArray(din, version);
			if (version > 27) {
				this.uuid = din.readLong();
				this.foodType = din.readUTF();
			}
			if (version > 44) {
				this.foodActivityDetail = FoodActivityDetail.READER
						.readCheckObject(din, version);
			}
			if (version > 67) {
				// At version 67 or below, imgUrl keeps its current value; on a fresh instance that
				// is an empty string.
				this.imgUrl = din.readUTF();
			}
			if (version > 71) {
				this.priceType = din.readInt();
			} else {
				this.priceType = PRICE_TYPE_CONST;
				calcAddPrice();
			}
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * 适用于老版本，先计算下子项的addPrice
	 */
	public void calcAddPrice() {
		// Null item slots are skipped, and each item's calcAddPrice is called with null.
		ComboFoodItem[] comboFoodItems = this.items;
		if (comboFoodItems != null) {
			for (int i = 0; i < comboFoodItems.length; i++) {
				if (comboFoodItems[i] != null) {
					comboFoodItems[i].calcAddPrice(null);
				}
			}
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Reads the same fields as the binary format, by key. It returns the same JsonObject on
		// success and null if anything throws.
		try {
			this.id = din.readUTF("id");
			this.name = din.readUTF("name");
			this.enName = din.readUTF("enName");
			this.code = din.readUTF("code");
			this.memo = din.readUTF("memo");
			this.price = din.readInt("price");
			this.vipPrice = din.readInt("vipPrice");
			this.img = din.readInt("img");
			this.spicy = din.readInt("spicy");
			this.recommend = din.readInt("recommend");
			this.state = din.readInt("state");
			this.type = din.readInt("type");
			this.priority = din.readInt("priority");
			this.items = din.readSaveableArray("items", ComboFoodItem.READER);
			this.uuid = din.readLong("uuid");
			this.foodType = din.readUTF("foodType");
			this.foodActivityDetail = din.readSaveable("foodActivityDetail",
					FoodActivityDetail.READER);
			this.imgUrl = din.readUTF("imgUrl");
			this.priceType = din.readInt("priceType");
			return din;
		} catch (Throwable t) {
			return null;
		}

	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Puts every serialized field, including the items array and the activity detail, under
		// its own key. It returns null if any put throws, possibly after some keys were added.
		try {
			dout.put("id", this.id);
			dout.put("name", this.name);
			dout.put("enName", this.enName);
			dout.put("code", this.code);
			dout.put("memo", this.memo);
			dout.put("price", this.price);
			dout.put("vipPrice", this.vipPrice);
			dout.put("img", this.img);
			dout.put("spicy", this.spicy);
			dout.put("recommend", this.recommend);
			dout.put("state", this.state);
			dout.put("type", this.type);
			dout.put("priority", this.priority);
			dout.put("items", this.items);
			dout.put("uuid", this.uuid);
			dout.put("foodType", this.foodType);
			dout.put("foodActivityDetail", this.foodActivityDetail);
			dout.put("imgUrl", this.imgUrl);
			dout.put("priceType", this.priceType);
			return dout;
		} catch (Throwable t) {
			return null;
		}

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getSpicy() {
		return spicy;
	}

	public void setSpicy(int spicy) {
		this.spicy = spicy;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public ComboFood newObject() {
		return new ComboFood();
	}

	@Override
	public ComboFood[] newArray(int size) {
		return new ComboFood[size];
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodActivityDetail;
	}

	public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
		this.foodActivityDetail = foodActivityDetail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public static ComboFood[] copy(IComboFood[] ipms) {
		if (ipms == null) {
			return null;
		}
		try {
			// The result has the same length as the input, and null inputs stay null. Any
			// Throwable is logged and the whole result becomes null.
			ComboFood[] fms = new ComboFood[ipms.length];
			for (int i = 0; i < fms.length; i++) {
				fms[i] = copy(ipms[i]);
			}
			return fms;
		} catch (Throwable t) {
			Log.e(TAG, t);
		}
		return null;
	}

	public static ComboFood copy(IComboFood ipm) {
		if (ipm == null) {
			return null;
		}
		// Copies only what IComboFood exposes. uuid, foodType, foodActivityDetail, imgUrl and tag
		// keep their defaults, and priceType stays 0 rather than PRICE_TYPE_CONST.
		ComboFood fm = new ComboFood();
		fm.id = ipm.getId();
		fm.name = ipm.getName();
		fm.enName = ipm.getEnName();
		fm.code = ipm.getCode();
		fm.memo = ipm.getMemo();
		fm.price = ipm.getPrice();
		fm.vipPrice = ipm.getVipPrice();
		fm.img = ipm.getImg();
		fm.spicy = ipm.getSpicy();
		fm.recommend = ipm.getRecommend();
		fm.state = ipm.getState();
		fm.type = ipm.getType();
		fm.priority = ipm.getPriority();
		fm.items = ComboFoodItem.copy(ipm.getItems());
		return fm;
	}

	/**
	 * 套餐的实际价格
	 */
	public int getRealPrice() {
		// For example, price 3000 with an active detail priced 2500 returns 2500. With no detail
		// it returns 3000.
		if (this.foodActivityDetail == null) {
			return this.price;
		} else {
			return this.foodActivityDetail.getPrice();
		}
	}

	/**
	 * 获取套餐的VIP价格
	 */
    public int getRealVipPrice() {
	  if (this.foodActivityDetail == null) {
	    return this.vipPrice;
	  } else {
	    return this.foodActivityDetail.getVipPrice();
	  }
    }

    /**
     * 查找包含该项的第一个顶层项(该项本身或其子项列表中含有该项)
     */
    public ComboFoodItem findFirstItem(int itemid) {
        // Unlike findItem, this returns the top-level item whose own id matches or whose switch
        // subtree contains the id. Each top-level item is tested in order. With items [A(1,
        // switches [B(5)]), C(5)], findFirstItem(5) returns A, while findItem(5) returns C.
        ComboFoodItem[] items = this.items;
        if (items == null || itemid < 1) {
            return null;
        }
        int length = items.length;
        ComboFoodItem temp;
        for (int i = 0; i < length; i++) {
            temp = items[i];
            if (temp != null && (temp.getItemid() == itemid || findItem(temp.getSwitchs(), itemid) != null)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 查找对应项的组号(包含该项的第一个顶层项的序号，从1开始，找不到返回-1)
     */
    public int getGroupNo(int itemid) {
        // Uses the same walk as findFirstItem but returns the 1-based slot number. Null slots
        // still count, so with [null, A(5)] the result for 5 is 2. It returns -1 when nothing
        // matches, when items is null, or when itemid is below 1.
        ComboFoodItem[] items = this.items;
        if (items == null || itemid < 1) {
            return -1;
        }
        int length = items.length;
        ComboFoodItem temp;
        for (int i = 0; i < length; i++) {
            temp = items[i];
            if (temp != null && (temp.getItemid() == itemid || findItem(temp.getSwitchs(), itemid) != null)) {
                return i + 1;
            }
        }
        return -1;
    }

}
