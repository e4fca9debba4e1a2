/*
 * Declares the phone and web order Module. It holds ServerOrder instances in a web-order Manager
 * and a separate pre-order Manager. Orders are placed from a PhoneOrderFoodArg, found by table,
 * phone number or bill id, given a new status, and confirmed or cancelled through Session-taking
 * calls.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.db.PhoneOrderFoodArg;
import com.px.order.ServerOrder;
import com.px.table.Table;

public abstract interface PhoneOrderModule extends com.chen.module.Module {
	public abstract ServerOrder findByTable(String tableName);

	public abstract Manager<ServerOrder> getWebOrderManager();

	public abstract ServerOrder findByPhone(String phoneNumber);

	public abstract void changePhoneOrderStatus(ServerOrder order, int status);

	public abstract void cancelBilledTablePhoneOrder(String tableName);

	public abstract ServerOrder findByBillId(String phoneOrderId);

	public abstract ServerOrder order(PhoneOrderFoodArg orderArg);

	/**
	 * This overload passes results back through two caller-supplied StringBuilders. The void
	 * overload instead takes the order and foods, with a readOnly flag.
	 */
	public abstract int confirmPhoneOrder(Session session, String foodStatus,
			String table, StringBuilder billId, StringBuilder status);

	public abstract int cancelPhoneOrder(Session session, String billId,
			String reason);

	public abstract void save(ServerOrder order);

	public abstract void addPhoneOrder(Table table, ServerOrder order);

	public abstract void addPreOrder(ServerOrder order);

	public abstract void delPreOrder(ServerOrder order);

	/**
	 * Takes both a long id and a billId.
	 */
	public abstract ServerOrder findPreOrder(long id, String billId);

	public abstract Manager<ServerOrder> getPreWebOrderManager();

	public abstract void confirmPhoneOrder(Session session,
			String tableId, ServerOrder order, StringArrayList foods,
			boolean readOnly);
}
