/*
 * Holds seven per-category discount amounts for one order as ints. They are filled either from a
 * FoodDiscount or by deserialization, and are persisted through the Saveable binary and JSON
 * hooks. In the binary pair write/read, both sides depend on field order. In the JSON pair, both
 * sides depend on key names instead. getAllDiscount adds the seven fields into one total. READER
 * is a shared empty instance whose newObject and newArray let generic Saveable code create
 * instances and arrays of this type.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.FoodDiscount;

/**
 * @ClassName NewCloudDiscountDetail
 * @Description 折扣明细
 */
public class NewCloudDiscountDetail extends Saveable<NewCloudDiscountDetail> {
    //class对象
    public static final NewCloudDiscountDetail READER = new NewCloudDiscountDetail();
    //单品折扣金额
    private int amtSingleDiscount;
    //套餐折扣金额
    private int amtComboDiscount;
    //会员折扣金额
    private int amtVipDiscount;
    //限时菜折扣
    private int amtTimeFoodDiscount;
    //会员价折扣金额
    private int amtVipPriceDiscount;
    //满减金额
    private int amtFullDiscount;
    //部分满减金额
    private int amtPartDiscount;

    /**
     * Leaves every amount at 0; used by newObject, and by READER before read fills the fields.
     */
    public NewCloudDiscountDetail() {
    }

    /**
     * Copies each category from the FoodDiscount, passing every value through
     * NewCloudServerOrder.INT_100 so all seven fields hold that helper's int form; foodDiscount
     * must be non-null because it is dereferenced without a check.
     */
    public NewCloudDiscountDetail(FoodDiscount foodDiscount) {
        amtComboDiscount = NewCloudServerOrder.INT_100(foodDiscount.getComboDiscount());
        amtSingleDiscount = NewCloudServerOrder.INT_100(foodDiscount.getSingleDiscount());
        amtTimeFoodDiscount = NewCloudServerOrder.INT_100(foodDiscount.getTimeDiscount());
        amtVipDiscount = NewCloudServerOrder.INT_100(foodDiscount.getVipDiscountDiscount());
        amtVipPriceDiscount = NewCloudServerOrder.INT_100(foodDiscount.getVipPriceDiscount());
        amtFullDiscount = NewCloudServerOrder.INT_100(foodDiscount.getFullDiscount());
        amtPartDiscount = NewCloudServerOrder.INT_100(foodDiscount.getPartDiscount());
    }

    @Override
    public boolean write(DataOutput dout) {
        // Writes seven ints in a fixed order in which amtPartDiscount comes before
        // amtFullDiscount; read(DataInput) uses the same order, so reordering either method alone
        // would swap values. Any Throwable is swallowed and reported only as false.
        boolean ok = false;
        try {
            dout.writeInt(amtSingleDiscount);
            dout.writeInt(amtComboDiscount);
            dout.writeInt(amtVipDiscount);
            dout.writeInt(amtTimeFoodDiscount);
            dout.writeInt(amtVipPriceDiscount);
            dout.writeInt(amtPartDiscount);
            dout.writeInt(amtFullDiscount);
            ok = true;
        } catch (Throwable ex) {
        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads the ints back in the order write produced. If a read fails partway, fields read
        // before it already hold new values while the rest keep their old ones, and the method
        // returns false.
        boolean ok = false;
        try {
            amtSingleDiscount = din.readInt();
            amtComboDiscount = din.readInt();
            amtVipDiscount = din.readInt();
            amtTimeFoodDiscount = din.readInt();
            amtVipPriceDiscount = din.readInt();
            amtPartDiscount = din.readInt();
            amtFullDiscount = din.readInt();
            ok = true;
        } catch (Throwable ex) {
        }
        return ok;
    }

    @Override
    public JsonObject read(JsonObject map) {
        // Reads each amount by its key, so unlike the binary form the order of these lines does
        // not matter; the same map is returned so calls can be chained.
        amtComboDiscount = map.readInt("amtComboDiscount");
        amtSingleDiscount = map.readInt("amtSingleDiscount");
        amtTimeFoodDiscount = map.readInt("amtTimeFoodDiscount");
        amtVipDiscount = map.readInt("amtVipDiscount");
        amtVipPriceDiscount = map.readInt("amtVipPriceDiscount");
        amtPartDiscount = map.readInt("amtPartDiscount");
        amtFullDiscount = map.readInt("amtFullDiscount");
        return map;
    }

    @Override
    public JsonObject write(JsonObject map) {
        // Stores the seven amounts under the same keys that read(JsonObject) looks up, so a
        // written map reads back into the same values.
        map.put("amtComboDiscount", amtComboDiscount);
        map.put("amtSingleDiscount", amtSingleDiscount);
        map.put("amtTimeFoodDiscount", amtTimeFoodDiscount);
        map.put("amtVipDiscount", amtVipDiscount);
        map.put("amtVipPriceDiscount", amtVipPriceDiscount);
        map.put("amtPartDiscount", amtPartDiscount);
        map.put("amtFullDiscount", amtFullDiscount);
        return map;
    }

    public int getAllDiscount(){
        // Total of all seven categories, e.g. single 100, combo 50, full 200 and the rest 0 give
        // 350; the int sum is not clamped.
        return amtComboDiscount + amtSingleDiscount + amtTimeFoodDiscount + amtVipDiscount + amtVipPriceDiscount + amtPartDiscount + amtFullDiscount;
    }

    @Override
    public NewCloudDiscountDetail newObject() {
        // Factory used through READER so generic Saveable code can build an empty instance before
        // reading into it.
        return new NewCloudDiscountDetail();
    }

    @Override
    public NewCloudDiscountDetail[] newArray(int size) {
        return new NewCloudDiscountDetail[size];
    }

    public int getAmtSingleDiscount() {
        return amtSingleDiscount;
    }

    public void setAmtSingleDiscount(int amtSingleDiscount) {
        this.amtSingleDiscount = amtSingleDiscount;
    }

    public int getAmtComboDiscount() {
        return amtComboDiscount;
    }

    public void setAmtComboDiscount(int amtComboDiscount) {
        this.amtComboDiscount = amtComboDiscount;
    }

    public int getAmtVipDiscount() {
        return amtVipDiscount;
    }

    public void setAmtVipDiscount(int amtVipDiscount) {
        this.amtVipDiscount = amtVipDiscount;
    }

    public int getAmtTimeFoodDiscount() {
        return amtTimeFoodDiscount;
    }

    public void setAmtTimeFoodDiscount(int amtTimeFoodDiscount) {
        this.amtTimeFoodDiscount = amtTimeFoodDiscount;
    }

    public int getAmtVipPriceDiscount() {
        return amtVipPriceDiscount;
    }

    public void setAmtVipPriceDiscount(int amtVipPriceDiscount) {
        this.amtVipPriceDiscount = amtVipPriceDiscount;
    }

    public int getAmtPartDiscount() {
        return amtPartDiscount;
    }

    public void setAmtPartDiscount(int amtPartDiscount) {
        this.amtPartDiscount = amtPartDiscount;
    }

    public int getAmtFullDiscount() {
        return amtFullDiscount;
    }

    public void setAmtFullDiscount(int amtFullDiscount) {
        this.amtFullDiscount = amtFullDiscount;
    }
}
