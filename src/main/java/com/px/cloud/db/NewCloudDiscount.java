/*
 * Records one discount applied to an order as an id, a name, a numeric type, an int amount and a
 * memo, and serializes these five fields to binary and JSON in the same order. Besides plain
 * construction, an instance can be built from a DisCount and a ServerOrder, which sums the amount
 * over the order's single and combo dishes. The int constants name the kinds of discount, and
 * DISCOUNT_STRS gives a label for each by index.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;

public class NewCloudDiscount extends Saveable<NewCloudDiscount> {

    /**
     * Kind codes 0 to 14; each value is also the index of its label in DISCOUNT_STRS.
     */
    public static final int DISCOUNT_FULL = 0;// 全单折扣
    public static final int DISCOUNT_PART = 1;// 方案折扣
    public static final int DISCOUNT_SINGLE = 2;// 菜品折扣
    public static final int DISCOUNT_VIP = 3;// 会员折扣
    public static final int DISCOUNT_COMBO = 4;// 套餐优惠
    public static final int CRM_PRICE = 5;// 会员价折扣
    public static final int CRM_GIFTCONSUME = 6;// 会员储值赠送金额消费
    public static final int FREE = 7;// 免单
    public static final int GIFTFOOD = 8;// 赠送菜品
    public static final int WIPEAT = 9;// 系统抹零
    public static final int WIPEMT = 10;// 手动抹零
    public static final int COUPON = 11;// 优惠券
    public static final int GROUPBUY = 12;// 团购券
    public static final int CRMPOINTS = 13;// 会员积分抵现
    public static final int REDPACKET = 14;// 红包抵现
    public static final NewCloudDiscount READER = new NewCloudDiscount();
    /**
     * 15 labels in the same order as the constants, so DISCOUNT_STRS[WIPEMT] is the label at index
     * 10. An index outside 0..14 throws ArrayIndexOutOfBoundsException.
     */
    public static final String DISCOUNT_STRS[] = new String[]{
            "全单折扣",
            "方案折扣",
            "菜品折扣",
            "会员折扣",
            "套餐优惠",
            "会员价折扣",
            "会员储值赠送金额消费",
            "免单",
            "赠送菜品",
            "系统抹零",
            "手动抹零",
            "优惠券",
            "团购券",
            "会员积分抵现",
            "红包抵现"
    };
    private long discountId;//折扣ID
    private String discountName;//折扣名称
    private int type;//折扣类型 0:全单折扣 1:方案折扣 2:菜品折扣 3:会员折扣 4:套餐优惠
    /**
     * Stored as an int; the DisCount constructor builds it by adding NewCloudServerOrder.INT_100
     * results, starting from the field's default of 0.
     */
    private int discountMoney;//优惠金额
    private String memo;

    /**
     * Leaves discountName and memo null and the numbers at 0, unlike HotelInfo's "" defaults.
     */
    public NewCloudDiscount() {

    }

    public NewCloudDiscount(long discountId, String discountName, int type, int discountMoney, String memo) {
        this.discountId = discountId;
        this.discountName = discountName;
        this.type = type;
        this.discountMoney = discountMoney;
        this.memo = memo;
    }

    /**
     * Copies id, name, type and memo from discount, then totals discountMoney over the order's
     * dishes. discount.getId() must parse as a long, otherwise Long.parseLong throws
     * NumberFormatException before any dish is examined.
     */
    public NewCloudDiscount(DisCount discount, ServerOrder serverOrder) {
        discountId = Long.parseLong(discount.getId());
        discountName = discount.getName();
        type = discount.getType();
        SingleOrder[] singleOrders = serverOrder.getFoods();
        ComboOrder[] comboOrder = serverOrder.getComboFoods();
        // Null dish arrays and dishes without a FoodDiscount are skipped and add nothing.
        if (singleOrders != null) {
            for (SingleOrder singleOrder : singleOrders) {
                FoodDiscount foodDiscount = singleOrder.getDiscounts();
                if (foodDiscount != null) {
                    // Only the full-order and scheme types add to the amount; for any other type
                    // discountMoney stays 0.
                    if (discount.getType() == DisCount.TYPE_ALL) {//全单折扣
                        discountMoney += NewCloudServerOrder.INT_100(foodDiscount.getFullDiscount());
                    } else if (discount.getType() == DisCount.TYPE_SCHEME) {//方案折扣
                        discountMoney += NewCloudServerOrder.INT_100(foodDiscount.getPartDiscount());
                    }
                }
            }
        }
        // Combo dishes contribute by the same rules as single dishes, so both arrays add into one
        // total.
        if (comboOrder != null) {
            for (ComboOrder comboOrders : comboOrder) {
                FoodDiscount foodDiscount = comboOrders.getDiscounts();
                if (foodDiscount != null) {
                    if (discount.getType() == DisCount.TYPE_ALL) {//全单折扣
                        discountMoney += NewCloudServerOrder.INT_100(foodDiscount.getFullDiscount());
                    } else if (discount.getType() == DisCount.TYPE_SCHEME) {//方案折扣
                        discountMoney += NewCloudServerOrder.INT_100(foodDiscount.getPartDiscount());
                    } else if (discount.getType() == 2) {//菜品折扣
                    }
                }
            }
        }
        memo = discount.getMemo();
    }

    /**
     * Writes the five fields in the same order read(DataInput) expects; returns false if any write
     * throws.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(discountId);
            dout.writeUTF(discountName);
            dout.writeInt(type);
            dout.writeInt(discountMoney);
            dout.writeUTF(memo);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            discountId = din.readLong();
            discountName = din.readUTF();
            type = din.readInt();
            discountMoney = din.readInt();
            memo = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * There is no try block here, so an exception from din reaches the caller, unlike the binary
     * read, which returns false.
     */
    @Override
    public JsonObject read(JsonObject din) {
        discountId = din.readLong("discountId");
        discountName = din.readUTF("discountName");
        type = din.readInt("type");
        discountMoney = din.readInt("discountMoney");
        memo = din.readUTF("memo");
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        dout.put("discountId", discountId);
        dout.put("discountName", discountName);
        dout.put("type", type);
        dout.put("discountMoney", discountMoney);
        dout.put("memo", memo);
        return dout;
    }

    @Override
    public NewCloudDiscount newObject() {
        return new NewCloudDiscount();
    }

    @Override
    public NewCloudDiscount[] newArray(int len) {
        return new NewCloudDiscount[len];
    }

    public long getDiscountId() {
        return discountId;
    }

    public void setDiscountId(long discountId) {
        this.discountId = discountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(int discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
