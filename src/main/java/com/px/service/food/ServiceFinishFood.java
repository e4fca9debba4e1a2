/*
 * Marks dishes on a table's order as served (划菜) or undoes that, either by detail id through
 * FinishFood or in bulk through a quick-finish package keyed by a quick-finish id. Each entry
 * point takes the table module's write lock, a named DB transaction, or both, then changes
 * SingleOrder finish counts, saves the affected ServerOrder and fires table-changed and join-table
 * events. Quick finishing walks the package's wait-finish chain: finishItem uses up part of the
 * requested quantity per item, and afterwards the package's wait pointer is moved to the first
 * item still pending. The join-table variant loops over bill ids and passes each matched dish to
 * the package overload of quickFinishFood, which runs inside the caller's transaction.
 */
package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.module.FinishFoodModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.FinishFoodInfo;
import com.px.order.FinishFoodItem;
import com.px.order.FinishFoodItemPackage;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.user.User;

import java.util.ArrayList;

/**
 * 划菜服务：普通划菜、快速划菜
 */
public class ServiceFinishFood {
	private static final String TAG = "ServiceFinishFood";

	/**
	 * Returns 0 on success or an error code; detailId names a single dish or, with a "combo"
	 * prefix, a combo line. The lock is taken before the try, and the finally block releases it
	 * and then commits, whatever err ends up as.
	 */
	public static int finishFood(PxModuleManager context, Session session, String tableName, boolean finished,
						  String detailId, float num) {
        TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		String action = finished ? "划菜" : "取消划菜";
		tableModule.lockWrite();

		int err;
		try {
			dm.beginTransaction(action);

			// Fills arg with the table and its order; a non-zero result skips all changes, but the
			// transaction is still committed in finally.
			err = OrderServiceTool.checkTableOrderNotClear(context, session, tableName, arg);
			if (err == 0) {
				ServerOrder sorder = arg.getOrder();
				context.getOpModule().logOp(session, 45, action, tableName, sorder.getBillId());

				// For session method 32768, detailId is resolved through findFood and the quantity
				// capped at 1, e.g. a line of 3 finishes 1 and a line of 0.5 finishes 0.5; an
				// unknown id gives error 10087.
				if (session.getMethod() == 32768) {
					SingleOrder so = sorder.findFood(detailId);
					if (so != null) {
						num = Math.min(1, so.getNum());
						detailId = so.getDetailId();
					} else {
						err = 10087;
					}
				}

				if (err == 0) {
					// FinishFood applies the finish or undo to the order itself; the merge-id step
					// below runs only after it returns 0.
					err = new FinishFood(context, session, finished, num).processOrder(sorder, detailId);
					if (err == 0) {
						SingleOrder so;
						// substring(5) drops the five-character "combo" prefix, so "combo12" looks
						// up combo detail "12".
						if (detailId.startsWith("combo")) {
							so = sorder.findComboOrderDetail(detailId.substring(5));
						} else {
							so = sorder.findSingleOrderDetail(detailId);
						}
						if (so != null) {
							// Finishing assigns a merge id through OrderModule, and undoing
							// restores it through backMergeId.
							if (finished) {
								context.getOrderModule().genMergeId(so);
							} else {
								context.getOrderModule().backMergeId(so);
							}
						}

						context.getOrderModule().save(sorder);
						context.getEventModule().tableChanged(5, arg.getTable());

						// If the table belongs to a join-table group, listeners also get the
						// group's info as event 302.
						ServerOrder joinTableOrder = context.getOrderModule().findJoinTableByTableName(arg.getTable().getName());
						if(joinTableOrder != null && joinTableOrder.isJoinTable() && joinTableOrder.getJoinTableInfo() != null){
							context.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
						}
					}
				}
			}
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}

		return err;
	}

	/**
	 *
	 * finished:是否划菜 (划菜传true, 取消则false)
	 *
	 * */
	public static int joinTableFinishFood(PxModuleManager context, Session session, String tableName, boolean finished,
										  String detailId, float num, int mergeId) {
		// Same flow as finishFood, but on finishing it keeps the current merge id as the old one
		// and replaces it with the caller's mergeId as text, e.g. 7 becomes "7"; undoing still
		// uses backMergeId.
		TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		String action = finished ? "划菜" : "取消划菜";
		tableModule.lockWrite();

		int err;
		try {
			dm.beginTransaction(action);

			err = OrderServiceTool.checkTableOrderNotClear(context, session, tableName, arg);
			if (err == 0) {
				ServerOrder sorder = arg.getOrder();
				context.getOpModule().logOp(session, 45, action, tableName, sorder.getBillId());

				if (session.getMethod() == 32768) {
					SingleOrder so = sorder.findFood(detailId);
					if (so != null) {
						num = Math.min(1, so.getNum());
						detailId = so.getDetailId();
					} else {
						err = 10087;
					}
				}

				if (err == 0) {
					err = new FinishFood(context, session, finished, num).processOrder(sorder, detailId);
					if (err == 0) {
						SingleOrder so;
						if (detailId.startsWith("combo")) {
							// replaceAll removes every occurrence of "combo" from the id, so
							// "combo12" becomes "12".
							so = sorder.findComboOrderDetail(detailId.replaceAll("combo", ""));
						} else {
							so = sorder.findSingleOrderDetail(detailId);
						}

						if (so != null) {
							if (finished) {
								so.setOldMergeId(so.getMergeId());
								so.setMergeId(mergeId + "");
							} else {
								context.getOrderModule().backMergeId(so);
							}
						}

						context.getOrderModule().save(sorder);
						context.getEventModule().tableChanged(5, arg.getTable());

						ServerOrder joinTableOrder = context.getOrderModule().findJoinTableByTableName(arg.getTable().getName());
						if(joinTableOrder != null && joinTableOrder.isJoinTable() && joinTableOrder.getJoinTableInfo() != null){
							context.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
						}
					}
				}
			}
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}

		return err;
	}

	/**
	 * 联台
	 * */
	public static int joinTableFinishFood(PxModuleManager context, Session session, int quickFinishId, int printRowingFood,
			String printerName, String[] billIds, StringBuilder info) {
		// Quick-finishes the package for quickFinishId across the orders of several bills inside
		// one transaction; the table lock is taken on each call inside quickFinishFood.
		OrderModule orderModule = context.getOrderModule();
		// 10006 stays the result when no bill yields a matching dish, e.g. when every billId is
		// unknown.
		int err = 10006;
		FinishFoodModule finishFoodModule = context.getFinishFoodModule();

		FinishFoodItemPackage pkg = finishFoodModule.findFinishFoodItem(quickFinishId);
		if (pkg == null) {
			info.append(ErrManager.getErrStr(10201));
			err = 10201;
		} else {
			DBManager dm = context.getDbManager();
			String action = "联台快速划菜";

			try {
				dm.beginTransaction(action);

				for (int i = 0; i < billIds.length; i++) {
					String billId = billIds[i];
					ServerOrder order = orderModule.findOrderByBillId(billId);
					// Read again on every pass because quickFinishFood moves the package's wait
					// pointer, so each bill sees the item that is pending at that moment.
					FinishFoodItem item = pkg.getWaitFinish();

					if (item != null && order != null) { // 台号存在，菜已上，未完全划菜，
						// For a combo item, the matching detail is the one in this bill's combos
						// with the same quickFinishId; the labelled break leaves both loops after
						// the first hit, and that detail's own quantity is what gets finished.
						if (item.getSingleOrder().isCombo()) { // 套餐 下的某个菜品
							ComboOrder[] combos = order.getComboFoods();
							COMBOS: for (ComboOrder combo : combos) {
								SingleOrder[] comboItems = combo.getDetails();
								for (SingleOrder food : comboItems) {
									if (food.getQuickFinishId() == quickFinishId) {
										item.setComboOrder(combo);
										err = quickFinishFood(context, session, pkg, item, quickFinishId, food.getNum(),
												printRowingFood, printerName, billId, info);
										break COMBOS;
									}
								}
							}
						} else { // 单菜品
							if (order.getFoods() != null) {
								for (SingleOrder so : order.getFoods()) {
									// Single dishes are matched by detail id instead of by
									// quick-finish id.
									if (so.getDetailId().equals(item.getSingleOrder().getDetailId())) { // 同id的菜品
										err = quickFinishFood(context, session, pkg, item, quickFinishId, so.getNum(),
												printRowingFood, printerName, billId, info);
										break;
									}
								}
							}
						}
						// A bill whose order is missing while an item still waits falls through
						// both branches and is skipped without changing err.
						continue;
					} else if (item == null) { // 本台的此id下的所有菜品都已划菜
						FinishFoodItem finished = pkg.getFinished();

						if (finished != null) {
							ServerOrder sorder = finished.getServerOrder();
							SingleOrder so = finished.getSingleOrder();

							info.append("桌号：").append(sorder.getTableName()).append(", 菜品名称：").append(so.getName())
									.append("\n");

							// A finish record means the dish was served; without one, an op record
							// is reported as a returned dish.
							FinishFoodInfo fi = so.getFinishiInfo();
							if (fi != null) {
								info.append("该菜品已划,").append("划菜服务员：").append(fi.getOpName()).append("\n");
								info.append("划菜时间：").append(TimeTool.time2(fi.getOpTime())).append("\n");
							} else {
								FoodOpInfo opInfo = so.getOpInfo();
								if (opInfo != null) {
									info.append("该菜品已退,").append("退菜服务员：").append(opInfo.getOpName()).append("\n");
									info.append("退菜时间：").append(TimeTool.time2(opInfo.getOpTime())).append("\n");
								}
							}

							err = 10201;
							break;
						} else {//没查找到还要划菜的
							info.append(ErrManager.getErrStr(10201));
							err = 10201;
							break;
						}
					}
				}
			} finally {
				dm.commitTransaction(action);
			}
		}

		return err;
	}

	/**
	 * Quick finish for one table: finishes up to num units from the package's pending chain and
	 * can print the last dish it touched.
	 */
	public static int quickFinishFood(PxModuleManager context, Session session, int quickFinishId, float num,
			int printRowingFood, String printerName, String billId, StringBuilder info) {
		FinishFoodModule finishFoodModule = context.getFinishFoodModule();
		int err;

		FinishFoodItemPackage pkg = finishFoodModule.findFinishFoodItem(quickFinishId);
		if (pkg == null) {
			info.append(ErrManager.getErrStr(10201));
			err = 10201;
		} else {
			FinishFoodItem item = pkg.getWaitFinish();

			// Same already-finished report as in the join-table path, returned as 10201.
			if (item == null) {// 本台的此id下的所有菜品都已划菜
				FinishFoodItem finished = pkg.getFinished();
				if (finished != null) {
					ServerOrder sorder = finished.getServerOrder();
					SingleOrder so = finished.getSingleOrder();

					info.append("桌号：").append(sorder.getTableName()).append(", 菜品名称：").append(so.getName())
							.append("\n");

					FinishFoodInfo fi = so.getFinishiInfo();
					if (fi != null) {
						info.append("该菜品已划,").append("划菜服务员：").append(fi.getOpName()).append("\n");
						info.append("划菜时间：").append(TimeTool.time2(fi.getOpTime())).append("\n");
					} else {
						FoodOpInfo opInfo = so.getOpInfo();
						if (opInfo != null) {
							info.append("该菜品已退,").append("退菜服务员：").append(opInfo.getOpName()).append("\n");
							info.append("退菜时间：").append(TimeTool.time2(opInfo.getOpTime())).append("\n");
						}
					}

					err = 10201;
				} else {
					info.append(ErrManager.getErrStr(10201));
					err = 10201;
				}
			} else {
				TableModule tableModule = context.getTableModule();
				ArrayList<ServerOrder> changedOrders = new ArrayList<ServerOrder>(8);
				DBManager dm = context.getDbManager();
				String action = "快速划菜";
				// Saving orders and firing events happen after the lock and transaction are
				// released, using the orders collected in changedOrders.
				tableModule.lockWrite();

				try {
					err = 0;
					dm.beginTransaction(action);

					long time = TimeTool.currentTimeMillis();

					// 未指定数量时不限数量
					if (num <= 0) {
						// 1E12 serves as an unlimited quantity, so the loop runs until the chain
						// ends.
						num = 1E12F;
					}

					FinishFoodItem last = item;
					ServerOrder tempOrder = null;
					// 取出需要被划菜的item
					while (item != null && num > 0) {
						// With a billId, every item is rebound to that bill's order, and combo
						// items to the detail in that order that carries quickFinishId.
						if (StringTool.isNotEmpty(billId)) {
							tempOrder = context.getOrderModule().findOrderByBillId(billId);
							item.setServerOrder(tempOrder);
						}

						if (item.getSingleOrder().isCombo() && tempOrder != null) {
							ComboOrder[] combos = tempOrder.getComboFoods();
							boolean isBreak = false;
							for (ComboOrder combo : combos) {
								SingleOrder[] comboItems = combo.getDetails();
								for (SingleOrder food : comboItems) {
									if (food.getQuickFinishId() == quickFinishId) {
										item.setComboOrder(combo);
										item.setSingleOrder(food); // 要取出相应的套餐里的菜品进行划菜
										isBreak = true;
										break;
									}
								}
								if (isBreak) {
									break;
								}
							}
						}

						// Example: num 3 over two pending items that need 2 each: the first uses
						// 2, the second takes 1 as a partial finish, num reaches 0 and the second
						// item becomes last.
						float useNum = finishItem(context, session, item, num, time, info, pkg);
						num -= useNum;

						ServerOrder order = item.getServerOrder();
						last = item;
						item = item.getNext();

						// Each order is saved once even when several items belong to it.
						if (order != null && !changedOrders.contains(order)) {
							Log.d(TAG, "quick finish food ok");
							changedOrders.add(order);
						}
					}

					// Keeps the wait pointer on a partly finished last item, or moves it to the
					// item after a fully finished one; if neither applies, it is left as it was.
					if (!last.isFinish()) {
						pkg.setWaitFinish(last);
					} else if (last.getNext() != null) {
						pkg.setWaitFinish(last.getNext());
					}

					// Only the last processed dish is printed.
					if (printRowingFood == 1) {
						PrintModule printModule = context.getPrintModule();
						printModule.printRowingFoodSplit(last.getServerOrder(), last.getComboOrder(),
								new SingleOrder[] { last.getSingleOrder() }, session, printerName);
					}
				} finally {
					tableModule.unLockWrite();
					dm.commitTransaction(action);
				}

				for (int i = 0; i < changedOrders.size(); i++) {
					context.getOrderModule().save(changedOrders.get(i));
					context.getEventModule().tableChanged(5, changedOrders.get(i).getTable());

					ServerOrder order = context.getOrderModule()
							.findJoinTableByTableName(changedOrders.get(i).getTable().getName());
					sendJoinTableModify(context, order);
				}
			}
		}
		return err;
	}

	/**
	 * Used by the join-table path with the caller's package and item: it takes the table lock but
	 * opens no transaction, relying on the caller's, and always returns 0.
	 */
	public static int quickFinishFood(PxModuleManager context, Session session, FinishFoodItemPackage pkg,
			FinishFoodItem item, int quickFinishId, float num, int printRowingFood, String printerName, String billId,
			StringBuilder info) {
        TableModule tableModule = context.getTableModule();
		ArrayList<ServerOrder> changedOrders = new ArrayList<ServerOrder>(8);
		int err = 0;

		tableModule.lockWrite();

		try {
			long time = TimeTool.currentTimeMillis();
			if (num <= 0) {
				num = 1E12F;
			}

			FinishFoodItem last = item;

			while (item != null && num > 0) {
				float useNum = finishItem(context, session, item, num, time, info, pkg);
				num -= useNum;

				ServerOrder order = item.getServerOrder();
				last = item;
				item = item.getNext();

				if (order != null && !changedOrders.contains(order)) {
					Log.d(TAG, "join table quick finish food ok");
					changedOrders.add(order);
				}
			}

			if (!last.isFinish()) {
				pkg.setWaitFinish(last);
			} else if (last.getNext() != null) {
				pkg.setWaitFinish(last.getNext());
			}

			if (printRowingFood == 1) {
				PrintModule printModule = context.getPrintModule();

				printModule.printRowingFoodSplit(last.getServerOrder(), last.getComboOrder(),
						new SingleOrder[] { last.getSingleOrder() }, session, printerName);
			}
		} finally {
			tableModule.unLockWrite();
		}

		for (int i = 0; i < changedOrders.size(); i++) {
			context.getOrderModule().save(changedOrders.get(i));
			context.getEventModule().tableChanged(5, changedOrders.get(i).getTable());

			ServerOrder order = context.getOrderModule()
					.findJoinTableByTableName(changedOrders.get(i).getTable().getName());
			sendJoinTableModify(context, order);
		}

		return err;
	}

	/**
	 * Fires the join-table event only when the order exists and has join info; a null order from
	 * findJoinTableByTableName is ignored.
	 */
	private static void sendJoinTableModify(PxModuleManager context, ServerOrder order){
		if(order != null){
			JoinTableInfo joinTableInfo = order.getJoinTableInfo();
			if(joinTableInfo != null){
				context.getEventModule().dataChanged(302, 5, joinTableInfo);
			}
		}
	}

	/**
	 * Finishes as much of one item as num allows and returns the units used. Example: a dish of 5
	 * with 2 finished needs 3; num 2 raises finishNum to 4 and returns 2, while num 10 sets it to
	 * 5, moves the item to the package's finished side and returns 3.
	 */
	private static float finishItem(PxModuleManager context, Session session, FinishFoodItem item, float num, long time,
			StringBuilder info, FinishFoodItemPackage pkg) {
		ServerOrder order = item.getServerOrder();
		SingleOrder so = item.getSingleOrder();
		float needNum = so.getNum() - so.getFinishNum();

		// A finish count at or above the quantity is treated as bad data: it is clamped, the item
		// counts as finished, and 0 units are used.
		if (needNum <= 0) {
			needNum = 0;
			so.setFinishNum(so.getNum()); // 有些数据异常
			pkg.addItem(item, true, 0);
			pkg.removeWait(item); // 从待划菜链表中移除
		}

		if (num >= needNum) {
			so.setFinishNum(so.getNum());
			pkg.addItem(item, true, 0);
			pkg.removeWait(item); // 从待划菜链表中移除
		} else {
			needNum = num;
			so.setFinishNum(so.getFinishNum() + num);
		}

		ComboOrder combo = item.getComboOrder();
		// The listener call, combo check, op log and finish stamp all run for partial finishes
		// too.
		context.getOrderServiceModule().getOrderServiceListener().onFinishFood(session, order, so, combo);

		if (combo != null && so.isFinished()) {
			checkFinishiCombo(combo);
		}

		context.getOpModule().logOp(session, 45, "快速划菜", order.getTableName(), order.getBillId());
		info.append("桌号：").append(order.getTableName()).append(", 菜品名称：").append(so.getName()).append("\n");

		User user = session.getUser();
		// The finish stamp is overwritten on each call with the current user and the time shared
		// by the whole batch.
		so.setFinishiInfo(new FinishFoodInfo(user.getNumberId(), user.getDisplayName(), time));

		return needNum;
	}

	/**
	 * Marks the combo finished by setting its finish count to its quantity once no non-null detail
	 * is unfinished; a null details array counts as all finished.
	 */
	private static void checkFinishiCombo(ComboOrder combo) {
		if (!combo.isFinished()) {
			SingleOrder[] details = combo.getDetails();
			if (details != null) {
				for (int i = 0; i < details.length; i++) {
					SingleOrder so = details[i];
					if (so != null && !so.isFinished()) {
						return;
					}

				}
			}
		}
		combo.setFinishNum(combo.getNum());
	}

	/**
	 * Returns true if so is in foods by identity; failing that, it rebinds the item to the first
	 * food with the same quickFinishId. A null foods array gives false.
	 */
	private static boolean findFood(FinishFoodItem item, SingleOrder[] foods, SingleOrder so) {
		if (foods != null) {
			int i;
			for (i = 0; i < foods.length; i++) {
				if (foods[i] == so) {
					return true;
				}
			}

			Log.w(TAG, "not found SingleFood %s", DebugTool.getId(so));
			int id = so.getQuickFinishId();
			for (i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food != null && food.getQuickFinishId() == id) {
					item.setSingleOrder(food);
					return true;
				}
			}
		}
		Log.e(TAG, "not found single id %s", DebugTool.getId(so));
		return false;
	}

	/**
	 * Checks that the item's dish, or its combo and dish, are still the objects held by its order,
	 * repairing the dish reference through findFood and logging whatever cannot be found.
	 */
	private static void checkItem(FinishFoodItem item) {
		ServerOrder order = item.getServerOrder();
		SingleOrder so = item.getSingleOrder();
		ComboOrder combo = item.getComboOrder();
		if (combo == null) {
			findFood(item, order.getFoods(), so);
		} else {
			ComboOrder[] comboFoods = order.getComboFoods();
			if (comboFoods != null) {
				for (int i = 0; i < comboFoods.length; i++) {
					if (comboFoods[i] == combo) { // 套餐在表里
						if (!findFood(item, combo.getDetails(), so)) {
							Log.e(TAG, "not found combo SingleFood %s", so);
						}
						return;
					}
				}

				for (int i = 0; i < comboFoods.length; i++) {
					Log.w(TAG, "comboFoods[%d] = %s", i, DebugTool.getId(comboFoods[i]));
				}

				Log.w(TAG, "not found comboFood %s", DebugTool.getId(combo));
			} else {
				Log.e(TAG, "not found combo %s", DebugTool.getId(combo));
			}
		}
	}
}
