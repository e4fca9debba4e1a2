/*
 * Declares a Module that keeps finished ServerOrder records in separate history and reopt
 * HistoryOrderManager stores, next to a TableCodePayManager.
 */
package com.px.module;

import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;

public abstract interface HistoryDataModule extends com.chen.module.Module {
	public abstract TableCodePayManager getTableCodePayManager();

	public abstract void updateHistoryOrder(ServerOrder order);

	public abstract HistoryOrderManager getHistoryOrderManager();

	public abstract HistoryOrderManager getReoptOrderManager();

	public abstract void addReoptOrder(ServerOrder order);

	public abstract void addHistoryOrder(ServerOrder order);

	/**
	 * This overload deletes by day count and table prefix and returns an int. The billId overload
	 * returns nothing, while delHistoryOrderByBillId returns a boolean.
	 */
	public abstract int delHistoryOrder(int preDay, String tablePrefix);

	public abstract void delHistoryOrder(String billId);

	public abstract ServerOrder findByBillId(String billId);

	public abstract int getMaxHistoryBillId();

	public abstract boolean delHistoryOrderByBillId(String billId);

	public abstract int delSameHistoryOrder();
}
