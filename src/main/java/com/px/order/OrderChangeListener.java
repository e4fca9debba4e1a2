/*
 * Callback contract for an order being added, removed or changed, each call carrying an action
 * label and the affected ServerOrder objects.
 */
package com.px.order;

public interface OrderChangeListener {
    void onAddOrder(String act, ServerOrder order);
    void onRemoveOrder(String act, ServerOrder order);
    void onOrderChange(String act, ServerOrder oldOrder, ServerOrder newOrder);
}
