/*
 * Carries the table and order out of the OrderService checks, which set both fields only when the
 * check returns 0.
 */
package com.px.service;

import com.px.order.ServerOrder;
import com.px.table.Table;

public class CheckTableArg {
	private Table table;
	private ServerOrder order;

	public Table getTable() {
		return this.table;
	}

	public ServerOrder getOrder() {
		return this.order;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public void setOrder(ServerOrder order) {
		this.order = order;
	}
}
