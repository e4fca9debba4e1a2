/*
 * Callback contract for order events, each given the session and server order: billing, ordering
 * food (new or joined, with single, combo and present items and a pay flag), and finishing food.
 */
package com.px.listener;

import com.px.Session;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public interface OrderServiceListener {
	public void onBill(Session ci, ServerOrder so);

	public void onOrderFood(Session ci, ServerOrder so,
			SingleOrder[] orders, ComboOrder[] combos, SingleOrder[] presentOrders,
			boolean isPay);

	public void onJoinOrderFood(Session ci,ServerOrder so,
			SingleOrder[] orders, ComboOrder[] combos, SingleOrder[] presentOrders,
			boolean isPay, int orderOrigion);

	public void onFinishFood(Session ci, ServerOrder so,
			SingleOrder singleOrders, ComboOrder comboOrders);
}
