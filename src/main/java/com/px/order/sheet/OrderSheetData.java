/*
 * Holds one set of order money totals as 31 double fields and moves them between a binary stream,
 * a JSON object and running sums. The binary write and read methods walk the fields in one fixed
 * order, so the two must always change together; the JSON pair matches fields by key name instead.
 * Totals are built with the per-field add methods or by folding whole objects together with add,
 * and reset clears an accumulator for reuse. A static READER instance gives access to newObject
 * and newArray, which create fresh objects and arrays.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Extends Saveable parameterised on itself, so the factory and read overrides return
 * OrderSheetData directly.
 */
public class OrderSheetData extends Saveable<OrderSheetData> {
    /**
     * Its fields are as mutable as those of any other instance, so calling a setter, add or read
     * on READER changes state that every user of READER sees.
     */
    public static final OrderSheetData READER = new OrderSheetData();

    /**
     * None of these totals is computed from another inside this class: aggregates such as
     * vipDiscount, preferential and real are stored, serialized and summed on their own, so
     * callers must keep them consistent with their parts.
     */
    private double needMoney = 0d; //应收金额
    private double foodNeedMoney = 0d; //菜式应收金额
    private double serviceCharge = 0d; //服务费
    private double free = 0d; //免单抹零
    private double credit = 0d; //赠送
    private double foodReal = 0d; //菜式实收金额
    private double vipDiscount = 0d; //会员折扣后的金额, 三个子项集合
    private double vipPriceDiscount = 0d; //会员划菜零售价与普通零售价的差价
    private double vipDiscountDiscount = 0d; //会员的折扣优惠金额
    private double vipScore = 0d; //会员消费赠送积分抹零
    private double vipGift = 0d; //会员赠送
    private double vipReal = 0d; //会员实收
    private double vipAll = 0d; //会员所有消费(实收加赠送)
    private double discount = 0d; //折扣优惠部分
    private double fullDiscount = 0d; //满减优惠部分
    private double partDiscount = 0d; //部分打折优惠金额
    private double singleDiscount = 0d;//单品打折优惠金额
    private double comboDiscount = 0d;//套餐优惠金额
    private double preferential = 0d; //优惠金额合计
    private double wipe = 0d; //手动抹零
    private double systemWipe = 0d; //系统抹零
    private double gift = 0d; //礼品抹零
    private double red = 0d; //红包优惠抹零
    private double couponDiscount = 0d; //星店惠优惠抹零
    private double grouponDiscount = 0d; //团购优惠抹零
    private double real = 0d; //实收金额
    private double cash = 0d; //现金支付
    private double card = 0d; //刷卡支付
    private double third = 0d; //外卖平台实收
    private double couponReal = 0d; //星店惠实收
    private double grouponReal = 0d; //团购实收

    @Override
    public OrderSheetData newObject() {
        // Returns a new object with every field at 0d, the same state reset produces.
        return new OrderSheetData();
    }

    @Override
    public OrderSheetData[] newArray(int size) {
        return new OrderSheetData[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // success turns true only after the last field is written. Any Throwable from the stream
        // is swallowed and reported as false, although the fields before the failure may already
        // be in the output.
        boolean success = false;
        try {
            // This sequence is the binary format. read(DataInput) consumes the same 31 doubles in
            // exactly this order, so adding, removing or moving a field must be done in both
            // methods, or every later value lands in the wrong field.
            dout.writeDouble(needMoney);
            dout.writeDouble(foodNeedMoney);
            dout.writeDouble(serviceCharge);
            dout.writeDouble(free);
            dout.writeDouble(credit);
            dout.writeDouble(foodReal);
            dout.writeDouble(vipDiscount);
            dout.writeDouble(vipPriceDiscount);
            dout.writeDouble(vipDiscountDiscount);
            dout.writeDouble(vipScore);
            dout.writeDouble(vipGift);
            dout.writeDouble(vipReal);
            dout.writeDouble(vipAll);
            dout.writeDouble(discount);
            dout.writeDouble(fullDiscount);
            dout.writeDouble(partDiscount);
            dout.writeDouble(singleDiscount);
            dout.writeDouble(comboDiscount);
            dout.writeDouble(preferential);
            dout.writeDouble(wipe);
            dout.writeDouble(systemWipe);
            dout.writeDouble(gift);
            dout.writeDouble(red);
            dout.writeDouble(couponDiscount);
            dout.writeDouble(grouponDiscount);
            dout.writeDouble(real);
            dout.writeDouble(cash);
            dout.writeDouble(card);
            dout.writeDouble(third);
            dout.writeDouble(couponReal);
            dout.writeDouble(grouponReal);
            // Reached only when all 31 writes finished without throwing.
            success = true;
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        // On failure, the fields read before the error keep their new values and the rest keep
        // their old ones. A false result can therefore leave the object half updated, so call
        // reset first if a clean state is needed.
        boolean success = false;
        try {
            needMoney = din.readDouble();
            foodNeedMoney = din.readDouble();
            serviceCharge = din.readDouble();
            free = din.readDouble();
            credit = din.readDouble();
            foodReal = din.readDouble();
            vipDiscount = din.readDouble();
            vipPriceDiscount = din.readDouble();
            vipDiscountDiscount = din.readDouble();
            vipScore = din.readDouble();
            vipGift = din.readDouble();
            vipReal = din.readDouble();
            vipAll = din.readDouble();
            discount = din.readDouble();
            fullDiscount = din.readDouble();
            partDiscount = din.readDouble();
            singleDiscount = din.readDouble();
            comboDiscount = din.readDouble();
            preferential = din.readDouble();
            wipe = din.readDouble();
            systemWipe = din.readDouble();
            gift = din.readDouble();
            red = din.readDouble();
            couponDiscount = din.readDouble();
            grouponDiscount = din.readDouble();
            real = din.readDouble();
            cash = din.readDouble();
            card = din.readDouble();
            third = din.readDouble();
            couponReal = din.readDouble();
            grouponReal = din.readDouble();
            // Set only after all 31 doubles were read in the same order write(DataOutput) produced
            // them.
            success = true;
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Keys match the field names one to one, so their order here does not matter, unlike in
        // the binary read.
        try {
            needMoney = din.readDouble("needMoney");
            foodNeedMoney = din.readDouble("foodNeedMoney");
            serviceCharge = din.readDouble("serviceCharge");
            free = din.readDouble("free");
            credit = din.readDouble("credit");
            foodReal = din.readDouble("foodReal");
            vipDiscount = din.readDouble("vipDiscount");
            vipPriceDiscount = din.readDouble("vipPriceDiscount");
            vipDiscountDiscount = din.readDouble("vipDiscountDiscount");
            vipScore = din.readDouble("vipScore");
            vipGift = din.readDouble("vipGift");
            vipReal = din.readDouble("vipReal");
            vipAll = din.readDouble("vipAll");
            discount = din.readDouble("discount");
            fullDiscount = din.readDouble("fullDiscount");
            partDiscount = din.readDouble("partDiscount");
            singleDiscount = din.readDouble("singleDiscount");
            comboDiscount = din.readDouble("comboDiscount");
            preferential = din.readDouble("preferential");
            wipe = din.readDouble("wipe");
            systemWipe = din.readDouble("systemWipe");
            gift = din.readDouble("gift");
            red = din.readDouble("red");
            couponDiscount = din.readDouble("couponDiscount");
            grouponDiscount = din.readDouble("grouponDiscount");
            real = din.readDouble("real");
            cash = din.readDouble("cash");
            card = din.readDouble("card");
            third = din.readDouble("third");
            couponReal = din.readDouble("couponReal");
            grouponReal = din.readDouble("grouponReal");
        } catch (Throwable e) {
            // If any readDouble call throws, for example on a key it cannot read, the method
            // returns null instead of the input object. As with the binary read, fields assigned
            // before the failure stay changed.
            din = null;
        }
        // On success the same JsonObject passed in is returned, not a copy.
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            // Each field is stored under a key equal to its name, the same keys read(JsonObject)
            // looks up, so renaming a key on one side breaks the round trip.
            dout.put("needMoney", needMoney);
            dout.put("foodNeedMoney", foodNeedMoney);
            dout.put("serviceCharge", serviceCharge);
            dout.put("free", free);
            dout.put("credit", credit);
            dout.put("foodReal", foodReal);
            dout.put("vipDiscount", vipDiscount);
            dout.put("vipPriceDiscount", vipPriceDiscount);
            dout.put("vipDiscountDiscount", vipDiscountDiscount);
            dout.put("vipScore", vipScore);
            dout.put("vipGift", vipGift);
            dout.put("vipReal", vipReal);
            dout.put("vipAll", vipAll);
            dout.put("discount", discount);
            dout.put("fullDiscount", fullDiscount);
            dout.put("partDiscount", partDiscount);
            dout.put("singleDiscount", singleDiscount);
            dout.put("comboDiscount", comboDiscount);
            dout.put("preferential", preferential);
            dout.put("wipe", wipe);
            dout.put("systemWipe", systemWipe);
            dout.put("gift", gift);
            dout.put("red", red);
            dout.put("couponDiscount", couponDiscount);
            dout.put("grouponDiscount", grouponDiscount);
            dout.put("real", real);
            dout.put("cash", cash);
            dout.put("card", card);
            dout.put("third", third);
            dout.put("couponReal", couponReal);
            dout.put("grouponReal", grouponReal);
        } catch (Throwable e) {
            // On failure null is returned, while the entries already put stay in the caller's
            // object.
            dout = null;
        }
        return dout;
    }

    //--------------------get set-------------------------
    public double getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(double needMoney) {
        // Setters overwrite the stored total, while the add methods below accumulate into it. No
        // setter or adder checks sign or range, so negative or NaN values flow straight into the
        // sums and the serialized output.
        this.needMoney = needMoney;
    }

    public double getFoodNeedMoney() {
        return foodNeedMoney;
    }

    public void setFoodNeedMoney(double foodNeedMoney) {
        this.foodNeedMoney = foodNeedMoney;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getFree() {
        return free;
    }

    public void setFree(double free) {
        this.free = free;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getFoodReal() {
        return foodReal;
    }

    public void setFoodReal(double foodReal) {
        this.foodReal = foodReal;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public double getVipPriceDiscount() {
        return vipPriceDiscount;
    }

    public void setVipPriceDiscount(double vipPriceDiscount) {
        this.vipPriceDiscount = vipPriceDiscount;
    }

    public double getVipDiscountDiscount() {
        return vipDiscountDiscount;
    }

    public void setVipDiscountDiscount(double vipDiscountDiscount) {
        this.vipDiscountDiscount = vipDiscountDiscount;
    }

    public double getVipScore() {
        return vipScore;
    }

    public void setVipScore(double vipScore) {
        this.vipScore = vipScore;
    }

    public double getVipGift() {
        return vipGift;
    }

    public void setVipGift(double vipGift) {
        this.vipGift = vipGift;
    }

    public double getVipReal() {
        return vipReal;
    }

    public void setVipReal(double vipReal) {
        this.vipReal = vipReal;
    }

    public double getVipAll() {
        return vipAll;
    }

    public void setVipAll(double vipAll) {
        this.vipAll = vipAll;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(double fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public double getPartDiscount() {
        return partDiscount;
    }

    public void setPartDiscount(double partDiscount) {
        this.partDiscount = partDiscount;
    }

    public double getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(double singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public double getComboDiscount() {
        return comboDiscount;
    }

    public void setComboDiscount(double comboDiscount) {
        this.comboDiscount = comboDiscount;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    public double getWipe() {
        return wipe;
    }

    public void setWipe(double wipe) {
        this.wipe = wipe;
    }

    public double getSystemWipe() {
        return systemWipe;
    }

    public void setSystemWipe(double systemWipe) {
        this.systemWipe = systemWipe;
    }

    public double getGift() {
        return gift;
    }

    public void setGift(double gift) {
        this.gift = gift;
    }

    public double getRed() {
        return red;
    }

    public void setRed(double red) {
        this.red = red;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(double couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public double getGrouponDiscount() {
        return grouponDiscount;
    }

    public void setGrouponDiscount(double grouponDiscount) {
        this.grouponDiscount = grouponDiscount;
    }

    public double getReal() {
        return real;
    }

    public void setReal(double real) {
        this.real = real;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getCard() {
        return card;
    }

    public void setCard(double card) {
        this.card = card;
    }

    public double getThird() {
        return third;
    }

    public void setThird(double third) {
        this.third = third;
    }

    public double getCouponReal() {
        return couponReal;
    }

    public void setCouponReal(double couponReal) {
        this.couponReal = couponReal;
    }

    public double getGrouponReal() {
        return grouponReal;
    }

    public void setGrouponReal(double grouponReal) {
        this.grouponReal = grouponReal;
    }

    //--------------------add------------------------
    public void addNeedMoney(double needMoney) {
        // Each add method adds its argument to the running total, and a negative argument
        // subtracts: needMoney 50 followed by addNeedMoney(-8) leaves 42.
        this.needMoney += needMoney;
    }

    public void addFoodNeedMoney(double foodNeedMoney) {
        this.foodNeedMoney += foodNeedMoney;
    }

    public void addServiceCharge(double serviceCharge) {
        this.serviceCharge += serviceCharge;
    }

    public void addFree(double free) {
        this.free += free;
    }

    public void addCredit(double credit) {
        this.credit += credit;
    }

    public void addFoodReal(double foodReal) {
        this.foodReal += foodReal;
    }

    public void addVipDiscount(double vipDiscount) {
        this.vipDiscount += vipDiscount;
    }

    public void addVipPriceDiscount(double vipPriceDiscount) {
        this.vipPriceDiscount += vipPriceDiscount;
    }

    public void addVipDiscountDiscount(double vipDiscountDiscount) {
        this.vipDiscountDiscount += vipDiscountDiscount;
    }

    public void addVipScore(double vipScore) {
        this.vipScore += vipScore;
    }

    public void addVipGift(double vipGift) {
        this.vipGift += vipGift;
    }

    public void addVipReal(double vipReal) {
        this.vipReal += vipReal;
    }

    public void addVipAll(double vipAll) {
        this.vipAll += vipAll;
    }

    public void addDiscount(double discount) {
        this.discount += discount;
    }

    public void addFullDiscount(double fullDiscount) {
        this.fullDiscount += fullDiscount;
    }

    public void addPartDiscount(double partDiscount) {
        this.partDiscount += partDiscount;
    }

    public void addSingleDiscount(double singleDiscount) {
        this.singleDiscount += singleDiscount;
    }

    public void addComboDiscount(double comboDiscount) {
        this.comboDiscount += comboDiscount;
    }

    public void addPreferential(double preferential) {
        this.preferential += preferential;
    }

    public void addWipe(double wipe) {
        this.wipe += wipe;
    }

    public void addSystemWipe(double systemWipe) {
        this.systemWipe += systemWipe;
    }

    public void addGift(double gift) {
        this.gift += gift;
    }

    public void addRed(double red) {
        this.red += red;
    }

    public void addCouponDiscount(double couponDiscount) {
        this.couponDiscount += couponDiscount;
    }

    public void addGrouponDiscount(double grouponDiscount) {
        this.grouponDiscount += grouponDiscount;
    }

    public void addReal(double real) {
        this.real += real;
    }

    public void addCash(double cash) {
        this.cash += cash;
    }

    public void addCard(double card) {
        this.card += card;
    }

    public void addThird(double third) {
        this.third += third;
    }

    public void addCouponReal(double couponReal) {
        this.couponReal += couponReal;
    }

    public void addGrouponReal(double grouponReal) {
        this.grouponReal += grouponReal;
    }

    public void add(OrderSheetData orderSheetData) {
        // Adds every one of the 31 fields of the other object into this one and leaves the
        // argument unchanged; for example, real 10 plus another object's real 2.5 gives 12.5. A
        // null argument throws here before any field changes, and passing this same object doubles
        // every field.
        needMoney += orderSheetData.needMoney;
        foodNeedMoney += orderSheetData.foodNeedMoney;
        serviceCharge += orderSheetData.serviceCharge;
        free += orderSheetData.free;
        credit += orderSheetData.credit;
        foodReal += orderSheetData.foodReal;
        vipDiscount += orderSheetData.vipDiscount;
        vipPriceDiscount += orderSheetData.vipPriceDiscount;
        vipDiscountDiscount += orderSheetData.vipDiscountDiscount;
        vipScore += orderSheetData.vipScore;
        vipGift += orderSheetData.vipGift;
        vipReal += orderSheetData.vipReal;
        vipAll += orderSheetData.vipAll;
        discount += orderSheetData.discount;
        fullDiscount += orderSheetData.fullDiscount;
        partDiscount += orderSheetData.partDiscount;
        singleDiscount += orderSheetData.singleDiscount;
        comboDiscount += orderSheetData.comboDiscount;
        preferential += orderSheetData.preferential;
        wipe += orderSheetData.wipe;
        systemWipe += orderSheetData.systemWipe;
        gift += orderSheetData.gift;
        red += orderSheetData.red;
        couponDiscount += orderSheetData.couponDiscount;
        grouponDiscount += orderSheetData.grouponDiscount;
        real += orderSheetData.real;
        cash += orderSheetData.cash;
        card += orderSheetData.card;
        third += orderSheetData.third;
        couponReal += orderSheetData.couponReal;
        grouponReal += orderSheetData.grouponReal;
    }

    public void reset() {
        // Puts all 31 fields back to 0d, matching a freshly constructed object, so one accumulator
        // can be reused.
        needMoney = 0d;
        foodNeedMoney = 0d;
        serviceCharge = 0d;
        free = 0d;
        credit = 0d;
        foodReal = 0d;
        vipDiscount = 0d;
        vipPriceDiscount = 0d;
        vipDiscountDiscount = 0d;
        vipScore = 0d;
        vipGift = 0d;
        vipReal = 0d;
        vipAll = 0d;
        discount = 0d;
        fullDiscount = 0d;
        partDiscount = 0d;
        singleDiscount = 0d;
        comboDiscount = 0d;
        preferential = 0d;
        wipe = 0d;
        systemWipe = 0d;
        gift = 0d;
        red = 0d;
        couponDiscount = 0d;
        grouponDiscount = 0d;
        real = 0d;
        cash = 0d;
        card = 0d;
        third = 0d;
        couponReal = 0d;
        grouponReal = 0d;
    }
}
