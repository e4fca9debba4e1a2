/*
 * Wraps one coupon with a running balance: the total is fixed at construction as face value times
 * count, addUsedMoney grows the used amount, and the coupon is finished once nothing remains.
 */
package com.px.groupon.calc;

public class CalcGroupon {
    private static final String TAG = "CalcGroupon";
    private final ICGroupon groupon;
    private final long totalMoney;
    private long usedMoney;

    public CalcGroupon(ICGroupon groupon) {
        this.groupon = groupon;
        // Face value 50 with count 3 gives a total of 150 for the whole stack.
        this.totalMoney=groupon.getMoneyValue()*groupon.getCount(); //总面值(可一次计算)
        this.usedMoney=0; //已抵金额
    }

    public void addUsedMoney(long money) { this.usedMoney+=money; }

    public long getUsedMoney() { return usedMoney;}

    public long getRemainMoney() { return totalMoney-usedMoney; }

    public ICGroupon getGroupon() { return groupon; }

    public String[] getExcudeFoodIds() { return groupon.getExcudeFoodIds(); }

    public String getName() { return groupon.getName(); }

    public boolean isFinish() { return getRemainMoney()<=0; }

    @Override
    public String toString() {
        return "CalcGroupon{" +
                "groupon=" + groupon +
                ", totalMoney=" + totalMoney +
                '}';
    }
}
