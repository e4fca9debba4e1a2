/*
 * Callback for an input item's pay-amount changes, with a close request.
 */
package com.px.bill.view.right.input;

public interface PayMoneyChangedListener {

    void onPayMoneyChanged(double money, double realPay);

    void close();
}
