/*
 * Holds one int discount value that discount labels read and set.
 */
package com.px.order.data;

public interface DiscountEdit {
    void setSingleDiscount(int discount);

    int getSingleDiscount();
}
