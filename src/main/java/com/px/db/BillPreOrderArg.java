/*
 * Groups a ServerOrder with Coupon and Pay arrays fixed at construction and a vip id that can be
 * set later.
 */
package com.px.db;

import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

public class BillPreOrderArg {
    private final ServerOrder phoneOrder;
    private final Coupon[] coupons;
    private final Pay[] pays;
    /**
     * Stays null until setVipId is called, since the constructor does not set it.
     */
    private String vipId;
    private static final String TAG="BillPreOrderArg";

    /**
     * The arrays are stored as passed, not copied, so later changes the caller makes to them are
     * visible through the getters.
     */
    public BillPreOrderArg(ServerOrder phoneOrder, Coupon[] coupons, Pay[] pays) {
        this.phoneOrder = phoneOrder;
        this.coupons = coupons;
        this.pays = pays;
    }


    public ServerOrder getPhoneOrder() {
        return phoneOrder;
    }

    public Coupon[] getCoupons() {
        return coupons;
    }

    public Pay[] getPays() {
        return pays;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public String toString() {
        return "BillPreOrderArg{" +
                "phoneOrder=" + phoneOrder +
                ", coupons=" + coupons +
                ", pays=" + pays +
                ", vipId=" + vipId +
                '}';
    }
}
