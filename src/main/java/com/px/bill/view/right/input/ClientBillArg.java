/*
 * Collects discount ids, pays, coupons and one discount reason from the input entries, then copies
 * them into a single `BillArg` in `end()`. Callers add everything first and call `end()` last.
 * `getBillArg` returns the same instance before and after, so fields set on it directly are kept
 * alongside the copied ones.
 */
package com.px.bill.view.right.input;

import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.client.BillArg;
import com.px.order.Pay;
import com.px.pay.Coupon;

import java.util.ArrayList;
import java.util.List;

public class ClientBillArg {
    private static final String TAG = "ClientBillArg";
    private final StringArrayList discounts = new StringArrayList();
    private final List<Pay> pays = new ArrayList<>();
    private final BillArg billArg = new BillArg();
    private final List<Coupon> coupons = new ArrayList<>();
    private String discountReason = "";

    public BillArg getBillArg() {
        return billArg;
    }

    /**
     * Overwrites the bill arg's lists from the current contents, so calling it again reflects
     * later additions. When there are no coupons, null is stored rather than an empty array.
     */
    public void end() {
        billArg.setDiscountIds(discounts.toArray(0));
        billArg.setPays(pays.toArray(new Pay[pays.size()]));
        billArg.setDiscountReason(discountReason);
        if (!coupons.isEmpty()) {
            billArg.setCoupons(coupons.toArray(new Coupon[coupons.size()]));
        } else {
            billArg.setCoupons(null);
        }
    }

    public void addDiscountReason(String discountReason) {
        // Empty reasons are ignored, so an earlier reason survives; `setDiscountReason` overwrites
        // unconditionally.
        if (StringTool.isNotEmpty(discountReason)) {
            setDiscountReason(discountReason);
        }
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public void addDiscount(String discountId) {
        // Empty ids and ids already present are skipped, keeping each discount once.
        if (StringTool.isNotEmpty(discountId) && !discounts.contains(discountId)) {
            discounts.add(discountId);
        }
    }

    public void addPay(String payMethodId, float money) {
        // Amounts at or below 0.001 are dropped.
        if (StringTool.isNotEmpty(payMethodId) && money > 0.001) {
            pays.add(new Pay(payMethodId, money));
        }
    }

    public void addPay(String payMethodId, float money, int num) {
        // A zero-money pay is still kept when it carries a count, e.g. money 0 with `num` 2.
        if (StringTool.isNotEmpty(payMethodId) && (money > 0.001 || num > 0)) {
            Pay pay = new Pay(payMethodId, money);
            pay.setNum(num);
            pays.add(pay);
        }
    }

    public void addPay(Pay pay) {
        if (pay != null) {
            pays.add(pay);
        }
    }

    public void setCoupons(List<Coupon> coupons) {
        // Copies into this object's own list, so later clearing of the caller's list does not
        // change what `end()` writes.
        this.coupons.clear();
        this.coupons.addAll(coupons);
    }
}
