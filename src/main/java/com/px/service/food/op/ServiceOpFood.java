/*
 * Returns or gifts dishes on an open order while holding the table write lock and a database
 * transaction. The public opFood checks the order through OrderServiceTool, logs the operation,
 * then takes one of two paths. The detail path acts on one line or on every line. The quantity
 * path runs checkOp first and then the private opFood, which uses up the requested amount across
 * single lines and then combo lines, splitting a line when only part of it is taken. On success
 * the order's money is recomputed, pending pre-prints are cancelled, the order is saved, and
 * change, join-table and upload hooks run. Throughout, lines whose option has either bit of 0xc
 * set are ignored.
 */
package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.food.OpFoodArg;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class ServiceOpFood {

	private static final String TAG = "ServiceOpFood";
	
	/**
	 * 退菜/赠菜
	 */
	public static int opFood(final PxModuleManager context, final Session session,
			final OpFoodArg opFoodArg) {
		int err;
		// Any quantity under 0.001, including zero and negatives, is rejected before the lock or
		// transaction is touched.
		if(opFoodArg.getNum() < 1e-3){
			err = 10115; 
		}else{
			User user = session.getUser();
			User privilege = session.getPrivilege();
			final int option = opFoodArg.getOption();
			final float num = opFoodArg.getNum();
			final String reason = opFoodArg.getReason();
			final String billId = opFoodArg.getBillId();
			// Only option 4 counts as a gift; every other option is a return, and only returns
			// adjust the amounts kept by getCxtModule.
			final boolean isGift = (option == 4);
			String action = isGift ? "\u8d60\u83dc" : "\u9000\u83dc";
			Log.v(TAG, "%s %s %s", user.getName(), action, opFoodArg);
			CheckTableArg arg = new CheckTableArg();
			DBManager dm = context.getDbManager();
			TableModule tableModule = context.getTableModule();
			// The table write lock spans the whole transaction; the finally block releases it and
			// commits on both the success and the error path.
			tableModule.lockWrite();
			try {
				dm.beginTransaction(action);
				// checkOrder fills arg with the order and its table; a nonzero code skips all
				// changes and is returned as is.
				err = OrderServiceTool.checkOrder(context, 
						session, billId, arg, opFoodArg.isByTable()); 
				if (err == 0) {
					ServerOrder order = arg.getOrder();
					// Snapshot taken before any change, handed to the change listener as the
					// previous state.
					ServerOrder old = order.copy();
					Table table = arg.getTable();
					String foodId = opFoodArg.getFoodId();
					context.getOpModule().logOp(session, isGift ? 8 : 7,
							action, table.getName(), order.getBillId());
					if(opFoodArg.isByDetail()){
						// With foodId "all", every eligible line is processed and one combined
						// ticket is printed, instead of acting on a single detail line.
						if(foodId.equals("all")){
							opAllFoodByPrintFood(context, order, table, reason, option, user, privilege, session);
							if(err == 0){
								if(!isGift){
									context.getCxtModule().changeFoodAmount(order, 0);
								}
							}
						}else{
							// The copy is taken before processing so that changeFoodAmount sees
							// the line as it was before the return.
							ServerOrder tuiOrder = order.copy();
							err = new OpFoodByDetail(context, option, table, num, reason, user, privilege, session)
							.processOrder(order, foodId);
							if(err == 0){
								if(!isGift){
									context.getCxtModule().changeFoodAmount(tuiOrder, true, foodId, num);
								}
							}
						}
					}else{
						// The quantity path checks the available amount before touching the order,
						// so an oversized request changes nothing.
						err = checkOp(order, foodId, num);
						if(err == 0){
							ServerOrder tuiOrder = order.copy();
							opFood(context, order, table, foodId, num, reason, option, user, privilege, session);
							if(err == 0){
								if(!isGift){
									Log.i(TAG,"退菜  foodId = %s,num = %s ,isByDetail = %s",foodId,num, opFoodArg.isByDetail());
									context.getCxtModule().changeFoodAmount(tuiOrder, false, foodId, num);
								}
							}
						}
					}
					if(err == 0){
						// Money is recomputed before save so the stored order carries totals that
						// match the changed lines.
						ServiceTool.updateServerRealMoney(context, order);
						//退完菜清除打印任务
						OrderTool.cancelPrePrint(context, order);
						context.getOrderModule().save(order);
						context.getOrderModule().getOrderChangeListener()
								.onOrderChange(action, old, order);
						// When the table belongs to a joined-table group, an event is raised
						// carrying the join info so the group view is refreshed.
						ServerOrder mOrder = context.getOrderModule().findJoinTableByTableName(table.getName());
						if (mOrder != null && mOrder.isJoinTable() && mOrder.getJoinTableInfo() != null){
							context.getEventModule().dataChanged(
									302,
									5, mOrder.getJoinTableInfo());
						}
						OrderServiceTool.orderChanged(context, order);
						context.getCloudUploadModule().addUploadData(3, order);
					}
				}
			} finally{
				tableModule.unLockWrite();
				dm.commitTransaction(action);
			}
		}
		return err;
	}

	/**
	 * 退菜方法检查
	 * @param order：订单表中的数据
	 */
	private static int checkOp(ServerOrder order, String foodId, float num) {
		int err = 0;
		synchronized(order){
			// Eligible single and combo lines are summed together; for example, 2 single plus 1
			// combo gives 3, and a request of 3.5 gives 3 - 3.5 = -0.5 < -0.001, so the result is
			// 10116.
			float sum = getFoodNum(order.getFoods(), foodId) + getFoodNum(order.getComboFoods(), foodId);
			if(sum == 0){
				err = 10087;
			}else if(sum - num < -1e-3){
				err = 10116;
			}
		}
		return err;
	}
	
	/**
	 * 得到在订单中相对应的食品的数量
	 */
	private static float getFoodNum(SingleOrder[] fs, String foodId){
		float sum = 0;
		if(fs != null){
			for(int i=0; i<fs.length; i++){
				if(fs[i].getFoodId().equals(foodId )){
					// Lines with either 0xc bit set are not counted, matching the filter used when
					// lines are processed.
					if((fs[i].getOption() & 0xc) == 0){
						sum += fs[i].getNum();
					}
				}
			}
		}
		return sum;
	}
	
	private static void opAllFood(PxModuleManager context, ServerOrder order, Table table, 
			String reason, int option,User operator, User privilege, PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if ((so.getOption() & 0xc) == 0) {
					OpFoodByDetail.opFood(context, option, reason,table, order,
							null, so, operator, privilege, printSession);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if ((combo.getOption() & 0xc) == 0) {
					OpFoodByDetail.opComboFood(context, option, reason, table,
							order, combo, operator, privilege, printSession);
				}
			}
		}
	}
	
	private static void opAllFoodByPrintFood(PxModuleManager context, ServerOrder order, Table table, 
			String reason, int option, User operator, User privilege,PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		List<SingleOrder> fsList = new ArrayList<SingleOrder>();
		if(fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				if ((so.getOption() & 0xc) == 0) {
					OpFoodByDetail.opFood(context, option, reason, table, order,
							null, so, operator, privilege, printSession, fsList);
					// Each processed line gets a merge id right after it is handled.
					context.getOrderModule().genMergeId(so);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		List<ComboOrder> combosList = new ArrayList<ComboOrder>();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if ((combo.getOption() & 0xc) == 0) {
					OpFoodByDetail.opComboFood(context, option, reason, table,
							order, combo, operator, privilege, printSession, combosList);
					context.getOrderModule().genMergeId(combo);
				}
			}
		}
		// Printing runs only when at least one line was collected by the OpFoodByDetail calls.
		if(fsList.size() > 0 || combosList.size() > 0){
			printTypeOpFood(context, order, fsList, combosList, printSession);
		}
	}

	private static void printTypeOpFood(PxModuleManager context, ServerOrder order, 
			List<SingleOrder> singleOrders, List<ComboOrder> combos, PrintSession printSession) {
		// The same single and combo arrays are sent to every configured printer as one full
		// ticket.
		ComboOrder[] firstCombo = null;/**整体打印**/
		if(combos != null){
			firstCombo = combos.toArray(new ComboOrder[combos.size()]);
		}
		SingleOrder[] printFoodArr = null;
		if(singleOrders != null){
			printFoodArr = singleOrders.toArray(new SingleOrder[singleOrders.size()]);
		}
		PrintModule printModule = context.getPrintModule();
		try{
			Print[] prints = printModule.listAllPrint();
			int count = prints == null ? 0 : prints.length;
			for (int i = 0; i < count; i++) {
				printModule.printOpFoodFull(order,printFoodArr, firstCombo,
						39, prints[i], printSession, false);
			}
		}catch(Throwable e){
			Log.e(TAG, "PrintFail", e);
		}
	}
	
	/**
	 * @param order 订单
	 */
	private static void opFood(PxModuleManager context, ServerOrder order,
			Table table, String foodId, float num, String reason, int option,
			User user, User privilege, PrintSession printSession) {
		SingleOrder[] fs = order.getFoods();
		// ok marks an exact single-line match; combo stays true only if no eligible single line
		// has this foodId.
		boolean ok = false;
		boolean combo = true;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder so = fs[i];
				// The first pass looks for one eligible line whose quantity equals the request, so
				// that line is handled whole without splitting.
				if (so.getFoodId().equals(foodId) && (so.getOption() & 0xc) == 0) {
					combo = false;
					if (
							(so.getOption() & 0xc) == 0
							&& so.numEqual(num)) {
						ok = true;
						OpFoodByDetail.opFood(context, option, reason, table,
								order, null, so, user, privilege, printSession);
						break;
					}
				}
			}
		}
		// combo stays true only when no eligible single line carries this foodId, so the quantity is then
		// looked for among the combo lines instead.
		if (combo) {
			opComboFood(context, order, table, foodId, num, reason, option,
					user, privilege, printSession);
		} else if (!ok) {
			// The greedy pass: with lines of 2 and 3 and a request of 4, the first line is taken
			// whole (total becomes 2), then 2 is split off the second line.
			if(fs != null){
				float total = num;
				for (int i = 0; i < fs.length; i++) {
					SingleOrder mso = fs[i];
					if (mso.getFoodId().equals(foodId) &&
							(mso.getOption() & 0xc) == 0) {
						if (mso.numEqual(total)) {
							OpFoodByDetail.opFood(context, option, reason,
									table, order, null, mso, user, privilege,
									printSession);
							total = 0;
							break;
						}else if(mso.getNum() < total){ 
							total -= mso.getNum();
							OpFoodByDetail.opFood(context, option, reason,
									table, order, null, mso, user, privilege,
									printSession);
						}else{
							// splitSinglerOrder carves the remaining amount into a new line; that
							// new line is processed and then added to both the order and the order
							// module.
							SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
							OpFoodByDetail.opFood(context, option, reason,
									table, order, null, so, user, privilege,
									printSession);
							order.addFood(so);
							context.getOrderModule().addFood(so);
							total = 0;
							break;
						}
					} 
				}
				// Any amount left after the single lines is taken from combo lines carrying the
				// same foodId.
				if (total > 1e-3) {
					opComboFood(context, order, table, foodId, total, reason, option,
							user, privilege, printSession);
				}
			}
		}
	}

	private static void opComboFood(PxModuleManager context, ServerOrder order,
			Table table, String foodId, float num, String reason, int option,
			User user, User privilege, PrintSession printSession) {
		ComboOrder[] fs = order.getComboFoods();
		boolean ok = false;
		// Same two-pass scheme as for single lines: an exact quantity match first, then greedy use
		// with a split.
		for (int i = 0; i < fs.length; i++) {
			ComboOrder so = fs[i];
			if (so.getFoodId().equals(foodId) &&
					(so.getOption() & 0xc) == 0 &&
					so.numEqual(num)) {
				ok = true;
				OpFoodByDetail.opComboFood(context, option, reason, table,
						order, so, user, privilege, printSession);
				break;
			}
		}
		if (!ok) {
			float total = num;
			for (int i = 0; i < fs.length; i++) {
				ComboOrder mso = fs[i];
				if (mso.getFoodId().equals(foodId) &&
						(mso.getOption() & 0xc) == 0) {
					if (mso.numEqual(total)) {
						OpFoodByDetail.opComboFood(context, option, reason,
								table, order, mso, user, privilege,
								printSession);
						break;
					}else if(mso.getNum() < total){
						total -= mso.getNum();
						OpFoodByDetail.opComboFood(context, option, reason,
								table, order, mso, user, privilege,
								printSession);
					}else{
						// The split combo and its detail lines are registered with the order and
						// the module; the combo's detail id is then taken from its first detail.
						ComboOrder so = OrderTool.splitComboOrder(mso, total);
						OpFoodByDetail.opComboFood(context, option, reason,
								table, order, so, user, privilege,
								printSession);
						order.addCombo(so);
						context.getOrderModule().addFoods(so.getDetails());
						if(so.getDetailId() != null){
							so.setDetailId(so.getDetails()[0].getDetailId());
						}
						break;
					}
				} 
			}
		}
	}
}
