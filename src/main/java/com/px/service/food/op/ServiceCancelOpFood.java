/*
 * Cancels an earlier gift or return of a dish on an order. Cancelling works either line by line
 * through CancelOpFoodByDetail or by a quantity spread over the order's matching lines. The public
 * entry holds the table module write lock and a database transaction. Inside them it checks the
 * order, logs the operation and validates the quantity with checkCancelOp. cancelOpFood then works
 * on plain lines, or on combo lines when no plain line has the food. On success the money,
 * pre-prints, change listener, storage and any joined-table event are refreshed before the lock is
 * released.
 */
package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.food.CancelOpFoodArg;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import com.px.user.User;

public class ServiceCancelOpFood {
	private static final String TAG = "ServiceCancelOpFood";

	/**
	 * Returns 0 on success, or the first nonzero code from the quantity check, checkOrder or the
	 * chosen path; the order is saved and announced only for 0. Option 4 picks the gift wording
	 * and log type, and any other option picks the return wording.
	 */
	public static int cancelOpFood(PxModuleManager context, Session session, CancelOpFoodArg cancelOpFoodArg) {
		// Quantities below 0.001, zero and negatives included, are rejected before any lock or
		// transaction is taken.
		if (cancelOpFoodArg.getNum() < 0.001) {
			return 10115;
		}
		User user = session.getUser();
		final int option = cancelOpFoodArg.getOption();
		final float num = cancelOpFoodArg.getNum();
		final String billId = cancelOpFoodArg.getBillId();
		final boolean isGift = option == 4;
		final String format = isGift ? "取消赠菜" : "取消退菜";
		Log.v(TAG, "%s %s %s", user.getName(), format, cancelOpFoodArg);
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tableModule = context.getTableModule();
		tableModule.lockWrite();
		try {
			dm.beginTransaction(format);
			int err = OrderServiceTool.checkOrder(context, session, billId, arg, cancelOpFoodArg.isByTable());
			if (err == 0) {
				ServerOrder order = arg.getOrder();
				// This copy must be taken before processing, because the change listener receives
				// it as the old state.
				ServerOrder old = order.copy();
				Table table = arg.getTable();
				String foodId = cancelOpFoodArg.getFoodId();
				// 下面需要log退菜信息
				context.getOpModule().logOp(session, isGift ? 40 : 7, format, table.getName(), order.getBillId());
				if (cancelOpFoodArg.isByDetail()) {
					CancelOpFoodByDetail c = new CancelOpFoodByDetail(context, option, table, num, user, session);
					err = c.processOrder(order, foodId);
				} else {
					err = checkCancelOp(order, foodId, num, option);
					if (err == 0) {
						cancelOpFood(context, order, table, foodId, num, option, user, session);
					}
				}
				if (err == 0) {
					ServiceTool.updateServerRealMoney(context, order);
					// 取消退菜后，以前的预打印单据都失效了
					OrderTool.cancelPrePrint(context, order);
					context.getOrderModule().getOrderChangeListener().onOrderChange(format, old, order);
					context.getOrderModule().save(order);
					ServerOrder mOrder = context.getOrderModule().findJoinTableByTableName(table.getName());
					if (mOrder != null && mOrder.isJoinTable() && mOrder.getJoinTableInfo() != null) {
						context.getEventModule().dataChanged(302, 5, mOrder.getJoinTableInfo());
					}
					OrderServiceTool.orderChanged(context, order);
				}
			}
			return err;
		} finally {
			tableModule.unLockWrite();
			dm.commitTransaction(format);
		}
	}

	// 检查退菜数量是否有错误
	private static int checkCancelOp(ServerOrder order, String foodId, float num, int option) {
		// Plain lines are counted first, and combo lines only when no plain line matches, so the
		// total covers one kind only. With 1.5 counted and num 2 the difference is -0.5, past the
		// 0.001 tolerance, so 10116 is returned.
		synchronized (order) {
			float total = getFoodNum(order.getFoods(), foodId, option);
			if (total == 0) {
				total = getFoodNum(order.getComboFoods(), foodId, option);
			}
			if (total == 0) {
				return 10087;
			} else {
				if (total - num < -0.001) {
					return 10116;
				}
			}
			return 0;
		}
	}

	/**
	 * A line counts when its option shares at least one bit with the requested option. With option
	 * 4, a line with option 6 counts and one with option 2 does not. A null array gives 0.
	 */
	private static float getFoodNum(SingleOrder[] fs, String foodId, int option) {
		float total = 0;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if (so.getFoodId().equals(foodId) && (fs[i].getOption() & option) > 0) {
					total += fs[i].getNum();
				}
			}
		}
		return total;
	}

	// 这个操作可能会把某条菜分成若干条
	private static void cancelOpFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, int option, User user, PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		boolean ok = false;
		// Stays true only when no plain line has this food id, whatever its option; then the
		// cancel goes to combos.
		boolean combo = true;
		if (fs != null) {
			// First pass: cancel one line whose quantity equals num exactly, so nothing has to be
			// split.
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if (so.getFoodId().equals(foodId)) {
					combo = false;
					if ((so.getOption() & option) > 0) {
						if (so.numEqual(num)) {
							ok = true;
							CancelOpFoodByDetail.cancelOpFood(context, option, table, order, so, user, printSession, null);
							// 下面为了合并字段
							context.getOrderModule().backMergeId(so);
							break;
						}
					}
				}
			}
		}
		if (combo) {
			cancelOpComboFood(context, order, table, foodId, num, option, user, printSession);
		} else {
			if (!ok) {
				if (fs != null) {
					// Second pass walks matching lines in array order. An equal line ends the
					// walk, a smaller line is cancelled whole and subtracted, and a larger line
					// has the rest split off and cancelled. For num 3 over lines of 2 and 5, the 2
					// is cancelled and 1 is split from the 5.
					float total = num;
					for (int i = 0; i < fs.length; i++) {
						SingleOrder mso = fs[i];
						if (mso.getFoodId().equals(foodId)) {
							if ((mso.getOption() & option) > 0) {
								if (mso.numEqual(total)) {
									CancelOpFoodByDetail.cancelOpFood(context, option, table, order, mso, user, printSession, null);
									return;
								} else if (mso.getNum() < total) {
									total -= mso.getNum();
									CancelOpFoodByDetail.cancelOpFood(context, option, table, order, mso, user, printSession, null);
								} else {
									SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
									// The split part is added to the order and the order module
									// only when the detail cancel returns false.
									if (!CancelOpFoodByDetail.cancelOpFood(context, option, table, order, so, user, printSession, null)) {
										order.addFood(so);
										context.getOrderModule().addFood(so);
									}
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	private static void cancelOpComboFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, int option, User user, PrintSession printSession) {
		ComboOrder[] fs = order.getComboFoods();
		boolean ok = false;
		for (int i = 0; i < fs.length; i++) {
			ComboOrder so = fs[i];
			if (so.getFoodId().equals(foodId)) {
				if ((so.getOption() & option) > 0) {
					if (so.numEqual(num)) {
						ok = true;
						CancelOpFoodByDetail.cancelOpComboFood(context, option, table, order, so, user, printSession);
						break;
					}
				}
			}
		}
		if (!ok) {
			float total = num;
			for (int i = 0; i < fs.length; i++) {
				ComboOrder mso = fs[i];
				if (mso.getFoodId().equals(foodId)) {
					if ((mso.getOption() & option) > 0) {
						if (mso.numEqual(total)) {
							CancelOpFoodByDetail.cancelOpComboFood(context, option, table, order, mso, user, printSession);
							return;
						} else if (mso.getNum() < total) {
							total -= mso.getNum();
							CancelOpFoodByDetail.cancelOpComboFood(context, option, table, order, mso, user, printSession);
						} else {
							// Here the split combo is cancelled first and then added with its
							// detail lines. When it has a detail id, that id is reset to its first
							// detail's id.
							ComboOrder so = OrderTool.splitComboOrder(mso, total);
							CancelOpFoodByDetail.cancelOpComboFood(context, option, table, order, so, user, printSession);
							order.addCombo(so);
							context.getOrderModule().addFoods(so.getDetails());
							if (so.getDetailId() != null) {
								so.setDetailId(so.getDetails()[0].getDetailId());
							}
							return;
						}
					}
				}
			}
		}
	}
}
