/*
 * Tracks how much of one food, identified by id and unit price, has been covered by coupons during
 * a groupon calculation. The caller sets totals with reset, adds child foods through addFood,
 * which keeps them ordered by real price from highest to lowest and adds their num and money to
 * the totals, then applies item coupons with useFoodGroupon and money coupons with
 * useMoneyGroupon. Each application advances usedNum and usedMoney and appends a GrouponUseData
 * record, while isFinish and reCalcGrouponNum tell the caller when this food or its candidate
 * coupons are exhausted. updateFoodDiscount later walks the children in the same order to clear
 * discounts on the portions consumed.
 */
package com.px.groupon.calc;

import com.px.order.FoodDiscount;
import com.px.order.SingleOrder;
import com.px.pay.ServiceCharge;

import java.util.ArrayList;
import java.util.List;

public class CalcFood implements ICFood {
    private static final String TAG = "CalcFood";
    private final String id;
    private final long price; //单价
    private float num; //份数
    private long money; //总金额(单价*份数)
    private int grouponNum; //可用抵扣券的张数
    private long usedMoney=0; //已抵扣的金额(单价*份数)
    private long usedServiceCharge=0; //已抵扣的服务费
    private long couponVipDiscount=0;
    private long couponPartDiscount=0;
    private long couponFullDiscount=0;
    private long couponSingleDiscount=0;
    /**
     * Consumed portions are counted across the children in their sorted order, so usedNum also
     * marks where the next coupon starts consuming.
     */
    private float usedNum=0; //已抵扣的份数，可以为fraction
    /**
     * Kept ordered by real price from highest to lowest by addFood, so coupons consume the most
     * expensive children first.
     */
    private final List<ICFood> foods = new ArrayList<>(); //子菜品
    private final List<GrouponUseData> grouponUses = new ArrayList<>(); //本菜品的抵扣券列表
    /**
     * Candidate coupons for this food; finished ones are pruned by reCalcGrouponNum.
     */
    private final List<CalcGroupon> groupons=new ArrayList<>(); //本菜品的抵扣券列表

    public CalcFood(String id, long price) {
        this.id = id; this.price = price;
    }

    public void reset(float num, long money) {
        this.num = num; this.money = money;
        reset();
    }

    public void reset() {
        // Clears the usage counters and lists but leaves num, money and the four coupon discount
        // totals unchanged.
        grouponNum=0; usedMoney=0; usedServiceCharge=0; usedNum=0;
        foods.clear();
        grouponUses.clear();
        groupons.clear();
    }

    @Override
    public long getPrice() {return price; }

    @Override
    public String getId() { return id; }

    @Override
    public float getNum() {return num; }

    @Override
    public long getMoney() {return money; }

    public void setMoney(long money) { this.money = money; }
    public void setNum(float num) { this.num = num; }

    /**
     * 读取Groupon使用情况
     * @return 使用情况
     */
    public List<GrouponUseData> getGrouponUses() { return grouponUses; }
    public List<ICFood> getFoods() { return foods; }
    public long getUsedMoney() { return usedMoney; }
    public long getUsedServiceCharge() {return usedServiceCharge; }
    public long getCouponVipDiscount(){return couponVipDiscount;}
    public long getCouponPartDiscount(){return couponPartDiscount;}
    public long getCouponFullDiscount(){return couponFullDiscount;}
    public long getCouponSingleDiscount(){return couponSingleDiscount;}
    public long getAllUsedMoney() { return usedMoney+usedServiceCharge; }

    /**
     * Sums the useMoney of every record whose coupon id equals id; id must not be null because
     * equals is called on it.
     */
    public long getUseMoney(String id) {
        long ret=0;
        for(int i=grouponUses.size()-1; i>=0; i--) {
            GrouponUseData gu = grouponUses.get(i);
            if(id.equals(gu.getGroupon().getId())) { //有关该抵扣券
                ret+=gu.getUseMoney();
            }
        }
        return ret;
    }

    /**
     * 从大到小加入子菜品
     * @param food 子菜品
     */
    public void addFood(ICFood food) {
        // Totals grow before the insert, so num and money always include every child added. The
        // first child with a strictly lower real price is pushed back: children at 30 and 20 with
        // a new one at 25 become 30, 25, 20, and an equal price goes after the existing one.
        num+=food.getNum(); money+=food.getMoney();
        int size=foods.size();
        long real=food.getRealPrice();
        for(int i=0; i<size; i++) {
            if(real>foods.get(i).getRealPrice()) {
                foods.add(i, food);
                return;
            }
        }
        foods.add(food);
    }

    public int getGrouponNum() { return grouponNum; }
    public void setGrouponNum(int grouponNum) { this.grouponNum = grouponNum; }

    private void calcDiscount(ICFood food, float num, boolean full) {
    }

    /**
     * 使用菜品的抵扣券
     * @param foodGroupon 菜品券
     */
    public void useFoodGroupon(ICGroupon foodGroupon, ServiceCharge serviceCharge, CalcFood serviceChargeFood) {
        // Item coupons are consumed by portion count, so a count below one covers nothing.
        if(foodGroupon.getCount()<1) return; //没可抵扣的了
        float remainNum=num-usedNum;
        // The 0.001 tolerance absorbs float rounding in fractional portions.
        if(remainNum<=0.001) return; //没有可抵的菜了
        float mnum=foodGroupon.getCount(), fnum;
        // newUsedNum and newUsedMoney accumulate the portions and money of the children before the
        // current one, so they locate where usedNum falls among the children.
        ICFood food; long newUsedMoney=0; float newUsedNum=0;
        int i=0;
        for(int size=foods.size(); i<size; i++) {
            food=foods.get(i);
            // Portions left in this child: with child counts 2 and 3 and usedNum 2.5, the first
            // gives 2+0-2.5, which is negative and skipped, and the second gives 3+2-2.5 = 2.5.
            float foodRemain=food.getNum()+newUsedNum-usedNum;
            if(foodRemain<=0.001) { //已用完
                newUsedMoney+=food.getMoney();
                newUsedNum+=food.getNum();
                continue;
            }
            // The coupon fits inside this child: real price 30, count 2, nothing used yet gives
            // usedNum 2 and usedMoney 0+2×30 = 60.
            if(mnum<=foodRemain) { //可用完
                long useMoney1=food.getRealPrice()*foodGroupon.getCount();
                long foodDiscount=(food.getPrice()-food.getRealPrice())*foodGroupon.getCount();
                usedNum+=mnum;
                usedMoney=newUsedMoney+(long)((usedNum-newUsedNum)*food.getRealPrice());
                addUseFoodGroupon(foodGroupon, useMoney1, mnum, serviceCharge, serviceChargeFood, foodDiscount);
                calcDiscount(food, mnum, false);
                return;
            } else { //超过该菜剩余份数
                //先算这个
                long useMoney1=(long)(food.getRealPrice()*foodRemain);
                // The coupon spills past this child, so the remainder of this child is taken first
                // and the loop below continues with the remaining count on later children.
                long foodDiscount=(long)((food.getPrice()-food.getRealPrice())*foodRemain);
                float useNum=foodRemain;
                newUsedNum+=food.getNum();
                newUsedMoney+=food.getMoney();
                //再算下个
                for(i++, mnum-=foodRemain, size=foods.size(); i<size; i++) {
                    food=foods.get(i);
                    fnum=food.getNum();
                    // A child whose whole count fits is consumed in full and charged its full
                    // money rather than real price times count.
                    if(fnum<=mnum) { //够抵
                        newUsedNum+=fnum;
                        newUsedMoney+=food.getMoney();

                        useNum+=food.getNum();
                        useMoney1+=food.getMoney();
                        foodDiscount+=(food.getPrice()-food.getRealPrice())*fnum;

                        mnum-=food.getNum();
                        calcDiscount(food, fnum, true);

                    } else { //不够抵
                        // The first child larger than what is left is consumed partially and ends
                        // the walk. Example with count 3, children 1 at 30 and 4 at 20: 30 from
                        // the first, then 2×20 = 40, giving usedNum 3 and usedMoney 70.
                        newUsedNum+=mnum;
                        newUsedMoney+=food.getRealPrice()*mnum;

                        useNum+=mnum;
                        useMoney1+=food.getRealPrice()*mnum;
                        foodDiscount+=(food.getPrice()-food.getRealPrice())*mnum;

                        calcDiscount(food, mnum, false);
                        break;
                    }
                }
                // usedNum and usedMoney are replaced by the running totals rather than
                // incremented, since those totals already include everything before this coupon.
                usedNum=newUsedNum;
                usedMoney=newUsedMoney;
                addUseFoodGroupon(foodGroupon, useMoney1, useNum, serviceCharge, serviceChargeFood, foodDiscount);
                return;
            }
        }
    }

    private void addUseFoodGroupon(ICGroupon foodGroupon, long useMoney, float useNum, ServiceCharge serviceCharge, CalcFood serviceChargeFood, long foodDiscount) {
        // Only a rate-type charge adds anything; the charge is useMoney times the rate divided by
        // 100, truncated, so rate 10 on 70 gives 7 and a record of 77. It is moved out of
        // foodDiscount and also added to serviceChargeFood, which must not be null in this case.
        if(serviceCharge!=null) { //有服务费
            if(serviceCharge.getType()==ServiceCharge.TYPE_RATE) {
                long serviceChargeMoney=serviceCharge.getDiscount()*useMoney/100;
                foodDiscount-=serviceChargeMoney;
                usedServiceCharge+=serviceChargeMoney; useMoney+=serviceChargeMoney;
                serviceChargeFood.usedMoney+=serviceChargeMoney;
            }
        }
        grouponUses.add(new GrouponUseData(foodGroupon, useMoney, foodDiscount, useNum)); //添加
    }

    /**
     * 销毁代金券
     * @param groupon 代金券
     */
    public void useMoneyGroupon(CalcGroupon groupon) {
        // Takes the smaller of this food's uncovered money and the coupon's remaining value: money
        // 100 with 60 used and 50 left on the coupon uses 40; nothing is recorded when the result
        // is zero or less.
        long remainMoney=money-usedMoney;
        long grouponRemainMoney=groupon.getRemainMoney();
        long useMoney=Math.min(remainMoney, grouponRemainMoney);
        if(useMoney>0) {
            usedMoney += useMoney;
            grouponUses.add(new GrouponUseData(groupon.getGroupon(), useMoney));
            groupon.addUsedMoney(useMoney);
        }
    }

    @Override
    public long getRealPrice() {return 0; }

    public boolean isFinish() {
        float remainNum=num-usedNum;
        // Done when no more than 0.001 portions remain or less than 2 of money remains, so a
        // leftover of 1 counts as finished.
        return !(remainNum > 0.001) || money - usedMoney < 2;
    }

    public void addCalcGroupon(CalcGroupon groupon) { groupons.add(groupon); }
    public List<CalcGroupon> getGroupons() { return groupons; }

    @Override
    public String toString() {
        return "CalcFood{" + "id=" + id +
                ", price=" + price +
                ", num=" + num +
                ", money=" + money +
                ", grouponNum=" + grouponNum +
                ", usedMoney=" + usedMoney +
                ", usedNum=" + usedNum +
                ", foods=" + foods +
                ", grouponUses=" + grouponUses +
                '}';
    }

    public int reCalcGrouponNum() {
        // Walks backwards so removing an entry does not shift the indices still to be visited;
        // returns how many coupons can still be used.
        for(int i=groupons.size()-1; i>=0; i--) {
            if(groupons.get(i).isFinish()) groupons.remove(i);
        }
        return groupons.size();
    }

    public String getGrouponUseInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("菜品 ").append(id).append("\t总：").append(money).append("\t抵扣：").append(usedMoney).append("\t剩余：").append(money-usedMoney);
        GrouponUseData groupon;
        for(int i=0; i<grouponUses.size(); i++) {
            groupon = grouponUses.get(i);
            sb.append("\t").append(groupon.getGroupon().getName()).append("：").append(groupon.getUseMoney());
        }
        return sb.toString();
    }

    public CalcFood copy() {
        // Copies only the totals and counters; the copy starts with empty foods, grouponUses and
        // groupons lists.
        CalcFood ret=new CalcFood(this.id, this.price);
        ret.num=this.num;
        ret.money=this.money;
        ret.grouponNum=this.grouponNum;
        ret.usedMoney=this.usedMoney;
        ret.usedServiceCharge=this.usedServiceCharge;
        ret.usedNum=this.usedNum;
        return ret;
    }

    @Override
    public Object getTag() { return null; }

    @Override
    public FoodDiscount getFoodDiscount() {
        return null;
    }

    /**
     * 更新菜品折扣
     */
    public void updateFoodDiscount() {
        // With nothing consumed there is no discount to clear.
        if(usedNum<=0.001) return;
        // Walks children in the same order coupons consumed them, fully clearing those within
        // usedNum and partially clearing the one that straddles it; children whose tag is not a
        // SingleOrder are skipped without reducing mnum.
        float mnum=usedNum, fnum;
        for(int i=0; i<foods.size(); i++) {
            ICFood food=foods.get(i);
            Object tag=food.getTag();
            if(tag==null || !(tag instanceof SingleOrder)) continue;
            fnum=food.getNum();
            if(fnum<=mnum) { //够数
                ((SingleOrder)tag).clearFoodDiscount();
                mnum-=food.getNum();
            } else {
                ((SingleOrder)tag).clearFoodDiscount(mnum);
                break;
            }
        }

    }
}
