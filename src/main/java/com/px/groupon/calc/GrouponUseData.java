/*
 * Immutable record of one voucher's application: the money it covered, the food discount involved
 * and the quantity used. The two-argument form is for uses without a food part and leaves the
 * discount and quantity at zero.
 */
package com.px.groupon.calc;

public class GrouponUseData {
    private static final String TAG = "GrouponUseData";

    private final ICGroupon groupon;
    private final long useMoney;
    private final long foodDiscount;
    private final float useNum;

    public GrouponUseData(ICGroupon groupon, long useMoney, long foodDiscount, float useNum) {
        this.groupon = groupon;
        this.useMoney = useMoney;
        this.foodDiscount = foodDiscount;
        this.useNum = useNum;
    }

    public GrouponUseData(ICGroupon groupon, long useMoney) {
        this.groupon = groupon;
        this.useMoney = useMoney;
        this.foodDiscount = 0;
        this.useNum = 0;
    }

    @Override
    public String toString() {
        // The text form leaves out foodDiscount.
        return "GrouponUseData{" +
                "groupon=" + groupon +
                ", useMoney=" + useMoney +
                ", useNum=" + useNum +
                '}';
    }

    public ICGroupon getGroupon() {
        return groupon;
    }

    public long getUseMoney() {
        return useMoney;
    }

    public long getFoodDiscount() {
        return foodDiscount;
    }
}
