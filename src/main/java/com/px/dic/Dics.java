/*
 * Groups dictionary entries into nine lists, one per category, and serialises them as consecutive
 * Dic lists. getDics picks a list by the category numbers 1 to 9, in the order given in the class
 * comment. The binary layout is the lists in a fixed order. In the versioned form the ninth list,
 * discountReasons, is written and read only for versions above 67, so data written with version 67
 * or lower holds eight lists. read fills the lists the constructor created, through
 * Dic.READER.readList.
 */
package com.px.dic;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.ArrayList;

/**
 * 字典集合, getDics 的类型:
 * 1：计量单位
 * 2：做法
 * 3：菜品类型
 * 4：口味
 * 5：取消退菜原因
 * 6：赠菜原因
 * 7：反结账原因
 * 8：免单原因
 * 9：折扣理由
 */
public class Dics extends Saveable<Dics> {
    /**
     * Shared instance used as a factory through newObject and newArray.
     */
    public static final Dics READER = new Dics();

    private ArrayList<Dic> units;
    private ArrayList<Dic> foodStyles;
    private ArrayList<Dic> foodTypes;
    private ArrayList<Dic> flavors;
    private ArrayList<Dic> cancelReasons;
    private ArrayList<Dic> giftReasons;
    private ArrayList<Dic> reoptReasons;
    private ArrayList<Dic> freeReasons;
    private ArrayList<Dic> discountReasons;

    /**
     * All nine lists are created up front, so the getters, getDics and read start with real lists.
     */
    public Dics() {
        units = new ArrayList<Dic>();
        foodStyles = new ArrayList<Dic>();
        foodTypes = new ArrayList<Dic>();
        flavors = new ArrayList<Dic>();

        cancelReasons = new ArrayList<Dic>();

        giftReasons = new ArrayList<Dic>();

        reoptReasons = new ArrayList<Dic>();
        freeReasons = new ArrayList<Dic>();

        discountReasons = new ArrayList<Dic>();
    }

    @Override
    public Dics newObject() {
        return new Dics();
    }

    @Override
    public Dics[] newArray(int size) {
        return new Dics[size];
    }


    /**
     * Returns the live list rather than a copy, so changes made by the caller go straight into
     * this object. For example, getDics(4) gives flavors, and any number outside 1 to 9, such as 0
     * or 10, gives null.
     */
    public ArrayList<Dic> getDics(int dicType) {
        ArrayList<Dic> datas = null;

        switch (dicType) {
            case 1:
                datas = units;
                break;
            case 2:
                datas = foodStyles;
                break;
            case 3:
                datas = foodTypes;
                break;
            case 4:
                datas = flavors;
                break;
            case 5:
                datas = cancelReasons;
                break;
            case 6:
                datas = giftReasons;
                break;
            case 7:
                datas = reoptReasons;
                break;
            case 8:
                datas = freeReasons;
                break;
            case 9:
                datas = discountReasons;
                break;
        }
        return datas;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            // This order is the format; both read methods take the lists in the same sequence.
            Saveable.writeSaveableList(dout, units);
            Saveable.writeSaveableList(dout, foodStyles);
            Saveable.writeSaveableList(dout, foodTypes);
            Saveable.writeSaveableList(dout, flavors);

            Saveable.writeSaveableList(dout, cancelReasons);

            Saveable.writeSaveableList(dout, giftReasons);
            Saveable.writeSaveableList(dout, reoptReasons);
            Saveable.writeSaveableList(dout, freeReasons);

            Saveable.writeSaveableList(dout, discountReasons);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            // The version is passed to each Dic, which uses it to decide whether id is written.
            Saveable.writeSaveableList(dout, units, version);
            Saveable.writeSaveableList(dout, foodStyles, version);
            Saveable.writeSaveableList(dout, foodTypes, version);
            Saveable.writeSaveableList(dout, flavors, version);

            Saveable.writeSaveableList(dout, cancelReasons, version);

            Saveable.writeSaveableList(dout, giftReasons, version);
            Saveable.writeSaveableList(dout, reoptReasons, version);
            Saveable.writeSaveableList(dout, freeReasons, version);
            // discount reasons only exist from format version 68 on
            if (version > 67) {
                Saveable.writeSaveableList(dout, discountReasons, version);
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            // Entries go into the list objects this instance already holds, in the same order that
            // write uses.
            Dic.READER.readList(units, din);
            Dic.READER.readList(foodStyles, din);
            Dic.READER.readList(foodTypes, din);
            Dic.READER.readList(flavors, din);

            Dic.READER.readList(cancelReasons, din);

            Dic.READER.readList(giftReasons, din);
            Dic.READER.readList(reoptReasons, din);
            Dic.READER.readList(freeReasons, din);

            Dic.READER.readList(discountReasons, din);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            Dic.READER.readList(units, din, version);
            Dic.READER.readList(foodStyles, din, version);
            Dic.READER.readList(foodTypes, din, version);
            Dic.READER.readList(flavors, din, version);

            Dic.READER.readList(cancelReasons, din, version);

            Dic.READER.readList(giftReasons, din, version);
            Dic.READER.readList(reoptReasons, din, version);
            Dic.READER.readList(freeReasons, din, version);

            // With version 67 or lower, discountReasons is not touched and keeps whatever it held
            // before.
            if (version > 67) {
                Dic.READER.readList(discountReasons, din, version);
            }

            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // The JSON form writes all nine lists whatever the binary version, using the field
            // names as keys.
            dout.put("units", units);
            dout.put("foodStyles", foodStyles);
            dout.put("foodTypes", foodTypes);
            dout.put("flavors", flavors);
            dout.put("cancelReasons", cancelReasons);
            dout.put("giftReasons", giftReasons);
            dout.put("reoptReasons", reoptReasons);
            dout.put("freeReasons", freeReasons);
            dout.put("discountReasons", discountReasons);
            return dout;
        } catch (Throwable t) {
            return null;
        }
    }


    public ArrayList<Dic> getUnits() {
        return units;
    }

    /**
     * The setters replace the list object itself, so getDics, write and read all use the new list
     * from then on.
     */
    public void setUnits(ArrayList<Dic> units) {
        this.units = units;
    }

    public ArrayList<Dic> getFoodStyles() {
        return foodStyles;
    }

    public void setFoodStyles(ArrayList<Dic> foodStyles) {
        this.foodStyles = foodStyles;
    }

    public ArrayList<Dic> getFoodTypes() {
        return foodTypes;
    }

    public void setFoodTypes(ArrayList<Dic> foodTypes) {
        this.foodTypes = foodTypes;
    }

    public ArrayList<Dic> getFlavors() {
        return flavors;
    }

    public void setFlavors(ArrayList<Dic> flavors) {
        this.flavors = flavors;
    }

    public ArrayList<Dic> getCancelReasons() {
        return cancelReasons;
    }

    public void setCancelReasons(ArrayList<Dic> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }

    public ArrayList<Dic> getGiftReasons() {
        return giftReasons;
    }

    public void setGiftReasons(ArrayList<Dic> giftReasons) {
        this.giftReasons = giftReasons;
    }

    public ArrayList<Dic> getReoptReasons() {
        return reoptReasons;
    }

    public void setReoptReasons(ArrayList<Dic> reoptReasons) {
        this.reoptReasons = reoptReasons;
    }

    public ArrayList<Dic> getFreeReasons() {
        return freeReasons;
    }

    public void setFreeReasons(ArrayList<Dic> freeReasons) {
        this.freeReasons = freeReasons;
    }

    public ArrayList<Dic> getDiscountReasons() {
        return discountReasons;
    }

    public void setDiscountReasons(ArrayList<Dic> discountReasons) {
        this.discountReasons = discountReasons;
    }
}
