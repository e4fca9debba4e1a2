/*
 * Moves an open order from one table to a free one. switchTable holds the table module's write
 * lock and a database transaction for the whole move, and finds both tables by name or display
 * name. After checking locks and states, it moves the order and start time to the target and frees
 * the source. It then notifies listeners, queues cloud uploads, saves and prints. For an order
 * whose isReopt() is true, reoptTable turns a copy of the target into a new table in the "反结区"
 * area.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.module.EventModule;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.service.ServiceTool;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

public class ServiceSwitchTable
{
	private final static String TAG = "ServiceSwitchTable";
	/**
	 * Returns true only when the service charge ids differ and the stored bill arg holds a service
	 * charge. That charge is then cleared and the arg re-encoded with the order's bill arg
	 * version.
	 */
	public static boolean checkServiceCharge(Table srcTable, Table dstTable, ServerOrder order)
	{
		if (srcTable.getServiceChargeId() != dstTable.getServiceChargeId())
		{
			//出现了不同的服务费,强制重新算服务费的金额
			BillArg arg = order.getCalcBillArg();
			if (arg != null && arg.getSc() != null)
			{
				arg.setSc(null);
				order.setBillArg(arg.toBase64(order.getBillArgVersion()));
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns 0 on success or an error code; identical names are rejected before any lock is
	 * taken.
	 */
	public static int switchTable(PxModuleManager context, Session session, String srcName, String dstName)
	{
		User user = session.getUser();
		Log.v(TAG, "%s switchTable %s %s", user.getName(), srcName, dstName);
		TableModule tableModule = context.getTableModule();
		OpModule opModule = context.getOpModule();
		if (srcName.equals(dstName))
			return 10146;
		DBManager dbManager = context.getDbManager();
		String action = "换台";
		tableModule.lockWrite();
		try
		{
			dbManager.beginTransaction(action);
			opModule.logOp(session, 5, "换台", srcName);
			Table srcTable = tableModule.findTableByNameNoLock(srcName);
			if (srcTable == null)
				srcTable = tableModule.findTableByDisplayNameNoLock(srcName);
			if (srcTable == null)
				return 10080;
			Table dstTable = tableModule.findTableByNameNoLock(dstName);
			if (dstTable == null)
				dstTable = tableModule.findTableByDisplayNameNoLock(dstName);
			if (dstTable == null)
				return 10080;
			// Both tables must pass checkLock for this session, otherwise 10182 is returned.
			if ((!srcTable.checkLock(session)) || (!dstTable.checkLock(session)))
				return 10182;
			int srcState = srcTable.getState();
			int dstState = dstTable.getState();
			// States 1–3 may move, but only onto a target in state 0. Every other case falls
			// through to the error switches below.
			if (srcState == 1 || srcState == 2 || srcState == 3)
			{
				//只有已开台/已下单/预打可以换台
				if (dstState == 0)
				{
					ServerOrder srcOrder = srcTable.getOrder();
					// The original target is kept because loadTableInfo must read it even after
					// dstTable is replaced by a copy.
					Table oldDstTable = dstTable;
					if (srcOrder.isReopt())
					{
						//反结账,dstTable 转移到反结账台上,并且回传改变后的台
						dstTable = dstTable.copy();
						int err = reoptTable(tableModule, dstTable, srcOrder);
						if (err != 0)
							return err;
					}
					// Snapshot of the order before the move, used for the change listener and then
					// sent to the cloud as an emptied, finished order.
					ServerOrder clearOrder = srcOrder.copy();
					dstTable.setOrder(srcOrder);
					dstTable.setState(srcTable.getState());
					dstTable.setStartTime(srcTable.getStartTime());
					ServiceOpenTable.loadTableInfo(oldDstTable, srcOrder);
					// Uses the target's sort id, which carries the "-反结" suffix when reoptTable
					// has run.
					srcOrder.setTableId(dstTable.getSortId());
					if (checkServiceCharge(srcTable, dstTable, srcOrder))
					{
						//出现了不同的服务费,强制重新算服务费的金额
						ServiceTool.updateServerRealMoney(context, srcOrder);
					}
					srcTable.setState(Table.STATE_FREE);
					srcTable.setStartTime(0L);
					srcTable.setOrder(null);
					context.getCxtModule().switchTabe(clearOrder.copy(), srcOrder.copy());
					context.getOrderModule().getOrderChangeListener().onOrderChange("换台", clearOrder, srcOrder);
					clearOrder.setFoods(null);
					clearOrder.setComboFoods(null);
					clearOrder.setFinishTime(TimeTool.currentTimeMillis());
					context.getCloudUploadModule().addUploadData(6, clearOrder);
					context.getCloudUploadModule().addUploadData(3, clearOrder);
					context.getOrderModule().save(srcOrder);
					tableModule.markSave();
					EventModule eventModule = context.getEventModule();
					//如果不是自动删除,需要回传老台的状态
					if (!tableModule.delReoptTable(srcTable, false))
					{
						eventModule.tableChanged(5, srcTable);
					}
					eventModule.tableChanged(5, dstTable);
					context.getPrintModule().printSwitchTable(srcTable, dstTable, user, srcOrder, session);
					context.getCloudUploadModule().addUploadData(3, srcTable);
					context.getCloudUploadModule().addUploadData(3, dstTable);
					Deposit deposit = srcOrder.getDeposit();
					if (deposit != null)
					{
						// Any deposit slip is reprinted against the new table with the current
						// time.
						context.getPrintModule().printDeposit(new Deposit(deposit.getMoney(), deposit.getMemo(), TimeTool.currentTimeMillis()), dstTable, srcOrder.getPeople(), session);
					}
					return 0;
				}
			}
			else
			{
				switch (srcState)
				{
				case 0:
					return 10099;
				case 4:
					return 10100;
				}
			}
			// Target state decides the code: 1 gives 10222, 2 or 3 gives 10103, 4 gives 10102, and
			// anything else gives 10080.
			switch (dstState)
			{
			case 1:
				return 10222;
			case 2:
			case 3:
				return 10103;
			case 4:
				return 10102;
			default:
				return 10080;
			}
		}
		finally
		{
			tableModule.unLockWrite();
			dbManager.commitTransaction(action);
		}
	}
	/**
	 * 设置反结账台相关信息
	 * @param tableModule	
	 * @param table
	 * @param order
	 * @return
	 */
	private static int reoptTable(TableModule tableModule, Table table, ServerOrder order)
	{
		// Returns 10130 if a table with the suffixed name already exists. Otherwise it renames the
		// table, creates the area if it is missing, registers the table there and attaches the
		// order. The order's pre-print flag chooses between pre-print and ordered state.
		String newTableName = table.getName() + "-反结";
		Table reoptTable = tableModule.findTableByName(newTableName);
		if (reoptTable != null)
			return 10130;
		//将桌台设置为反结的
		//先看是否存在反结区,没有自动创建一个
		Area area = tableModule.findByName("反结区", false);
		if (area == null)
		{
			tableModule.addArea("反结区", "0", "", 0, false);
			area = tableModule.findByName("反结区", false);
			// The newly created area's id is set to "反结" before the table is added under that id.
			area.setId("反结");
		}
		String newSortID = table.getSortId() + "-反结";
		table.setName(newTableName);
		table.setSortId(newSortID);
		table.setType(Table.TYPE_REOPT);
		table.setUseState(0);
		tableModule.addTable(area.getId(), table, false);
		table.setOrder(order);
		table.setStartTime(order.getBaseOrder().getStartTime());
		table.setState(order.isPrePrint() ? Table.STATE_PRE_PRINT : Table.STATE_ORDER);
		order.setTableId(newSortID);
		return 0;
	}
}
