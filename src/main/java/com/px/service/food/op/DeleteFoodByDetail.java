/*
 * Applies an option flag such as a delete to num units of an order line or combo. Gift or
 * cancelled lines, or quantities rejected by checkNum, return 10116. A partial quantity is split
 * off, added to the order and registered before the flag is applied, so only the split part is
 * affected. For option 16384 the food's stock is handed back through useFood with a negative
 * quantity, and standalone lines are removed from the order. Combo details are flagged in place,
 * and the combo itself is removed.
 */
package com.px.service.food.op;

import com.chen.util.TimeTool;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import com.px.user.User;

public class DeleteFoodByDetail extends OrderDetailProcess {

	private static final String TAG = "DeleteFoodByDetail";
	private final PxModuleManager context;
	private final Table table;
	private final float num;
	private final User user;
	private final PrintSession printSession;
	private final String reason;
	private final int option;

	public DeleteFoodByDetail(PxModuleManager context, int option, Table table,
	        float num, String reason, User user, User privilege,
	        PrintSession printSession) {
		this.table = table;
		this.num = num;
		this.reason = reason;
		this.user = user;
		this.printSession = printSession;
		this.option = option;
		this.context = context;
	}

	@Override
	protected int onFindSingleOrder(ServerOrder sorder,
			SingleOrder singleOrder) {
		int ret;
		if (!checkOpNum(singleOrder, num)) {
			ret = 10116;
		} else {
			if (singleOrder.numEqual(num)) {
				delFood(context, option, reason, table, sorder, null, singleOrder, user,
						printSession);
			} else {
				SingleOrder so = OrderTool.splitSinglerOrder(singleOrder, num);
				// The split is added and registered first so delFood can flag it; with option
				// 16384 it is then removed again right away.
				sorder.addFood(so);
				context.getOrderModule().addFood(so);
				delFood(context, option, reason, table, sorder, null, so, user,
						printSession);
			}
			ret = 0;
		}
		return ret;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
		return 10122;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder,
			ComboOrder comboOrder) {
		int ret;
		if (!checkOpNum(comboOrder, num)) {
			ret = 10116;
		} else {
			// Same proportional check as the cancel path. Combo num 3 with num 1 gives rate one
			// third, so a detail of 6 must accept 2; one failure aborts with 10116 before any
			// change.
			float rate = num / comboOrder.getNum();
			SingleOrder[] details = comboOrder.getDetails();
			if (details != null) {
				for (SingleOrder so : details) {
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
				delComboFood(context, option, reason, table, sorder, comboOrder, user,
						printSession);
			} else {
				// 部分回退
				ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrder,
				        num);
				SingleOrder[] foods = newComboOrder.getDetails();
				if (foods != null && foods.length > 0) {
					context.getOrderModule().addFoods(foods);
					// The split combo adopts its first detail's id after those details are
					// registered.
					newComboOrder.setDetailId(foods[0].getDetailId());
				}
				sorder.addCombo(newComboOrder);
				delComboFood(context, option, reason, table, sorder, newComboOrder, user,
						printSession);
			}
			ret = 0;
		}
		return ret;
	}

	private boolean checkOpNum(SingleOrder singleOrder, float num) {
		return !singleOrder.isGift() && !singleOrder.isCancel()
		        && singleOrder.checkNum(num);
	}

	public static void delFood(PxModuleManager context, int option, String reason, Table table,
	        ServerOrder sorder, ComboOrder combo, SingleOrder singleOrder,
	        User user, PrintSession printSession) {
		// Everything here, flagging included, is skipped when the table is TYPE_REOPT and the
		// reopt print setting is off.
		if (table.getType() != Table.TYPE_REOPT
				|| context.getSetModule().getSet().isReoptPrint()) {
			// Combo details are flagged and their stock is returned, but they are not removed one
			// by one; delComboFood removes the whole combo afterwards.
			if (combo != null) {
				singleOrder.setOption(singleOrder.getOption() | option);
				if (option == 16384) {
					Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
					context.getFoodModule().useFood(food, -singleOrder.getNum());
				}
			} else {
				// A null standalone line is ignored. Other options only set the bit, while 16384
				// also returns stock and removes the line.
				if (singleOrder != null) {
					singleOrder.setOption(singleOrder.getOption() | option);
					if (option == 16384) {
						Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
						context.getFoodModule().useFood(food, -singleOrder.getNum());
						sorder.delFood(singleOrder);
					}
				}
			}

		}
	}

	public static void delComboFood(PxModuleManager context, int option, String reason, Table table,
	        ServerOrder sorder, ComboOrder comboOrder, User user,
	        PrintSession printSession) {
		FoodOpInfo orderFoodOpInfo = new FoodOpInfo(
				TimeTool.currentTimeMillis(), user.getNumberId(),
				user.getDisplayName(), reason);
		// The combo's own flag is set regardless of table type, although delFood may skip its
		// details.
		comboOrder.setOption(comboOrder.getOption() | option);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (SingleOrder singleOrder : foods) {
				if (singleOrder != null) {
					delFood(context, option, reason, table, sorder, comboOrder, singleOrder, user,
					        printSession);
				}
			}
			// The combo leaves sorder only when it has a details array; a combo whose details are
			// null keeps its place, only flagged.
			sorder.delComboFood(comboOrder);
		}
	}
}
