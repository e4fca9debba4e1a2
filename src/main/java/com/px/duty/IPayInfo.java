package com.px.duty;

/**
 * Name, count and money for one payment method's total, implemented by PayInfo.
 */
public interface IPayInfo {

    String getName();

    int getCount();

    double getMoney();
}
