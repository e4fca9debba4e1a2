/*
 * Carries the amounts from one bill price calculation: the consumed total, the totals after
 * discount and after wiping, the gift amount, each kind of discount, the service charge, the
 * minimum spend, the time-slot discounts, and the coupon-based discount and service-charge
 * amounts. An instance is either created with only the method and filled through setters, or
 * filled at once by one of the two full constructors; the larger of these delegates to the smaller
 * before it sets the coupon fields. BillService reads need, discountEndMoney and gift from it to
 * update the stored order, and logs it through toString.
 */
package com.px.service.table;

public class BillCalcResult {
    private static final String TAG = "BillCalcResult";
    /**
     * Labelled 消费 by toString; BillService copies it onto the order through setNeedMony.
     */
    private float need;
    /**
     * Amount after discounts (折后); BillService stores it as the order's discount money.
     */
    private float discountEndMoney;
    /**
     * Labelled 抹零后, the amount after wiping; BillService does not copy it onto the order.
     */
    private float wipeEndMoney;
    private float gift;
    private float vipDiscount;
    private float partDiscount;
    private float fullDiscount;
    private float singleDiscount;
    private float serviceCharge;
    private float comboDiscount;
    /**
     * Minimum spend, labelled 最低消费; like the other float amounts, it is 0 unless a full
     * constructor or its setter supplies it.
     */
    private float minMoney;
    private float timeDiscountMoney;
    private float clientTimeDiscount;
    /**
     * Fixed at construction, because every constructor takes it and the field is final; toString
     * leaves it out.
     */
    private final int method;

    /**
     * 优惠券打折金额
     */
    private double couponServiceCharge = 0;
    /**
     * These four coupon amounts and couponServiceCharge above are doubles, while the other amounts
     * are floats; they start at 0 and are set only by the longest constructor or by their setters.
     */
    private double couponVipDiscount = 0;
    private double couponPartDiscount = 0;
    private double couponFullDiscount = 0;
    private double couponSingleDiscount = 0;

    /**
     * Leaves every amount at 0, for callers that fill the result through setters afterwards.
     */
    public BillCalcResult(int method) {
        super();
        this.method = method;
    }

    /**
     * Sets all float amounts at once; the coupon amounts keep their default of 0.
     */
    public BillCalcResult(int method, float need, float discountEndMoney,
						  float wipeEndMoney, float gift, float vipDiscount,
						  float partDiscount, float fullDiscount, float singleDiscount,
						  float serviceCharge, float comboDiscount, float minMoney,
						  float timeDiscountMoney, float clientTimeDiscount) {
        super();
        this.method = method;
        this.need = need;
        this.discountEndMoney = discountEndMoney;
        this.wipeEndMoney = wipeEndMoney;
        this.gift = gift;
        this.vipDiscount = vipDiscount;
        this.partDiscount = partDiscount;
        this.fullDiscount = fullDiscount;
        this.singleDiscount = singleDiscount;
        this.serviceCharge = serviceCharge;
        this.comboDiscount = comboDiscount;
        this.minMoney = minMoney;
        this.timeDiscountMoney = timeDiscountMoney;
        this.clientTimeDiscount = clientTimeDiscount;
    }

    public BillCalcResult(int method, float need, float discountEndMoney,
                          float wipeEndMoney, float gift, float vipDiscount,
                          float partDiscount, float fullDiscount, float singleDiscount,
                          float serviceCharge, float comboDiscount, float minMoney,
                          float timeDiscountMoney, float clientTimeDiscount,
                          double couponServiceCharge, double couponVipDiscount,
                          double couponPartDiscount, double couponFullDiscount,
                          double couponSingleDiscount) {
        // Delegating reuses the float assignments; Java requires this(...) to be the first
        // statement, so the coupon fields can only be set after it.
        this(method, need, discountEndMoney, wipeEndMoney, gift, vipDiscount
                , partDiscount, fullDiscount, singleDiscount, serviceCharge
                , comboDiscount, minMoney, timeDiscountMoney, clientTimeDiscount);
        this.couponServiceCharge = couponServiceCharge;
        this.couponVipDiscount = couponVipDiscount;
        this.couponPartDiscount = couponPartDiscount;
        this.couponFullDiscount = couponFullDiscount;
        this.couponSingleDiscount = couponSingleDiscount;
    }

    public float getNeed() {
        return need;
    }

    public void setNeed(float need) {
        this.need = need;
    }

    public float getDiscountEndMoney() {
        return discountEndMoney;
    }

    public void setDiscountEndMoney(float discountEndMoney) {
        this.discountEndMoney = discountEndMoney;
    }

    public float getWipeEndMoney() {
        return wipeEndMoney;
    }

    public void setWipeEndMoney(float wipeEndMoney) {
        this.wipeEndMoney = wipeEndMoney;
    }

    public float getGift() {
        return gift;
    }

    public void setGift(float gift) {
        this.gift = gift;
    }

    public float getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(float vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public float getPartDiscount() {
        return partDiscount;
    }

    public void setPartDiscount(float partDiscount) {
        this.partDiscount = partDiscount;
    }

    public float getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(float fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public float getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(float singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public float getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(float serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public float getComboDiscount() {
        return comboDiscount;
    }

    public void setComboDiscount(float comboDiscount) {
        this.comboDiscount = comboDiscount;
    }

    public float getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(float minMoney) {
        this.minMoney = minMoney;
    }

    public float getTimeDiscountMoney() {
        return timeDiscountMoney;
    }

    public void setTimeDiscountMoney(float timeDiscountMoney) {
        this.timeDiscountMoney = timeDiscountMoney;
    }

    public float getClientTimeDiscount() {
        return clientTimeDiscount;
    }

    public void setClientTimeDiscount(float clientTimeDiscount) {
        this.clientTimeDiscount = clientTimeDiscount;
    }

    /**
     * Returns a double, unlike the float getters above, so callers that mix the two kinds must
     * widen or cast.
     */
    public double getCouponServiceCharge() {
        return couponServiceCharge;
    }

    public void setCouponServiceCharge(double couponServiceCharge) {
        this.couponServiceCharge = couponServiceCharge;
    }

    public double getCouponVipDiscount() {
        return couponVipDiscount;
    }

    public void setCouponVipDiscount(double couponVipDiscount) {
        this.couponVipDiscount = couponVipDiscount;
    }

    public double getCouponPartDiscount() {
        return couponPartDiscount;
    }

    public void setCouponPartDiscount(double couponPartDiscount) {
        this.couponPartDiscount = couponPartDiscount;
    }

    public double getCouponFullDiscount() {
        return couponFullDiscount;
    }

    public void setCouponFullDiscount(double couponFullDiscount) {
        this.couponFullDiscount = couponFullDiscount;
    }

    public double getCouponSingleDiscount() {
        return couponSingleDiscount;
    }

    public void setCouponSingleDiscount(double couponSingleDiscount) {
        this.couponSingleDiscount = couponSingleDiscount;
    }

    @Override
    public String toString() {
        // Prints the float amounts with Chinese labels for logging, as
        // BillService.updateServerRealMoney does; the method and the five coupon amounts are not
        // included, so a log line shows no coupon effect.
        return "BillCalcResult{" +
                "消费=" + need +
                ", 折后=" + discountEndMoney +
                ", 抹零后=" + wipeEndMoney +
                ", 赠送=" + gift +
                ", 会员折=" + vipDiscount +
                ", 方案折=" + partDiscount +
                ", 全单折=" + fullDiscount +
                ", 单菜折=" + singleDiscount +
                ", 服务费=" + serviceCharge +
                ", 套餐折=" + comboDiscount +
                ", 最低消费=" + minMoney +
                ", 时段折=" + timeDiscountMoney +
                ", 收银时段折=" + clientTimeDiscount +
                '}';
    }
}
