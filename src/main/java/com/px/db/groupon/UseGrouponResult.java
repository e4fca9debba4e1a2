/*
 * Result of redeeming groupon codes, holding an array of coupon codes alongside the base success
 * flag and error message.
 */
package com.px.db.groupon;

public class UseGrouponResult extends GrouponResult {

    private static final String TAG = "UseGrouponResult";

    private String[] couponCodes;

    public String[] getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(String[] couponCodes) {
        this.couponCodes = couponCodes;
    }

    @Override
    public String toString() {
        // Prints only how many codes there are, 0 for a null array, not the codes themselves.
        return "UseGrouponResult{" +
                "success=" + isSuccess() +
                ", errMsg=" + getErrMsg() +
                ", couponCodes=" + (couponCodes == null ? 0 : couponCodes.length) +
                '}';
    }

    public int getCount() {
        return couponCodes == null ? 0 : couponCodes.length;
    }
}
