/*
 * A voucher is either a food voucher tied to one food id or a money voucher with excluded food
 * ids.
 */
package com.px.groupon.calc;

public interface ICGroupon {
    String[] getExcudeFoodIds();
    String getFoodId();// for food groupon
    String getId();
    String getName();
    int getCount();
    long getMoneyValue();
    boolean isGroupon();
    boolean isFoodGroupon();
    Object getTag();
}
