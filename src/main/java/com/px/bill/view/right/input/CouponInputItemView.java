/*
 * Multi-pay entry for coupon-style payments. `initRedPay` picks one method from the type-9 methods
 * and leaves `payMethods` holding only that method. A click appends the type-2 methods and routes
 * to a coupon check dialog or straight to method selection. `updatePays` rebuilds the pays and
 * coupons from dialog data and recalculates. `updateBillArgInfo` restores them from a `BillArg`
 * and adds the red amount. `payMethods` is one mutable list that is re-initialized before each
 * dialog.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.CouponInputView;
import com.px.bill.view.right.dialog.MultiPayMethodSelectView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.android.AndroidMultiPayMethodSelectView;
import com.px.bill.view.right.dialog.groupon.MultiCouponSelectView;
import com.px.client.BillArg;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;

public class CouponInputItemView extends MultiInputItemView {
    private static final String TAG = "CouponInputItemView";
    /**
     * Passed to `ClientBillArg.setCoupons`, which copies it, so clearing this list later does not
     * affect an argument already built.
     */
    protected final List<Coupon> coupons = new ArrayList<>();
    private PayMethod redPay;
    private List<PayMethod> payMethods;

    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        super.init(ui, payInputView, type, name);
        initRedPay();
    }

    private void initRedPay() {
        payMethods = getContext().getClientPayModule().listPayMethod(9, null);
        if (payMethods.size() > 0) {
            redPay = payMethods.get(0);
            // Scans from the end and keeps the last method whose memo lacks the prefix. If every
            // memo has the prefix, the first method stays chosen. An empty result leaves `redPay`
            // and the empty list unchanged.
            for (int i = payMethods.size() - 1; i >= 0; i--) {
                PayMethod payMethod = payMethods.get(i);
                if (!payMethod.getMemo().startsWith("oss-activity-add")) {
                    redPay = payMethod;
                    break;
                }
            }
            payMethods.clear();
            payMethods.add(redPay);
        }
    }

    @Override
    public void onClick() {
        if (checkPay() && checkSpacePay()) {
            initRedPay();
            getContext().getClientPayModule().listPayMethod(2, payMethods);
            boolean needCheck = false;
            // Iterates backwards so removals do not shift unvisited indices. If any coupon method
            // with the prefix is found, the coupon input dialog is shown; otherwise the flow goes
            // straight to method selection.
            for (int i = payMethods.size() - 1; i >= 0; i--) {
                PayMethod payMethod = payMethods.get(i);
                if (payMethod.getRtype() == PayMethod.TYPE_COUPON
                        && payMethod.getMemo().startsWith("oss-activity-add")) {
                    payMethods.remove(i);
                    needCheck = true;
                }
            }
            if (needCheck) {
                new CouponInputView(this).show();
            } else {
                onSkipClick();
            }
        }
    }

    public void onSkipClick() {
        // An empty method list shows a message instead of opening a dialog.
        if (payMethods.isEmpty()) {
            getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
        } else {
            if (getContext().getUiBuilder().isAndroid()) {
                new AndroidMultiPayMethodSelectView(this, payMethods, getName()).show();
            } else {
                new MultiPayMethodSelectView(this, payMethods, getName()).show();
            }
        }
    }

    public void onCouponChecked(Coupon[] coupons) {
        // Reduces `payMethods` back to the red method before coupon selection, dropping methods
        // appended by `onClick`.
        initRedPay();
        new MultiCouponSelectView(this, payMethods, getName(), coupons).show();
    }

    @Override
    public void updatePays(List<PayData> payMethodDatas) {
        pays.clear();
        coupons.clear();
        double money = 0;
        // Entries carrying a coupon are stored as coupons with their pay money set; the others
        // become `Pay` objects. Entries with no positive money are not stored. For example, a 20
        // pay plus a 30 coupon gives money 50.
        for (int i = 0; i < payMethodDatas.size(); i++) {
            PayData data = payMethodDatas.get(i);
            double payMoney = data.getMoney();
            if (payMoney > 0) {
                Coupon coupon = data.getCoupon();
                if (coupon == null) {
                    pays.add(new Pay(data.getPayMethod(), (float) payMoney, data.getUseNum()));
                } else {
                    coupons.add(coupon);
                    coupon.setPayMoney(payMoney);
                }
            }
            money += payMoney;
        }
        setMoney(money);
        getPayInputView().calcPay(true, false);
    }

    @Override
    public void getBillArgInfo(ClientBillArg carg) {
        super.getBillArgInfo(carg);
        carg.setCoupons(coupons);
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        super.updateBillArgInfo(billArg, reset);
        coupons.clear();
        Coupon mCoupons[] = billArg.getCoupons();
        // Coupon amounts are added on top of what `super` set: 10 from pays plus coupons of 5 and
        // 8 gives 23.
        if (mCoupons != null) {
            double couponMoney = 0;
            for (int i = 0; i < mCoupons.length; i++) {
                Coupon coupon = mCoupons[i];
                if (coupon != null) {
                    coupons.add(coupon);
                    couponMoney += coupon.getPayMoney();
                }
            }
            super.setMoney(super.getMoney() + couponMoney);
        }
        double redMoney = getPayInputView().getRedMoney();
        // The red amount is appended as an extra pay only outside a reset, when a red method
        // exists and at least 0.01 is due.
        if (redPay != null && redMoney >= 0.01 && !reset) {
            pays.add(new Pay(redPay, (float) redMoney));
            super.setMoney(super.getMoney() + redMoney);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared before `initRedPay` so that `redPay` stays null when no type-9 method exists.
        redPay = null;
        coupons.clear();
        initRedPay();
    }

}
