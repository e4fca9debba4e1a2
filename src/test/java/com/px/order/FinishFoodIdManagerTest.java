package com.px.order;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The quick finish ids of the dishes the kitchen still waits for. */
public class FinishFoodIdManagerTest {

	/** A dish ordered and then settled unfinished with its bill (onBill) no longer waits. */
	@Test
	public void billedDishLeavesTheWaitingList() {
		FinishFoodIdManager m = new FinishFoodIdManager(null, 10, 10, 600000L);
		ServerOrder order = new ServerOrder();
		SingleOrder food = new SingleOrder();
		food.setNum(1);
		m.addItem(order, food, null);
		m.finishItem(order, food, null);
		assertNull(m.findItem(food.getQuickFinishId()).getWaitFinish());
	}
}
