/*
 * One dish line of the time-segment dish report: meal type, name, id, combo flag, quantity, unit
 * and member prices, discount, amount due, amount paid, time, specification and practice. equals
 * and hashCode use only the identifying fields. Two lines for the same dish at the same prices and
 * options are therefore equal, even when their quantities, money or times differ, and
 * TimeFoodSheetGroup.add merges them. merge sums quantity and money, collects combo entries and
 * combines discounts. The versioned serialization drops specification and practice for version 51
 * or lower. The merged flag and the combo fields are never written or read by the serialization
 * methods.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ObjectTool;
import com.chen.util.Objects;
import com.chen.util.Saveable;
import com.px.order.FoodDiscount;

import java.util.ArrayList;

public class TimeFoodSheetItem extends Saveable<TimeFoodSheetItem> {

    public TimeFoodSheetItem newObject() {
	return new TimeFoodSheetItem();
    }

    public TimeFoodSheetItem[] newArray(int size) {
	return new TimeFoodSheetItem[size];
    }

    public static final TimeFoodSheetItem READER = new TimeFoodSheetItem();

    public boolean write(DataOutput dout) {
	boolean result = false;
	try {
	    dout.writeUTF(foodTypeName);// 餐别名称
	    dout.writeUTF(foodName);// 菜肴名称
	    dout.writeUTF(foodId);// 菜肴ID
	    dout.writeBoolean(combo);// 套餐标记
	    dout.writeFloat(num);// 数量
	    dout.writeInt(price);// 单价
	    dout.writeInt(vipPrice);// 会员单价
	    // Pairs with FoodDiscount.READER.readCheckObject in read, which must consume exactly what
	    // this writes.
	    writeSaveable(dout, discounts);// 折扣
	    dout.writeFloat(needMony);// 最终需要支付金额
	    dout.writeFloat(realMony);// 实际支付金额
	    dout.writeLong(time);// 时间
	    dout.writeUTF(specification);
	    dout.writeUTF(practice);
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    public boolean write(DataOutput dout, int version) {
	boolean result = false;
	try {
	    dout.writeUTF(foodTypeName);// 餐别名称
	    dout.writeUTF(foodName);// 菜肴名称
	    dout.writeUTF(foodId);// 菜肴ID
	    dout.writeBoolean(combo);// 套餐标记
	    dout.writeFloat(num);// 数量
	    dout.writeInt(price);// 单价
	    dout.writeInt(vipPrice);// 会员单价
	    writeSaveable(dout, discounts, version);// 折扣
	    dout.writeFloat(needMony);// 最终需要支付金额
	    dout.writeFloat(realMony);// 实际支付金额
	    dout.writeLong(time);// 时间
	    // Specification and practice exist in the stream only for version above 51; this check
	    // must match the one in read(DataInput, int).
	    if (version > 51) {
		dout.writeUTF(specification);
		dout.writeUTF(practice);
	    }
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    public boolean read(DataInput din) {
	boolean result = false;
	try {
	    this.foodTypeName = din.readUTF();// 餐别名称
	    this.foodName = din.readUTF();// 菜肴名称
	    this.foodId = din.readUTF();// 菜肴ID
	    this.combo = din.readBoolean();// 套餐标记
	    this.num = din.readFloat();// 数量
	    this.price = din.readInt();// 单价
	    this.vipPrice = din.readInt();// 会员单价
	    this.discounts = FoodDiscount.READER.readCheckObject(din);// 折扣
	    this.needMony = din.readFloat();// 最终需要支付金额
	    this.realMony = din.readFloat();// 实际支付金额
	    this.time = din.readLong();// 时间
	    this.specification = din.readUTF();
	    this.practice = din.readUTF();
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    public boolean read(DataInput din, int version) {
	boolean result = false;
	try {
	    this.foodTypeName = din.readUTF();// 餐别名称
	    this.foodName = din.readUTF();// 菜肴名称
	    this.foodId = din.readUTF();// 菜肴ID
	    this.combo = din.readBoolean();// 套餐标记
	    this.num = din.readFloat();// 数量
	    this.price = din.readInt();// 单价
	    this.vipPrice = din.readInt();// 会员单价
	    this.discounts = FoodDiscount.READER.readCheckObject(din, version);// 折扣
	    this.needMony = din.readFloat();// 最终需要支付金额
	    this.realMony = din.readFloat();// 实际支付金额
	    this.time = din.readLong();// 时间

	    // For version 51 or lower both fields keep their current values, which are empty strings
	    // on a new object.
	    if (version > 51) {
		this.specification = din.readUTF();
		this.practice = din.readUTF();
	    }
	    result = true;
	} catch (Throwable e) {
	}
	return result;
    }

    private String foodTypeName = "";// 餐别名称
    private String foodName = "";// 菜肴名称
    private String foodId = "";// 菜肴ID
    private boolean combo = false;// 套餐标记
    private float num = 0;// 数量
    private int price = 0;// 单价
    private int vipPrice = 0;// 会员单价
    /**
     * Replaced by a fresh FoodDiscount on the first merge, so the merged total does not accumulate
     * into the object that was originally set here.
     */
    private FoodDiscount discounts;// 折扣
    private float needMony = 0;// 最终需要支付金额
    private float realMony = 0;// 实际支付金额
    private long time = 0;
    private String specification = "";// 规格
    private String practice = ""; // 做法，加料

    /**
     * @return the foodTypeName
     */
    public String getFoodTypeName() {
	return foodTypeName;
    }

    /**
     * @param foodTypeName
     *            the foodTypeName to set
     */
    public void setFoodTypeName(String foodTypeName) {
	this.foodTypeName = foodTypeName;
    }

    /**
     * @return the foodName
     */
    public String getFoodName() {
	return foodName;
    }

    /**
     * @param foodName
     *            the foodName to set
     */
    public void setFoodName(String foodName) {
	this.foodName = foodName;
    }

    /**
     * @return the foodId
     */
    public String getFoodId() {
	return foodId;
    }

    /**
     * @param foodId
     *            the foodId to set
     */
    public void setFoodId(String foodId) {
	this.foodId = foodId;
    }

    /**
     * @return the combo
     */
    public boolean isCombo() {
	return combo;
    }

    /**
     * @param combo
     *            the combo to set
     */
    public void setCombo(boolean combo) {
	this.combo = combo;
    }

    /**
     * @return the num
     */
    public float getNum() {
	return num;
    }

    /**
     * @param num
     *            the num to set
     */
    public void setNum(float num) {
	this.num = num;
    }

    /**
     * @return the price
     */
    public int getPrice() {
	return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(int price) {
	this.price = price;
    }

    /**
     * @return the vipPrice
     */
    public int getVipPrice() {
	return vipPrice;
    }

    /**
     * @param vipPrice
     *            the vipPrice to set
     */
    public void setVipPrice(int vipPrice) {
	this.vipPrice = vipPrice;
    }

    /**
     * @return the discounts
     */
    public FoodDiscount getDiscounts() {
	return discounts;
    }

    /**
     * @param discounts
     *            the discounts to set
     */
    public void setDiscounts(FoodDiscount discounts) {
	this.discounts = discounts;
    }

    /**
     * @return the needMony
     */
    public float getNeedMony() {
	return needMony;
    }

    /**
     * @param needMony
     *            the needMony to set
     */
    public void setNeedMony(float needMony) {
	this.needMony = needMony;
    }

    /**
     * @return the realMony
     */
    public float getRealMony() {
	return realMony;
    }

    /**
     * @param realMony
     *            the realMony to set
     */
    public void setRealMony(float realMony) {
	this.realMony = realMony;
    }

    /**
     * @return the time
     */
    public long getTime() {
	return time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(long time) {
	this.time = time;
    }

    /**
     * @return the specification
     */
    public String getSpecification() {
	return specification;
    }

    /**
     * @param specification
     *            the specification to set
     */
    public void setSpecification(String specification) {
	this.specification = specification;
    }

    /**
     * @return the practice
     */
    public String getPractice() {
	return practice;
    }

    /**
     * @param practice
     *            the practice to set
     */
    public void setPractice(String practice) {
	this.practice = practice;
    }

    /**
     * @return the merged
     */
    public boolean isMerged() {
	return merged;
    }

    /**
     * @param merged
     *            the merged to set
     */
    public void setMerged(boolean merged) {
	this.merged = merged;
    }

    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append("TimeFoodSheetItem{");
	sb.append("foodTypeName=").append(foodTypeName);
	sb.append(", foodName=").append(foodName);
	sb.append(", foodId=").append(foodId);
	sb.append(", combo=").append(combo);
	sb.append(", num=").append(num);
	sb.append(", price=").append(price);
	sb.append(", vipPrice=").append(vipPrice);
	sb.append(", discounts=").append(discounts);
	sb.append(", needMony=").append(needMony);
	sb.append(", realMony=").append(realMony);
	sb.append(", time=").append(time);
	sb.append(", specification=").append(specification);
	sb.append(", practice=").append(practice);
	sb.append(", merged=").append(merged);
	sb.append('}');
	return sb.toString();
    }

    /**
     * Hashes exactly the fields equals compares, so equal items share a hash; quantity, money,
     * time and discounts are left out so they do not split merges.
     */
    @Override
    public int hashCode() {
	int hash = 5;
	hash = 59 * hash + Objects.hashCode(this.foodTypeName);
	hash = 59 * hash + Objects.hashCode(this.foodName);
	hash = 59 * hash + Objects.hashCode(this.foodId);
	hash = 59 * hash + (this.combo ? 1 : 0);
	hash = 59 * hash + this.price;
	hash = 59 * hash + this.vipPrice;
	hash = 59 * hash + Objects.hashCode(this.specification);
	hash = 59 * hash + Objects.hashCode(this.practice);
	return hash;
    }

    /**
     * getClass is compared instead of instanceof, so a subclass instance is never equal to a plain
     * item.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	if (obj != null && getClass() == obj.getClass()) {
	    final TimeFoodSheetItem other = (TimeFoodSheetItem) obj;
	    if (ObjectTool.equals(this.foodTypeName, other.foodTypeName)) {
		if (ObjectTool.equals(this.foodName, other.foodName)) {
		    if (ObjectTool.equals(this.foodId, other.foodId)) {
			if (ObjectTool.equals(this.specification, other.specification)) {
			    if (ObjectTool.equals(this.practice, other.practice)) {
				if (this.combo == other.combo) {
				    if (this.price == other.price) {
					if (this.vipPrice == other.vipPrice) {
					    result = true;
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	return result;
    }

    /**
     * Adds the other item's quantity and money into this one, e.g. num 2 plus 1 gives 3 and
     * needMony 20.0 plus 10.0 gives 30.0. The other item's identifying fields are ignored, because
     * the caller merges only items that are already equal.
     */
    public void merge(TimeFoodSheetItem item) {
	num += item.num;
	needMony += item.needMony;
	realMony += item.realMony;

	// The combos list is created on the first combo merge and seeded with this item's own
	// comboItem; the incoming comboItem is then appended, so two combo lines give a list of two.
	if (item.combo && item.comboItem != null) {
	    if (combos == null) {
		combos = new ArrayList<>();
		if (this.comboItem != null) {
		    combos.add(comboItem);
		}
	    }
	    combos.add(item.comboItem);
	}

	// Only the first merge wraps the current discount in a new FoodDiscount owned by this item;
	// every merge then adds the incoming discount to it.
	if (!merged) {
	    merged = true;
	    final FoodDiscount fd = new FoodDiscount();
	    fd.add(discounts);
	    discounts = fd;
	}
	discounts.add(item.discounts);
    }

    public void calcMoney(SheetSet sheetSet) {
	// The quantity is also passed through tranMoney, the same conversion used for the money
	// fields.
	this.num = sheetSet.tranMoney(num);
	if (discounts != null) {
	    discounts.calcMoney(sheetSet);
	}
	needMony = sheetSet.tranMoney(needMony);
	realMony = sheetSet.tranMoney(realMony);

    }

    /**
     * Set by the first merge and used there to decide whether the discount still needs wrapping.
     */
    private boolean merged = false;

    /**
     * Stays null until a combo item is merged into this line.
     */
    private ArrayList<ComboItem> combos;

    private ComboItem comboItem;

    public ArrayList<ComboItem> getCombos() {
	return combos;
    }

    public void setComboItem(ComboItem comboItem) {
	this.comboItem = comboItem;
    }

    public ComboItem getComboItem() {
	return this.comboItem;
    }

}
