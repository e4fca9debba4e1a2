/*
 * One selectable payment cell: display texts, click handling, and the count and money it
 * contributes when the selection is confirmed.
 */
package com.px.bill.view.right.dialog;

import com.px.pay.Coupon;
import com.px.pay.PayMethod;

public interface PayData {
    void reset();

    boolean isEnable();

    boolean isSelected();

    double getMoney();

    String getNum();

    String getValue();

    String getName();

    String getState();

    void onClick(PayMethodView payMethodView, int button);

    PayMethod getPayMethod();

    void init();

    void clear();

    boolean isMulty();

    Coupon getCoupon();

    int getUseNum();

    double getUseMoney();
}
