/*
 * Checks that a table or bill is in a state that allows an operation, returning numeric codes
 * where 0 means success, and refreshes totals when an order changes. Only checkOutOrder holds the
 * TableModule write lock; the other checks read without locking. The int[] errCode parameters are
 * one-element out slots that are not written for every table state, so callers must set them
 * first.
 */
package com.px.service;

import com.px.Session;
import com.px.module.EventModule;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ServerOrder;
import com.px.service.table.BillService;
import com.px.table.Table;

public class OrderService {
	private static final String TAG = "OrderService";
	private final PxModuleManager context;
	private final TableModule tableModule;
	private final OpModule opModule;
	private final EventModule eventModule;
	private final OrderModule orderModule;

	public OrderService(PxModuleManager context) {
		this.tableModule = context.getTableModule();
		this.opModule = context.getOpModule();
		this.eventModule = context.getEventModule();
		this.orderModule = context.getOrderModule();
		this.context = context;
	}

	public void orderChanged(int eventSrcType, ServerOrder order) {
		// Money is recalculated before the change event fires, so listeners see updated totals; a
		// missing table skips only the event.
		BillService.updateServerRealMoney(this.context.getOrderServiceModule().getOrderCalcContext(), order);
		String tableId = order.getTableId();
		Table table = this.tableModule.findTableByIdNoLock(tableId);
		if (table != null)
			this.eventModule.tableChanged(eventSrcType, table);
	}

	public Table checkOutOrder(String tableName, int[] errCode, Session session) {
		if (this.context.getDutyModule().getDuty(session.getUser()) == null) {
			errCode[0] = 10094;
			return null;
		}
		Table table = null;
		this.tableModule.lockWrite();
		try {
			table = this.tableModule.findTableByName(tableName);
			if (table == null)
				errCode[0] = 10080;
			else
				switch (table.getState()) {
				// State 0 opens the table with one person, and states 1 to 4 give 10088; any other
				// state leaves errCode unchanged. The table is returned even when errCode is set.
				case 0:
					errCode[0] = this.context.getOrderServiceModule().autoOpenTable(session, table, 1);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					errCode[0] = 10088;
				}
		} finally {
			this.tableModule.unLockWrite();
		}
		return table;
	}

	public Table checkOrder(String tableName, int[] errCode, Session session, boolean autoOpen, int peopleNum) {
		Table table = this.tableModule.findTableByNameNoLock(tableName);
		if (table == null) {
			errCode[0] = 10080;
			return null;
		}
		if (!table.checkLock(session)) {
			errCode[0] = 10182;
			return null;
		}
		// Only states 0 and 4 set errCode here. State 0 opens the table with peopleNum only when
		// the caller asks for it and the settings allow auto-open.
		switch (table.getState()) {
		case 0:
			if ((autoOpen) && (this.context.getSetModule().getSet().isAutoOpen()))
				errCode[0] = this.context.getOrderServiceModule().autoOpenTable(session, table, peopleNum);
			else
				errCode[0] = 10089;
			break;
		case 4:
			errCode[0] = 10098;
			break;
		}
		return table;
	}

	/**
	 * Checks run in order: lock, then table state, then the order, so the first failure decides
	 * the code. For example, a state 2 table whose order is ordered and has finishTime 0 returns
	 * 0.
	 */
	private int checkTableBill(Session session, Table table, ServerOrder order) {
		if (!table.checkLock(session)) {
			return 10182;
		}
		switch (table.getState()) {
		case 1:
			return 10090;
		case 4:
			return 10098;
		case 0:
			return 10089;
		}
		if (order == null)
			return 10089;
		if (!order.isOrdered())
			return 10090;
		// A finished order passes only when it is marked as reopened.
		if ((order.getFinishTime() > 0L) && (!order.isReopt())) {
			return 10098;
		}
		return 0;
	}

	public int checkTableOrder(String tableName, CheckTableArg arg, Session session) {
		Table table = this.tableModule.findTableByNameNoLock(tableName);
		if (table == null) {
			return 10080;
		}
		ServerOrder order = table.getOrder();
		int result = checkTableBill(session, table, order);
		if (result == 0) {
			arg.setTable(table);
			arg.setOrder(order);
		}
		return result;
	}

	public int checkBillOrder(String billId, CheckTableArg arg, Session session) {
		ServerOrder order = this.orderModule.findOrderByBillId(billId);
		if ((order == null) || (order.getTable() == null)) {
			return 10097;
		}
		Table table = order.getTable();
		int result = checkTableBill(session, table, order);
		if (result == 0) {
			arg.setTable(table);
			arg.setOrder(order);
		}
		return result;
	}
}
