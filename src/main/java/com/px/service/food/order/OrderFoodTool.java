/*
 * Validates and places food orders from several entry points: cashier orders, "te" orders,
 * pre-orders, confirming and modifying a preordain, and external out orders. A typical path checks
 * the table (checkOrder or checkPreOrder), validates combos through ComboFoodChecker and stock
 * through FoodChecker, then runs processComboFood and processFood to consume stock, reset each
 * item with clearSingleOrder and compute its need, and finally fills an OrderFoodArg for the order
 * service module's orderFood. Table-taking methods acquire the table module write lock before the
 * food module write lock. Their finally blocks release the locks in reverse order and then commit
 * the transaction, including after an error return.
 */
package com.px.service.food.order;

import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.Session;
import com.px.client.db.ClientBillOrder;
import com.px.cloud.db.Preordain;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.OrderPreordain;
import com.px.order.OrderTool;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.out.SingleOutOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.SComboOrder;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class OrderFoodTool {
	private static final String TAG = "OrderFoodTool";

	/**
	 * Reports problems through err rather than by return value: it returns null only for the duty
	 * failure (10094), a lock refusal (10182) or an unknown table (10080), while free (10089) and
	 * billed (10098) tables are still returned with err set, so callers must test err.value before
	 * using the table. The duty check passes if either the user or the last login main duty has a
	 * duty.
	 */
	public static Table checkOrder(PxModuleManager pxManager, String tableName, IntRef err, Session session,
			boolean autoOpen) {
		User user = session.getUser();
		RSet set = pxManager.getSetModule().getSet();
		if (set.isAutoBill() && pxManager.getDutyModule().getDuty(user) == null
				&& pxManager.getDutyModule().getLastLoginMainDuty() == null) {
			err.value = 10094;
			return null;
		}
		// check table
		Table table = pxManager.getTableModule().findTableByNameNoLock(tableName);
		// Falls back to the display name, so a client may address a table by either name.
		if (table == null) {
			table = pxManager.getTableModule().findTableByDisplayNameNoLock(tableName);
		}
		if (table != null) {
			if (!table.checkLock(session)) {
				err.value = 10182;
				return null;
			}
			switch (table.getState()) {
			case Table.STATE_FREE:
				// A free table is accepted only when both the caller's autoOpen argument and the
				// auto-open setting are true; in that case err is left untouched.
				if (autoOpen && pxManager.getSetModule().getSet().isAutoOpen()) {

				} else {
					err.value = 10089;
				}
				break;
			case Table.STATE_BILL:
				err.value = 10098;
				break;
			}
		} else {
			err.value = 10080;
		}

		return table;
	}

	/**
	 * Unlike checkOrder, the duty check applies when either auto-bill or snack mode is on, accepts
	 * no last-login fallback, and looks tables up by name only. On a lock refusal the result stays
	 * null, but for free or billed states the found table is returned alongside the error code.
	 */
	public static Table checkPreOrder(PxModuleManager pxManager, String tableName, IntRef err, Session session,
			boolean autoOpen) {
		User user = session.getUser();
		Table table = null;
		RSet set = pxManager.getSetModule().getSet();
		if ((set.isAutoBill() || set.isSnack()) && pxManager.getDutyModule().getDuty(user) == null) {
			err.value = 10094;
		} else {
			// check table
			Table found = pxManager.getTableModule().findTableByNameNoLock(tableName);
			if (found == null) {
				err.value = 10080;
			} else {
				// In snack mode the stored table is not used: a copy is forced to the free state
				// with its area carried over and event sending turned off, and the lock and state
				// checks are skipped.
				if (set.isSnack()) {
					table = found.copy();
					table.setState(Table.STATE_FREE);
					table.setArea(found.getArea());
					table.setNeedSendEvent(false);
				} else {
					if (!found.checkLock(session)) {
						err.value = 10182;
					} else {
						switch (found.getState()) {
						case Table.STATE_FREE:
							if (autoOpen && pxManager.getSetModule().getSet().isAutoOpen()) {

							} else {
								err.value = 10089;
							}
							break;
						case Table.STATE_BILL:
							err.value = 10098;
							break;
						}
						table = found;
					}
				}
			}
		}
		return table;
	}

	/**
	 * For each combo it consumes stock for every detail item, resets it through clearSingleOrder
	 * and sets its need to num times the combo's price for that item divided by 100. Example: num
	 * 2 and price 1500 give 30.0; with an activity price of 4000 on a combo priced 5000 that
	 * becomes 30.0 * 4000 / 5000 = 24.0. A null list does nothing.
	 */
	private static void processComboFood(PxModuleManager pxManager, Session session, FoodModule foodModule, long now,
			List<ComboOrder> cos, boolean te)  {
		if (cos != null) {
			for (int i = 0; i < cos.size(); i++) {
				SComboOrder sco = new SComboOrder();
				ComboOrder combo = cos.get(i);
				// Combos that came through getCombos are already SComboOrder and are used as they
				// are; other combos are rebuilt field by field into a fresh SComboOrder that
				// shares the original detail array.
				if (combo instanceof SComboOrder) {
					sco = (SComboOrder) combo;
				} else {
					ComboFood comboFood = foodModule.findComboFoodById(combo.getFoodId());
					combo.getComboInfo().setFoodType(pxManager.getDicModule().getValue(3, comboFood.getFoodType()));
					sco.setFoodActivityDetail(combo.getComboInfo().getFoodActivityDetail());
					sco.setFoodId(combo.getFoodId());
					sco.setNum(combo.getNum());
					sco.setName(combo.getFoodInfo().getName());
					sco.setDetails(combo.getDetails());
					sco.setMergeId(combo.getMergeId());
					sco.setOrderSingleDiscount(combo.getOrderSingleDiscount());
					sco.setOption(combo.getOption());
					sco.setFood(combo.getComboInfo());
				}
				if (te) {
					sco.setOption(sco.getOption() | 0x800);
				}
				SingleOrder[] comboSingles = sco.getDetails();
				FoodActivityDetail detail = sco.getFoodActivityDetail();
				for (int j = 0; j < comboSingles.length; j++) {
					SingleOrder comboSingle = comboSingles[j];
					Food food = foodModule.findFoodByIdNoLock(comboSingle.getFoodId());
					foodModule.useFoodNoLock(food, comboSingle.getNum());
					clearSingleOrder(pxManager, comboSingle, food, session.getUser(), pxManager.getUserModule(), now);
					float need = comboSingle.getNum() * sco.getPrice(comboSingle.getItemid()) / 100f;
					// The zero-price guard prevents a division by zero when scaling the need to
					// the activity price.
					if (detail != null && sco.getComboInfo().getPrice() != 0) {
						need = need * detail.getPrice() / sco.getComboInfo().getPrice();
					}
					if (te) {
						comboSingle.setOption(comboSingle.getOption() | 0x800);
					}
					comboSingle.setNeed(need);
				}
			}
		}
	}

	/**
	 * Returns 10166 at the first combo item when te is false, appending the code and that food id
	 * to errRet. Otherwise it returns 0 and appends every item to singleOrders in input order; a
	 * null array adds nothing.
	 */
	private static int processFood(PxModuleManager pxManager, Session session, FoodModule foodModule, long now,
			SingleOrder[] foods, List<SingleOrder> singleOrders, StringArrayList errRet, boolean te,
			boolean checkRealTime) {
		int len = foods == null ? 0 : foods.length;
		for (int i = 0; i < len; i++) {
			SingleOrder old = foods[i];
			if (!te && old.isCombo()) {
				int err = 10166;
				errRet.add(err);
				errRet.add(old.getFoodId());
				return err;
			}
			Commodity commodity;
			Food food;
			// Temporary items carry their own commodity and have no catalog food, so no stock is
			// consumed for them.
			if (old.isTemp()) {
				commodity = old.getFoodInfo();
				food = null;
			} else {
				food = foodModule.findFoodByIdNoLock(old.getFoodId());

				foodModule.useFoodNoLock(food, old.getNum());
				commodity = food.getCommodity();
			}
			clearSingleOrder(pxManager, old, food, session.getUser(), pxManager.getUserModule(), now);
			// Runs after clearSingleOrder so the freshly recomputed real price is used. Example:
			// num 3 with real price 1200 gives a need of 36.0. When checkRealTime is set, a
			// real-time commodity keeps the need sent by the client.
			if (!checkRealTime || !commodity.isRealTime()) {
				old.setNeed(old.getNum() * old.getRealPrice() / 100f);
			}
			if (te) {
				old.setOption(old.getOption() | 0x800);
			}
			singleOrders.add(old);
		}
		return 0;
	}

	/**
	 * Combos are checked before single foods and the check stops at the first failure; on failure
	 * the error code goes into ret and the offending food id is returned, and on success null is
	 * returned.
	 */
	private static String checkFood(PxModuleManager pxManager, SingleOrder[] foods, ArrayList<ComboOrder> cos,
			IntRef ret) {
		FoodModule foodModule = pxManager.getFoodModule();
		// check food
		FoodChecker check = new FoodChecker(foodModule);
		if (!check.checkComboFoods(cos) || !check.checkFoods(foods)) {
			ret.value = check.getErr();
			return check.getErrFoodId();
		}
		return null;
	}

	/**
	 * Converts every combo through one ComboFoodChecker built with the same time and te flag. If
	 * any combo fails, the whole result is null, which callers turn into 10166; an empty array
	 * yields an empty list.
	 */
	private static ArrayList<ComboOrder> getCombos(PxModuleManager pxManager, ComboOrder[] combos, long now, boolean te) {
		 ComboFoodChecker comboFoodChecker=new ComboFoodChecker(pxManager,now,te);
		ArrayList<ComboOrder> cos = new ArrayList<ComboOrder>();
		int len = combos.length;
		for (int i = 0; i < len; i++) {
			ComboOrder com = combos[i];
			SComboOrder sc = comboFoodChecker.checkComboOrder(com);
			if (sc != null)
				cos.add(sc);
			else {
				cos = null;
				break;
			}
		}
		return cos;
	}

	/**
	 * Clears state left over from an earlier bill (bill id, discounts, finished count, operator
	 * and finish info, print state) and then recomputes the item's commodity data, activity, real
	 * price and commission against the current catalog.
	 */
	public static void clearSingleOrder(PxModuleManager pxManager, SingleOrder so, Food food, User user,
			UserModule userModule, long now) {
		so.setBillId("");
		FoodDiscount fd = so.getDiscounts();
		if (fd != null) {
			fd.reset();
		}
		so.setFinishNum(0);
		so.setOpInfo(null);
		so.setFinishiInfo(null);
		so.setPrintState(0);
		// 重新给菜品信息赋值
		Commodity commodity = so.getFoodInfo();
		// For a catalog food, practices and specification are re-resolved against the food's
		// current lists.
		if (food != null) {
			OrderTool.copyFoodInfo(pxManager, commodity, food);
			//口味和规格在菜品没有的情况下，不清除
			so.setPractices(food.findPractice(so.getPractices()));
			so.setSpecification(food.findSpecification(so.getSpecification()));
		} else {// 临时菜
			// A temporary item's previous commodity id is kept in the memo before a new id is
			// assigned from the set module's temp food counter.
			so.setMemo(commodity.getId());
			commodity.setId("临时菜" + pxManager.getSetModule().nextTempFoodId());
		}

		FoodActivityDetail detail;
		detail = food == null ? null : food.getFoodActivityDetail();
		if (detail != null) {
			// Activity pricing is dropped for out items, combo items and activities that are not
			// valid at now.
			if (so.isOut() || so.isCombo()) {
				detail = null;
			}
			else if (!detail.checkValid(now)) {// 活动是否有效
				detail = null;
			}
		}
		so.setFoodActivityDetail(detail);

		// A real-time commodity with a positive need and not an out item derives its price from
		// calcRealPrice; every other item uses the commodity price plus the activity adjustment.
		if (commodity.isRealTime() && so.getNeed() > 0 && !so.isOut()) {
			so.setRealPrice(so.calcRealPrice());
		} else {
			// 对于有规格的菜品 冗余规则单独到规格
			if (so.getSpecification() != null && !so.getSpecification().isDefault()) {
				detail = null;
			}
			int p = so.getRealPrice(commodity);
			// The activity adjustment replaces the specification price with the activity price.
			// Example: p 2000, activity price 1500 and specification price 2000 give 2000 + 1500 -
			// 2000 = 1500. A non-default specification cancels the activity, so p is used
			// unchanged.
			so.setRealPrice(p + (detail == null ? 0 : detail.getPrice() - so.getSpecificationPrice()));
		}
		// When the food defines a commission, an existing commission keeps its number id if that
		// user still exists and only has its name refreshed; otherwise it is reassigned to the
		// ordering user. Temporary items and foods without a commission lose any commission.
		if (food != null && food.getCommission() != null) {
			FoodCommission co = so.getCommission();
			if (co != null) {
				User muser = userModule.findByNumberId(co.getNumberId());
				if (muser != null) {
					co.setName(muser.getDisplayName());
				} else {
					co.setNumberId(user.getNumberId());
					co.setName(user.getDisplayName());
				}
			}
		} else {
			so.setCommission(null);
		}

	}

	/**
	 * @param op
	 *            客户端操作标识
	 */
	public static int clientOrder(PxModuleManager pxManager, Session session, StringArrayList errRet, ServerOrder order,
			int op, boolean isKitchenPrint) {
		// On success errRet holds op followed by either the base64 client bill order (op 110) or
		// the bill id and two empty strings. On failure it holds the error code, plus the food id
		// for food check failures.
		if (pxManager.getRuntimeModule().isDiskFull()) {
			return errRet.add(10237);
		}
		Log.d(TAG, "clientOrder %s|%s order %d %s", session.getUser().getName(), session.getUser().getDisplayName(),
				session.getVersion(), order.toBase64(session.getVersion()));
		long now = TimeTool.currentTimeMillis();
		SingleOrder[] foods = order.getFoods();
		ComboOrder[] combos = order.getComboFoods();
		ArrayList<ComboOrder> cos = null;
		if (combos != null) {

			// Combos are validated before any lock is taken, so a bad combo fails without touching
			// tables or stock.
			cos = getCombos(pxManager, combos, now, false);
			if (cos == null) {
				return errRet.add(10166);
			}
		}
		String tableName = order.getTableId();
		FoodModule foodModule = pxManager.getFoodModule();
		DBManager dm = pxManager.getDbManager();
		String op_tag = "收银端点菜";
		// 锁表
		pxManager.getTableModule().lockWrite();
		foodModule.lockWrite();// 锁库存

		try {
			dm.beginTransaction(op_tag);
			IntRef err = new IntRef();
			// check table
			Table table = checkOrder(pxManager, tableName, err, session, true);
			if (err.value != 0) {
				errRet.add(err.value);
				return err.value;
			}
			// check food
			String id = checkFood(pxManager, foods, cos, err);
			if (id != null) {
				errRet.add(err.value);
				errRet.add(id);
				return err.value;
			}

			ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
			OrderFoodArg orderFoodArg = new OrderFoodArg(now, table, singleOrders, order.getPeople());
			orderFoodArg.setWebOrderId(order.getWebOrderId());
			orderFoodArg.setWebTime(order.getWebTime());
			// op 28 marks the order as a phone order.
			orderFoodArg.setPhoneOrder(28 == op);
			processComboFood(pxManager, session, foodModule, now, cos, false);
			int ret = processFood(pxManager, session, foodModule, now, foods, singleOrders, errRet, false, true);
			if (ret != 0) {
				return ret;
			}
			// An order with no single foods and no combos fails with 10096, after stock has
			// already been consumed inside the open transaction.
			if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
				ret = 10096;
				errRet.add(ret);
				return ret;
			} else {
				if (table == null) {
					ret = 10080;
					errRet.add(ret);
					return ret;
				}
				orderFoodArg.setCombos(cos);
				orderFoodArg.setMemo(order.getMemo());
				orderFoodArg.setCardId(order.getCardId());
				orderFoodArg.setOption(order.getOption());
				orderFoodArg.setSerialId(order.getSerialId());
				orderFoodArg.setInvoiceTitle(order.getInvoiceTitle());
				// Snack mode asks the order service to clear the table after ordering.
				orderFoodArg.setNeedClear(pxManager.getSetModule().getSet().isSnack());
				orderFoodArg.setMemos(order.getMemos());
				ServerOrder so = pxManager.getOrderServiceModule().orderFood(session, orderFoodArg, isKitchenPrint);
				errRet.add(op);
				
				// A joined table order that still has no bill id receives one here, its order
				// count is incremented and it is saved.
				ServerOrder joinOrder = pxManager.getOrderModule().findJoinTableByTableName(so.getTableName());
				if (joinOrder != null && joinOrder.isJoinTable()
						&& (joinOrder.getBillId() == null || joinOrder.getBillId().isEmpty())) {
					pxManager.getOrderModule().genBillId(joinOrder);
					joinOrder.addOrderCount();
					pxManager.getOrderModule().save(joinOrder);
				}
				if (op == 110) {
					ClientBillOrder cbo = new ClientBillOrder();
					cbo.setOrder(so);
					errRet.add(cbo.toBase64(session.getVersion()));
				} else {
					errRet.add(so.getBillId());
					errRet.add("");
					errRet.add("");
				}
				return 0;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			errRet.add(10006);
			return 10006;
		} finally {
			foodModule.unLockWrite();
			pxManager.getTableModule().unLockWrite();
			dm.commitTransaction(op_tag);
		}
	}

	/**
	 * Returns 0 on success and copies the resulting money back into order; a failing food id is
	 * appended to fail. Errors inside the locked section give 10006, while errors before it, such
	 * as during combo conversion, give 10004.
	 */
	public static int teOrder(PxModuleManager pxManager, Session session, StringBuilder fail, ServerOrder order,
			float recieveMoney) {
		if (order == null) {
			return 10008;
		}
		if (pxManager.getRuntimeModule().isDiskFull()) {
			return 10237;
		}
		try {
			// A fixed serialization version is used for the log line instead of the session's
			// version.
			int version = 74;
			long now = TimeTool.currentTimeMillis();
			Log.d(TAG, "teOrder %s order %d recieveMoney=%f %s", session.getUser().getName(), version, recieveMoney,
					order.toBase64(version));
			SingleOrder[] foods = order.getFoods();
			ComboOrder[] combos = order.getComboFoods();
			String tableName = order.getTableId();
			ArrayList<ComboOrder> cos = null;
			if (combos != null) {
				cos = getCombos(pxManager, combos, now, true);
				if (cos == null)
					return 10166;
			}
			FoodModule foodModule = pxManager.getFoodModule();
			DBManager dm = pxManager.getDbManager();
			String op_tag = "点菜宝点菜";
			// 锁表
			pxManager.getTableModule().lockWrite();
			foodModule.lockWrite();// 锁库存

			try {
				dm.beginTransaction(op_tag);
				IntRef err = new IntRef();
				Table table = checkOrder(pxManager, tableName, err, session, true);
				if (err.value != 0) {
					return err.value;
				}
				String id = checkFood(pxManager, foods, cos, err);
				if (id != null) {
					fail.append(id);
					return err.value;
				}

				ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
				OrderFoodArg orderFoodArg = new OrderFoodArg(now, table, singleOrders, order.getPeople());
				orderFoodArg.setTe(true);
				orderFoodArg.setWebOrderId(order.getWebOrderId());
				orderFoodArg.setWebTime(order.getWebTime());
				processComboFood(pxManager, session, foodModule, now, cos, true);
				// With te true, combo items are accepted, so the null errRet is never written;
				// checkRealTime false means every item's need is recomputed from its real price.
				processFood(pxManager, session, foodModule, now, foods, singleOrders, null, true, false);
				if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
					return 10096;
				} else {
					if (table == null) {
						return 10080;
					}
					orderFoodArg.setCombos(cos);
					orderFoodArg.setMemo(order.getMemo());
					orderFoodArg.setCardId(order.getCardId());
					orderFoodArg.setOption(order.getOption());
					orderFoodArg.setSerialId(order.getSerialId());
					orderFoodArg.setRecieveMoney(recieveMoney);
					orderFoodArg.setInvoiceTitle(order.getInvoiceTitle());// 发票
					ServerOrder so = pxManager.getOrderServiceModule().orderFood(session, orderFoodArg, true);
					order.setMoney(so.getMoney());
					return 0;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				foodModule.unLockWrite();
				pxManager.getTableModule().unLockWrite();
				dm.commitTransaction(op_tag);
			}
			return 10006;
		} catch (Throwable e1) {
			Log.e(TAG, e1);
		}
		return 10004;
	}

	/**
	 * Takes only the food module lock, not the table lock, because no table is occupied yet. A
	 * preordain whose state is 9999 is treated as an H5 pre-order. Exceptions are logged and the
	 * method still returns 0.
	 */
	public static int preOrder(PxModuleManager pxManager, Session session, ServerOrder order, StringArrayList errRet,
			PreordainInfo preordain) {
		SingleOrder[] foods = order.getFoods();
		ComboOrder[] combos = order.getComboFoods();
		FoodModule foodModule = pxManager.getFoodModule();
		DBManager dm = pxManager.getDbManager();
		String op_tag = "预点菜";
		String dutyId = pxManager.getDutyModule().getAutoDutyId(session.getUser());
		boolean h5 = preordain.getState() == 9999;
		foodModule.lockWrite();
		ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
		// Combos are taken as sent, without ComboFoodChecker conversion, so processComboFood
		// rebuilds them.
		ArrayList<ComboOrder> cos = ArrayTool.toList(combos);
		try {
			dm.beginTransaction(op_tag);
			IntRef err = new IntRef();
			// check food
			String id = checkFood(pxManager, foods, cos, err);
			if (id != null) {
				errRet.add(err.value);
				errRet.add(id);
				return err.value;
			}
			// The order's start time, not the current time, decides whether activities are valid.
			long now = order.getStartTime();// h5ordain 使用用户下单时间计算活动
			processFood(pxManager, session, foodModule, now, foods, singleOrders, null, false, false);
			processComboFood(pxManager, session, foodModule, now, cos, false);
			if (singleOrders.size() < 1 && cos.size() < 1) {
				return 10096;
			}
			// Member and credit fields are blanked so the stored pre-order carries no account
			// binding.
			order.setDutyId(dutyId);
			order.setVipId("");
			order.setVipName("");
			order.setCreditId("");
			order.setCreditName("");
			// Both branches copy the preordain memo; a server pre-order registers the preordain
			// with the pre-order module, while an H5 one gets its order time and preordain data
			// and is queued in the phone order module.
			if (!h5)// 服务端预点菜
			{
				order.setMemo(preordain.getPreordian().getMemo());
				pxManager.getPreOrderModule().addPreordain(preordain);
			} else // H5预点单，增加到预点单中
			{
				order.setMemo(preordain.getPreordian().getMemo());
				order.setOrderTime(now);
				order.setPreOrdain(new OrderPreordain(preordain.getPreordian()));// 设置预点单信息
				pxManager.getPhoneOrderModule().addPreOrder(order);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			foodModule.unLockWrite();
			dm.commitTransaction(op_tag);
		}
		return 0;
	}

	/**
	 * Places the stored preordain order on a table. Items are taken from a copy of the stored
	 * order as they are, without stock checks or re-pricing here. Returns 0 on success, the table
	 * check error, 10080 without a table, or 10004 on any throwable.
	 */
	public static int orderPreordain(PxModuleManager pxManager, Session session, PreordainInfo preordain,
			String tableName) {
		long now = TimeTool.currentTimeMillis();
		FoodModule foodModule = pxManager.getFoodModule();
		DBManager dm = pxManager.getDbManager();
		String op_tag = "确认预订点菜";
		// 锁表
		pxManager.getTableModule().lockWrite();
		foodModule.lockWrite();// 锁库存

		try {
			dm.beginTransaction(op_tag);
			IntRef err = new IntRef();
			// check table
			Table table = checkPreOrder(pxManager, tableName, err, session, true);
			if (err.value != 0) {
				return err.value;
			}

			ServerOrder order = preordain.getOrder().copy();
			SingleOrder[] foods = order.getFoods();
			ComboOrder[] combos = order.getComboFoods();
			ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
			OrderFoodArg orderFoodArg = new OrderFoodArg(now, table, singleOrders, preordain.getPreordian().getPeople());
			orderFoodArg.setWebOrderId(order.getWebOrderId());
			orderFoodArg.setWebTime(order.getWebTime());
			orderFoodArg.setInvoiceTitle(preordain.getPhoneOrder().getInvoiceTitle());// 发票
			int len = foods == null ? 0 : foods.length;
			for (int i = 0; i < len; i++) {
				SingleOrder old = foods[i];
				singleOrders.add(old);
			}

			if (combos != null) {
				ArrayList<ComboOrder> cos = new ArrayList<ComboOrder>();
				for (int i = 0; i < combos.length; i++) {
					ComboOrder sco = combos[i];
					cos.add(sco);
				}
				orderFoodArg.setCombos(cos);
			}
			if (table == null) {
				return 10080;
			} else {
				orderFoodArg.setMemo(preordain.getPreordian().getMemo());
				orderFoodArg.setCardId(order.getCardId());
				orderFoodArg.setOption(128);
				// The serial comes from the temp order module's generator, parsed with
				// NumTool.atoi.
				orderFoodArg.setSerialId(NumTool.atoi(pxManager.getTempOrderModule().genSerial()));
				orderFoodArg.setPreordain(preordain);
				order = pxManager.getOrderServiceModule().orderFood(session, orderFoodArg, true);
				// State becomes 2 when the placed order already has a finish time and 1 otherwise;
				// the bill id, table names and order data are then copied back and the preordain
				// is saved.
				preordain.setState(order.getFinishTime() > 0 ? 2 : 1);
				Preordain p = preordain.getPreordian();
				p.setTableName(table.getDisplayName());
				p.setTableId(table.getName());
				preordain.getOrder().getBaseOrder().copyData(order.getBaseOrder());
				preordain.getOrder().getTableInfo().copyData(order.getTableInfo());
				preordain.getOrder().setTable(table);
				preordain.setBillId(order.getBillId());
				pxManager.getPreOrderModule().save(preordain);

				return 0;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 10004;
		} finally {
			foodModule.unLockWrite();
			pxManager.getTableModule().unLockWrite();
			dm.commitTransaction(op_tag);
		}
	}

	/**
	 * Combos are validated before the lock is taken. The new items consume stock first; the old
	 * order's stock is then given back, and the old preordain is updated in place with the new
	 * foods, combos and memo and saved. Exceptions are logged and return 0 like success.
	 */
	public static int modifyPreordain(PxModuleManager pxManager, Session session, PreordainInfo oldPreordain,
			PreordainInfo preordain, StringArrayList errRet) {
		ServerOrder order = preordain.getOrder();
		SingleOrder[] foods = order.getFoods();
		ComboOrder[] combos = order.getComboFoods();

		long now = TimeTool.currentTimeMillis();
		ArrayList<ComboOrder> cos = null;
		if (combos != null) {

			cos = getCombos(pxManager, combos, now, false);
			if (cos == null) {
				return errRet.add(10166);
			}
		}

		FoodModule foodModule = pxManager.getFoodModule();

		DBManager dm = pxManager.getDbManager();
		String op_tag = "修改预点菜";
		foodModule.lockWrite();
		try {
			dm.beginTransaction(op_tag);

			SingleOrder[] oldFoods = oldPreordain.getOrder().getAllFoods();
			// check food
			FoodChecker check = new FoodChecker(foodModule);
			// The old preordain's foods are registered with the checker before the new foods are
			// checked.
			check.addOld(oldFoods);
			if (!check.checkComboFoods(cos) || !check.checkFoods(foods)) {
				int ret = errRet.add(check.getErr());
				errRet.add(check.getErrFoodId());
				return ret;
			}

			ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
			processFood(pxManager, session, foodModule, now, foods, singleOrders, null, false, true);
			processComboFood(pxManager, session, foodModule, now, cos, false);
			if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
				return 10096;
			}
			if (oldFoods != null) {
				// Each non-null, non-temporary old item returns its quantity to stock through
				// useFood with a negative count.
				for (int i = oldFoods.length - 1; i >= 0; i--) {
					SingleOrder so = oldFoods[i];
					if (so != null && !so.isTemp()) {
						foodModule.useFood(foodModule.findFoodByIdNoLock(so.getFoodId()), -so.getNum());
					}
				}
			}
			String memo = preordain.getPreordian().getMemo();
			ServerOrder oldOrder = oldPreordain.getOrder();
			oldOrder.setMemo(memo);
			oldOrder.setFoods(foods);
			// With no combos in the new order, the old combos are cleared as well.
			oldOrder.setComboFoods(cos == null ? null : cos.toArray(new ComboOrder[cos.size()]));
			oldPreordain.getPreordian().setMemo(memo);
			pxManager.getPreOrderModule().save(oldPreordain);

		} catch (Throwable e) {
			Log.e(TAG, e);
			return 0;
		} finally {
			foodModule.unLockWrite();
			dm.commitTransaction(op_tag);
		}
		return 0;
	}

	/**
	 * Builds a table that exists only for this order, named from the out order id, in an area
	 * whose id equals its name, with one person and option 4. Only the table lock is taken and no
	 * stock is consumed. The result is always 0; the bill id is stored on the out order when the
	 * order service returns an order.
	 */
	public static int orderOutOrder(PxModuleManager pxManager, Session session, OutOrderInfo outOrderInfo, boolean print) {
		long now = TimeTool.currentTimeMillis();
		String tableName = "外卖_" + outOrderInfo.getId();
		// 锁表
		pxManager.getTableModule().lockWrite();
		try {
			Area area = new Area();
			area.setName("外卖自动生成");
			area.setId(area.getName());
			Table table = new Table();
			table.setArea(area);
			table.setName(tableName);
			table.setDisplayName(outOrderInfo.getTypeName());
			table.setSortId(tableName);

			List<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
			processFood(outOrderInfo.getFoods(), singleOrders);
			OrderFoodArg orderFoodArg = new OrderFoodArg(now, table, singleOrders, 1);
			orderFoodArg.setWebOrderId(outOrderInfo.getId());
			orderFoodArg.setWebTime(outOrderInfo.getOrderTime());
			orderFoodArg.setInvoiceTitle(outOrderInfo.getInvoices());
			orderFoodArg.setCombos(null);
			orderFoodArg.setMemo(outOrderInfo.getMemo());
			orderFoodArg.setOption(4);
			orderFoodArg.setSerialId(NumTool.atoi(pxManager.getTempOrderModule().genSerial()));
			orderFoodArg.setOutOrderInfo(outOrderInfo);
			orderFoodArg.setNeedPrint(print);
			ServerOrder order = pxManager.getOrderServiceModule().orderFood(session, orderFoodArg, true);
			if (order != null) {
				outOrderInfo.setBillId(order.getBillId());
			} else {
				Log.e(TAG, "orderOutOrder order==null");
			}

		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			pxManager.getTableModule().unLockWrite();
		}
		return 0;
	}

	/**
	 * Returns a message naming the first food whose quantity is insufficient, or null when every
	 * item passes, when there are no items, or when the check throws. Null entries are skipped,
	 * and the food lock is held only while items exist.
	 */
	public static String checkOrderOutOrder(PxModuleManager pxManager, OutOrderInfo outOrderInfo) {
		FoodModule foodModule = pxManager.getFoodModule();
		FoodChecker checker = new FoodChecker(foodModule);
		SingleOutOrder[] foods = outOrderInfo.getFoods();
		if (foods != null && foods.length > 0) {
			foodModule.lockWrite();// 锁库存
			try {
				for (int i = 0, end = foods.length; i < end; i++) {
					SingleOutOrder out = foods[i];
					if (out != null) {
						Food food = checker.checkFood(out.getFoodCode(), out.getNum());
						if (food != null) {
							return "菜品\"" + food.getName() + "\"数量不足";
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				foodModule.unLockWrite();
			}
		}
		return null;
	}

	/**
	 * Converts each out item into a new SingleOrder whose commodity is filled from the out item's
	 * name, price, unit and category, with the vip price equal to the normal price. Its need is
	 * the out item's money as given, not derived from price and quantity.
	 */
	private static int processFood(SingleOutOrder[] foods, List<SingleOrder> singleOrders) {
		int len = foods == null ? 0 : foods.length;
		for (int i = 0; i < len; i++) {
			SingleOutOrder old = foods[i];
			SingleOrder so = new SingleOrder();
			so.setNum(old.getNum());
			so.setMethod(old.getRemark());
			// 重新给菜品信息赋值
			Commodity commodity = so.getFoodInfo();
			commodity.setName(old.getFoodName());
			// The price goes through NumTool.floatString and then NumTool.floatStringToInt to turn
			// the float into the integer form the commodity stores.
			commodity.setPrice(NumTool.floatStringToInt(NumTool.floatString(old.getPrice())));
			commodity.setVipPrice(commodity.getPrice());
			commodity.setUnit(old.getUnit());
			commodity.setType(old.getFoodCategoryName());
			so.setOutSpecificationStr(old.getOutSpecificationStr());
			so.setPrintCategory(old.getPrintCategory());
			so.setOption(1152);
			so.setNeed(old.getMoney());
			singleOrders.add(so);
		}
		return 0;
	}
}
