/*
 * Food line as read by the voucher calculator: id, amounts, quantity, discount and caller tag.
 */
package com.px.groupon.calc;

import com.px.order.FoodDiscount;

public interface ICFood {
    String getId();
    long getPrice();
    long getMoney();
    long getRealPrice();
    float getNum();
    FoodDiscount getFoodDiscount();
    Object getTag();
}
