/*
 * Keeps discount amounts per category as floats. It can total them in three ways, merge another
 * instance into this one, convert each amount through a SheetSet, and save them in binary or JSON
 * form. The binary read and write must keep the field order vip, single, full, part, combo, time,
 * vipPrice, vipDiscount. The versioned forms leave out timeDiscount at version 44 and below, and
 * the two vip breakdown fields at version 60 and below. copy builds instances from the
 * IFoodDiscount interface, and equals and hashCode compare all eight fields bit for bit.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.order.sheet.SheetSet;

public class FoodDiscount extends Saveable<FoodDiscount> implements IFoodDiscount {

    private static final String TAG = "FoodDiscount";
    public static final FoodDiscount READER = new FoodDiscount();

    @Override
    public FoodDiscount newObject() {
        return new FoodDiscount();
    }

    @Override
    public FoodDiscount[] newArray(int size) {
        return new FoodDiscount[size];
    }

    float vipDiscount = 0;
    //直接折扣
    float singleDiscount = 0;
    float fullDiscount = 0;
    float partDiscount = 0;
    float comboDiscount = 0;
    float timeDiscount = 0;
    //vip直接折扣
    float vipPriceDiscount = 0;
    //vip会员优惠
    float vipDiscountDiscount = 0;

    /**
     * Adds up six categories and leaves out vipPriceDiscount and vipDiscountDiscount. For example,
     * part 1, full 2, vip 3, single 0.5, combo 4 and time 1 give 11.5.
     */
    public float getAllDiscount() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount + comboDiscount + timeDiscount;
    }

    /**
     * Same sum without comboDiscount. The example above gives 7.5.
     */
    public float getAllDiscountNoCombo() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount + timeDiscount;
    }

    /**
     * Drops both comboDiscount and timeDiscount. The example above gives 6.5.
     */
    public float getAllRealDiscount() {
        return partDiscount + fullDiscount + vipDiscount + singleDiscount;
    }

    public void add(FoodDiscount fd) {
        // A null argument is ignored. Otherwise all eight fields are added one by one, including
        // the two vip breakdown fields that the totals leave out.
        if (fd != null) {
            this.vipDiscount += fd.vipDiscount;
            this.vipPriceDiscount += fd.vipPriceDiscount;
            this.vipDiscountDiscount += fd.vipDiscountDiscount;
            this.singleDiscount += fd.singleDiscount;
            this.fullDiscount += fd.fullDiscount;
            this.partDiscount += fd.partDiscount;
            this.comboDiscount += fd.comboDiscount;
            this.timeDiscount += fd.timeDiscount;
        }
    }

    public boolean haveDiscount() {
        // Checks the same six fields as getAllDiscount. A nonzero vipPriceDiscount or
        // vipDiscountDiscount on its own still gives false. Amounts that cancel, such as 2 and -2,
        // still give true.
        return this.vipDiscount != 0 || this.singleDiscount != 0 || this.fullDiscount != 0 || this.partDiscount != 0 || this.comboDiscount != 0 || this.timeDiscount != 0;
    }

    public void reset() {
        this.vipDiscount = 0;
        this.vipPriceDiscount = 0;
        this.vipDiscountDiscount = 0;
        this.singleDiscount = 0;
        this.fullDiscount = 0;
        this.partDiscount = 0;
        this.comboDiscount = 0;
        this.timeDiscount = 0;
    }

    /**
     * Replaces each of the eight amounts with what sheetSet.tranMoney returns for it. sheetSet is
     * dereferenced at once, so it must not be null.
     */
    public void calcMoney(SheetSet sheetSet) {
        this.vipDiscount = sheetSet.tranMoney(this.vipDiscount);
        this.vipPriceDiscount = sheetSet.tranMoney(this.vipPriceDiscount);
        this.vipDiscountDiscount = sheetSet.tranMoney(this.vipDiscountDiscount);
        this.singleDiscount = sheetSet.tranMoney(this.singleDiscount);
        this.fullDiscount = sheetSet.tranMoney(this.fullDiscount);
        this.partDiscount = sheetSet.tranMoney(this.partDiscount);
        this.comboDiscount = sheetSet.tranMoney(this.comboDiscount);
        this.timeDiscount = sheetSet.tranMoney(this.timeDiscount);
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeFloat(vipDiscount);
            dout.writeFloat(singleDiscount);
            dout.writeFloat(fullDiscount);
            dout.writeFloat(partDiscount);
            dout.writeFloat(comboDiscount);
            
            dout.writeFloat(timeDiscount);
            
            dout.writeFloat(vipPriceDiscount);
            dout.writeFloat(vipDiscountDiscount);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /*
     add time_discount           44
     add vip discount            60
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            // Version 44 and below writes five floats. Versions 45 to 60 add timeDiscount, and
            // versions above 61 add the two vip breakdown fields. read(din, version) must be given
            // the same version.
            dout.writeFloat(vipDiscount);
            dout.writeFloat(singleDiscount);
            dout.writeFloat(fullDiscount);
            dout.writeFloat(partDiscount);
            dout.writeFloat(comboDiscount);
            if(version > 44)
            dout.writeFloat(timeDiscount);
            if(version > 60){
                dout.writeFloat(vipPriceDiscount);
                dout.writeFloat(vipDiscountDiscount);
            }
            
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataInput din) {
        try {

            this.vipDiscount = din.readFloat();
            this.singleDiscount = din.readFloat();
            this.fullDiscount = din.readFloat();
            this.partDiscount = din.readFloat();
            this.comboDiscount = din.readFloat();
            this.timeDiscount = din.readFloat();
            this.vipPriceDiscount = din.readFloat();
            this.vipDiscountDiscount = din.readFloat();
            
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /*
     add time_discount           44
     add vip discount            60
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.vipDiscount = din.readFloat();
            this.singleDiscount = din.readFloat();
            this.fullDiscount = din.readFloat();
            this.partDiscount = din.readFloat();
            this.comboDiscount = din.readFloat();
            // At version 44 or below timeDiscount is not read and keeps the value it already had.
            if(version > 44)
            this.timeDiscount = din.readFloat();
            
            // At version 60 or below vipPriceDiscount keeps its current value and
            // vipDiscountDiscount ends at 0.
            if(version > 60){
                this.vipPriceDiscount = din.readFloat();
                this.vipDiscountDiscount = din.readFloat();
            }else{
                this.vipDiscountDiscount = this.vipDiscount;
                this.vipDiscountDiscount = 0;
            }
            
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("vipDiscount", vipDiscount);
            dout.put("singleDiscount", singleDiscount);
            dout.put("fullDiscount", fullDiscount);
            dout.put("partDiscount", partDiscount);
            dout.put("comboDiscount", comboDiscount);
            dout.put("timeDiscount", timeDiscount);
            
            dout.put("vipPriceDiscount", vipPriceDiscount);
            dout.put("vipDiscountDiscount", vipDiscountDiscount);
            
            return dout;
        } catch (Throwable e) {

            return null;
        }

    }

    @Override
    public float getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(float vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    @Override
    public float getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(float singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    @Override
    public float getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(float fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    @Override
    public float getPartDiscount() {
        return partDiscount;
    }

    public void setPartDiscount(float partDiscount) {
        this.partDiscount = partDiscount;
    }

    @Override
    public float getComboDiscount() {
        return comboDiscount;
    }

    public void setComboDiscount(float comboDiscount) {
        this.comboDiscount = comboDiscount;
    }

    public float getTimeDiscount() {
        return timeDiscount;
    }

    public void setTimeDiscount(float timeDiscount) {
        this.timeDiscount = timeDiscount;
    }

    public float getVipPriceDiscount() {
        return vipPriceDiscount;
    }

    public void setVipPriceDiscount(float vipPriceDiscount) {
        this.vipPriceDiscount = vipPriceDiscount;
    }

    public float getVipDiscountDiscount() {
        return vipDiscountDiscount;
    }

    public void setVipDiscountDiscount(float vipDiscountDiscount) {
        this.vipDiscountDiscount = vipDiscountDiscount;
    }

    /**
     * Copies element by element, so null entries stay null. Any exception is logged and gives null
     * for the whole result.
     */
    public static FoodDiscount[] copy(IFoodDiscount[] ipms) {
        if (ipms == null) {
            return null;
        }
        try {
            FoodDiscount[] ops = new FoodDiscount[ipms.length];
            for (int k = 0; k < ops.length; k++) {
                ops[k] = copy(ipms[k]);
            }
            return ops;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return null;
        }
    }

    /**
     * Copies five fields only. timeDiscount, vipPriceDiscount and vipDiscountDiscount stay 0 in
     * the copy, so a copy of an equal-looking discount may not equal the source.
     */
    public static FoodDiscount copy(IFoodDiscount ipm) {
        if (ipm != null) {
            FoodDiscount result = new FoodDiscount();
            result.vipDiscount = ipm.getVipDiscount();
            result.singleDiscount = ipm.getSingleDiscount();
            result.fullDiscount = ipm.getFullDiscount();
            result.partDiscount = ipm.getPartDiscount();
            result.comboDiscount = ipm.getComboDiscount();
            return result;
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 41 * hash + Float.floatToIntBits(this.vipDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.singleDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.fullDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.partDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.comboDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.timeDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.vipPriceDiscount);
        hash = 41 * hash + Float.floatToIntBits(this.vipDiscountDiscount);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because of the exact class check, an instance of a subclass never equals a plain
        // FoodDiscount.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FoodDiscount other = (FoodDiscount) obj;
        // Comparing bit patterns means two NaN values count as equal, while 0.0f and -0.0f do not.
        if (Float.floatToIntBits(this.vipDiscount) != Float.floatToIntBits(other.vipDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.singleDiscount) != Float.floatToIntBits(other.singleDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.fullDiscount) != Float.floatToIntBits(other.fullDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.partDiscount) != Float.floatToIntBits(other.partDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.comboDiscount) != Float.floatToIntBits(other.comboDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.timeDiscount) != Float.floatToIntBits(other.timeDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.vipPriceDiscount) != Float.floatToIntBits(other.vipPriceDiscount)) {
            return false;
        }
        if (Float.floatToIntBits(this.vipDiscountDiscount) != Float.floatToIntBits(other.vipDiscountDiscount)) {
            return false;
        }
        return true;
    }

    /**
     * Zeros seven fields. Unlike reset, it leaves comboDiscount unchanged.
     */
    public void clearFoodDiscount() {
        this.vipDiscount = 0;
        this.vipPriceDiscount = 0;
        this.vipDiscountDiscount = 0;
        this.singleDiscount = 0;
        this.fullDiscount = 0;
        this.partDiscount = 0;
        this.timeDiscount = 0;
    }

    /**
     * Scales the same seven fields by rate and leaves comboDiscount alone. For example, rate 0.5
     * turns a fullDiscount of 8 into 4, and rate 0 acts like clearFoodDiscount().
     */
    public void clearFoodDiscount(float rate) {
        this.vipDiscount *= rate;
        this.vipPriceDiscount *= rate;
        this.vipDiscountDiscount *= rate;
        this.singleDiscount *= rate;
        this.fullDiscount *= rate;
        this.partDiscount *= rate;
        this.timeDiscount *= rate;
    }
}
