/*
 * Deletes a quantity of a dish from an order. Deleting works either line by line through
 * DeleteFoodByDetail or by spreading the quantity over matching lines. Under the table module
 * write lock and a database transaction, deleteFood checks the order, logs the operation and
 * validates the quantity. delFood then takes from plain lines first and hands any remainder to
 * delComboFood. Lines whose option has bit 0x4000 set are skipped by the quantity count and by
 * every loop. On success money and pre-prints are refreshed, and the order is saved, announced to
 * the change listener and queued for cloud upload.
 */
package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.food.OpFoodArg;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import com.px.user.User;

public class ServiceDelFood {
	private static final String TAG = "ServiceDelFood";

	/**
	 * Returns 0 on success, or the first nonzero code from the quantity check, checkOrder or the
	 * chosen path; save, notification and upload happen only for 0. The reason and the privilege
	 * user are passed through to the deletion helpers.
	 */
	public static int deleteFood(PxModuleManager context, Session session, OpFoodArg opFoodArg) {
		// Quantities below 0.001, zero and negatives included, are rejected before locking.
		if (opFoodArg.getNum() < 0.001) {
			return 10115;
		}
		User user = session.getUser();
		User privilege = session.getPrivilege();
		final int option = opFoodArg.getOption();
		final float num = opFoodArg.getNum();
		final String reason = opFoodArg.getReason();
		final String billId = opFoodArg.getBillId();
		final String format = "删菜";
		Log.v(TAG, "%s %s %s", user.getName(), format, opFoodArg);
		CheckTableArg arg = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tableModule = context.getTableModule();
		tableModule.lockWrite();
		try {
			dm.beginTransaction(format);
			int err = OrderServiceTool.checkOrder(context, session, billId, arg, opFoodArg.isByTable());
			if (err == 0) {
				ServerOrder order = arg.getOrder();
				// This copy of the unchanged order is given to the change listener as the old
				// state.
				ServerOrder old = order.copy();
				Table table = arg.getTable();
				String foodId = opFoodArg.getFoodId();
				// 下面需要log删菜信息
				context.getOpModule().logOp(session, 78, format, table.getName(), order.getBillId());
				if (opFoodArg.isByDetail()) {
					DeleteFoodByDetail d = new DeleteFoodByDetail(context, option, table, num, reason, user, privilege, session);
					err = d.processOrder(order, foodId);
				} else {
					err = checkOp(order, foodId, num);
					if (err == 0) {
						delFood(context, order, table, foodId, num, reason, option, user, privilege, session);
					}
				}
				if (err == 0) {
					ServiceTool.updateServerRealMoney(context, order);
					OrderTool.cancelPrePrint(context, order);
					context.getOrderModule().save(order);
					context.getOrderModule().getOrderChangeListener().onOrderChange(format, old, order);
					OrderServiceTool.orderChanged(context, order);
					context.getCloudUploadModule().addUploadData(3, order);
				}
			}
			return err;
		} finally {
			// The lock is released and the transaction committed here on every return.
			tableModule.unLockWrite();
			dm.commitTransaction(format);
		}
	}

	// 检查删菜数量是否有错误
	private static int checkOp(ServerOrder order, String foodId, float num) {
		synchronized (order) {
			float total = getFoodNum(order.getFoods(), foodId);
			// Unlike undoing a cancel, plain and combo quantities are added together here.
			// Deleting takes from plain lines first and then from combos for any remainder.
			total += getFoodNum(order.getComboFoods(), foodId);
			if (total == 0) {
				return 10087;
			} else {
				// The check uses a 0.001 tolerance: with 2.5 counted and num 3 the difference is
				// -0.5, so the check fails.
				if (total - num < -0.001) {
					return 10116;
				}
			}
			return 0;
		}
	}

	/**
	 * Sums the quantities of lines with this food id whose option lacks bit 0x4000. A null array
	 * gives 0.
	 */
	private static float getFoodNum(SingleOrder[] fs, String foodId) {
		float total = 0;
		if (fs != null) {
			for (SingleOrder so : fs) {
				if (so.getFoodId().equals(foodId) && (so.getOption() & 0x4000) == 0) {
					total += so.getNum();
				}
			}
		}
		return total;
	}

	// 这个操作可能会把某条菜分成若干条
	private static void delFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, Session session) {
		SingleOrder[] fs = order.getFoods();
		boolean ok = false;
		// Stays true only when no countable plain line has this food id; then the delete moves to combos.
		boolean combo = true;
		if (fs != null) {
			// First pass: delete one countable line whose quantity equals num exactly, so nothing
			// has to be split.
			for (SingleOrder so : fs) {
				if (so.getFoodId().equals(foodId)) {
					if ((so.getOption() & 0x4000) == 0) {
						combo = false;
						if (so.numEqual(num)) {
							ok = true;
							DeleteFoodByDetail.delFood(context, option, reason, table, order, null, so, user, session);
							break;
						}
					}
				}
			}
		}
		if (combo) {
			delComboFood(context, order, table, foodId, num, reason, option, user, privilege, session);
		} else {
			if (!ok) {
				if (fs != null) {
					// Second pass walks countable lines in order. An equal line ends it, a smaller
					// one is deleted whole and subtracted, and a larger one gives up a split part
					// of the rest.
					float total = num;
					for (SingleOrder mso : fs) {
						if (mso.getFoodId().equals(foodId)) {
							if ((mso.getOption() & 0x4000) == 0) {
								if (mso.numEqual(total)) {
									DeleteFoodByDetail.delFood(context, option, reason, table, order, null, mso, user, session);
									return;
								} else if (mso.getNum() < total) {
									total -= mso.getNum();
									DeleteFoodByDetail.delFood(context, option, reason, table, order, null, mso, user, session);
								} else {
									// The split-off part is added to the order as its own line and
									// then deleted.
									SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
									order.addFood(so);
									context.getOrderModule().addFood(so);
									DeleteFoodByDetail.delFood(context, option, reason, table, order, null, so, user, session);
									return;
								}
							}
						}
					}
					// Whatever the plain lines could not cover goes to combos. For example, num 5
					// with plain lines of 2 leaves 3 for delComboFood.
					if (total > 0.001) {
						delComboFood(context, order, table, foodId, total, reason, option, user, privilege, session);
					}
				}
			}
		}
	}

	/**
	 * Uses the same two passes over combo lines: an exact match first, then consuming lines in
	 * order.
	 */
	private static void delComboFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, Session session) {
		ComboOrder[] fs = order.getComboFoods();
		boolean ok = false;
		for (ComboOrder so : fs) {
			if (so.getFoodId().equals(foodId)) {
				if ((so.getOption() & 0x4000) == 0) {
					if (so.numEqual(num)) {
						ok = true;
						DeleteFoodByDetail.delComboFood(context, option, reason, table, order, so, user, session);
						break;
					}
				}
			}
		}
		if (!ok) {
			float total = num;
			for (ComboOrder mso : fs) {
				if (mso.getFoodId().equals(foodId)) {
					if ((mso.getOption() & 0x4000) == 0) {
						if (mso.numEqual(total)) {
							DeleteFoodByDetail.delComboFood(context, option, reason, table, order, mso, user, session);
							return;
						} else if (mso.getNum() < total) {
							total -= mso.getNum();
							DeleteFoodByDetail.delComboFood(context, option, reason, table, order, mso, user, session);
						} else {
							// The split combo and its detail lines are added before it is deleted.
							// When it has a detail id, that id becomes its first detail's id.
							ComboOrder so = OrderTool.splitComboOrder(mso, total);
							order.addCombo(so);
							context.getOrderModule().addFoods(so.getDetails());
							if (so.getDetailId() != null) {
								so.setDetailId(so.getDetails()[0].getDetailId());
							}
							DeleteFoodByDetail.delComboFood(context, option, reason, table, order, so, user, session);
							return;
						}
					}
				}
			}
		}
	}
}
