/*
 * Read access to one order item's names, float quantity and float money.
 */
package com.px.client.db;

public interface SingleOrderItem {

    String getName();

    String getRealName();

    float getNum();

    float getMoney();
}
