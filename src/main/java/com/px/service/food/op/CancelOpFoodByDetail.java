/*
 * Reverses an operation flag (the option bit) on num units of an order line or combo. A line
 * qualifies only if it carries that bit and accepts num through checkNum; otherwise 10116 is
 * returned. A full quantity is reversed in place. A partial quantity is split off first, the flag
 * is reversed on the split, and the split is kept as a separate line unless it merges into an
 * existing one. The static helpers reverse the flag, print, adjust stock and try merging.
 */
package com.px.service.food.op;

import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import com.px.user.User;

public class CancelOpFoodByDetail extends OrderDetailProcess {

	private static final String TAG = "CancelOpFoodByDetail";
	private final PxModuleManager context;
	private final Table table;
	private final float num;
	private final User user;
	private final PrintSession printSession;
	private final int option;

	public CancelOpFoodByDetail(PxModuleManager context, int option,
			Table table, float num, User user, PrintSession printSession) {
		this.table = table;
		this.num = num;
		this.user = user;
		this.printSession = printSession;
		this.option = option;
		this.context = context;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
		return 10122;
	}

	@Override
	protected int onFindSingleOrder(ServerOrder serverOrder,
			SingleOrder singleOrder) {
		int ret;
		if (!checkOpNum(singleOrder, num)) {
			// 过度回退
			ret = 10116;
		} else {
			if (singleOrder.numEqual(num)) {
				// 恰好回退 完全回退
				cancelOpFood(context, option, table, serverOrder, singleOrder,
						user, printSession, null);
				// Runs after cancelOpFood, so the merge id is restored on the line as it stands
				// after the flag is cleared.
				context.getOrderModule().backMergeId(singleOrder);
			} else {
				// 部分回退
				SingleOrder splitSinglrOrder = OrderTool.splitSinglerOrder(singleOrder, num);
				boolean merged = cancelOpFood(context, option, table,
						serverOrder, splitSinglrOrder, user, printSession, null);
				context.getOrderModule().backMergeId(splitSinglrOrder);
				// When mergeSingleOrder reports true the split has been absorbed into an existing
				// line. Only an unmerged split is added to the order and registered.
				if (!merged) {
					serverOrder.addFood(splitSinglrOrder);
					context.getOrderModule().addFood(splitSinglrOrder);
				}
			}
			ret = 0;
		}
		return ret;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder, ComboOrder comboOrder) {
		int ret;
		if (!checkOpNum(comboOrder, num)) {
			ret = 10116;
		} else {
			// Each detail must allow its proportional share. With combo num 4 and num 2, rate is
			// 0.5, so a detail of 6 must accept 3; any failure aborts with 10116 before anything
			// changes.
			float rate = num / comboOrder.getNum();
			SingleOrder so;
			SingleOrder[] details = comboOrder.getDetails();
			if (details != null) {
				for (int j = 0; j < details.length; j++) {
					so = details[j];
					if (so != null) {
						float itemNum = rate * so.getNum();
						if (!checkOpNum(so, itemNum)) {
							return 10116;
						}
					}
				}
			}

			if (comboOrder.numEqual(num)) {
				// 完全回退
				context.getOrderModule().backMergeId(comboOrder);
				cancelOpComboFood(context, option, table, sorder, comboOrder,
						user, printSession);
			} else {
				// 部分回退
				ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrder, num);
				SingleOrder[] foods = newComboOrder.getDetails();
				if (foods != null && foods.length > 0) {
					// Split details are registered before the new combo is added to sorder, so the
					// combo can adopt the first detail's id.
					context.getOrderModule().addFoods(foods);
					newComboOrder.setDetailId(foods[0].getDetailId());
				}
				context.getOrderModule().backMergeId(newComboOrder);
				sorder.addCombo(newComboOrder);
				cancelOpComboFood(context, option, table, sorder, newComboOrder,
						user, printSession);
			}
			ret = 0;
		}
		return ret;
	}

	/**
	 * Uses bitwise AND, so a line flagged with several options qualifies for each of them.
	 */
	private boolean checkOpNum(SingleOrder singleOrder, float num) {
		return ((singleOrder.getOption() & option) > 0)
				&& singleOrder.checkNum(num);
	}

	/**
	 * Returns false for a null line and for every combo detail. Only standalone lines report the
	 * result of trying to merge into an equal line.
	 */
	public static boolean cancelOpFood(PxModuleManager context, int option,
			Table table, ServerOrder serverOrder, SingleOrder singleOrder,
			User user, PrintSession printSession, ComboOrder combo) {
		boolean result;
		if (singleOrder == null) {
			result = false;
		} else {
			singleOrder.cancelOp(option);
			if (option == 4
					&& singleOrder.getOrderSingleDiscount() == 0) {
				// 折扣为0时恢复为100
				singleOrder.setOrderSingleDiscount(100);
			}
			// Printing and stock changes happen unless the table is TYPE_REOPT and the reopt print
			// setting is off; the flag itself is always cleared.
			if (table.getType() != Table.TYPE_REOPT
					|| context.getSetModule().getSet().isReoptPrint()) {
				if (option == 8) {
					// Temporary lines have no catalogue food, so only non-temp lines call useFood
					// with the line quantity.
					if (!singleOrder.isTemp()) {
						Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
						context.getFoodModule().useFood(food, singleOrder.getNum());
					}
					context.getPrintModule().printCancelCancelFood(
							serverOrder, combo, singleOrder, user, printSession);
				}
			}
			result = combo != null ? false : OrderTool.mergeSingleOrder(serverOrder, singleOrder);
		}
		return result;
	}

	/**
	 * Clears the flag on the combo and then on each detail, passing the combo so details are never
	 * merged. Null details are skipped because cancelOpFood returns false for them.
	 */
	public static void cancelOpComboFood(PxModuleManager context, int option,
			Table table, ServerOrder serverOrder, ComboOrder comboOrder,
			User user, PrintSession printSession) {
		if (comboOrder != null) {
			comboOrder.cancelOp(option);
			SingleOrder[] foods = comboOrder.getDetails();
			if (foods != null) {
				for (int i = 0; i < foods.length; i++) {
					cancelOpFood(context, option, table, serverOrder, foods[i],
							user, printSession, comboOrder);
				}
			}
		}
	}

}
