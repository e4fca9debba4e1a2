/*
 * Applies an int option, OR-ed into existing flag bits, to some quantity of an order line or combo
 * that the OrderDetailProcess base finds. When only part of the quantity is affected, a new line
 * is split off first. The instance hooks check the quantity, split if needed, register any new
 * line, and give each operated line a merge id from the order module. They then hand the line to
 * the static opFood or opComboFood helpers. These record a FoodOpInfo with the operator, an
 * optional privilege user and the reason, then adjust stock and print. The overloads that take a
 * list collect the operated lines for the caller.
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

import java.util.List;

public class OpFoodByDetail extends OrderDetailProcess{
	
	private static final String TAG = "OpFoodByDetail";
	/**
	 * This field is static and mutable, so every instance and thread shares it; only the non-list
	 * core opFood reads it before printing a cancel or gift ticket.
	 */
	public static boolean isPrint = true;
	private final Table table;
	private final float num;
	private final String reason;
	private final User user;
	private final User privilege;
	private final PrintSession printSession;
	private final int option;
	private final PxModuleManager context;

	public OpFoodByDetail(PxModuleManager context,int option,Table table,float num,String reason,User user,User privilege,PrintSession printSession) {
		this.table = table;
		this.num = num;
		this.reason = reason;
		this.user = user;
		this.privilege = privilege;
		this.printSession = printSession;
		this.option = option;
		this.context = context;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder,SingleOrder so) {
		// Lines that sit inside a combo are refused here: the hook returns 10122 and leaves the
		// order untouched.
		return 10122;
	}

	@Override
	protected int onFindSingleOrder(ServerOrder sorder,SingleOrder singleOrder) {
		// Returns 10116 when the line is already a gift, already cancelled, or its checkNum
		// refuses the requested quantity.
		if(!checkOpNum(singleOrder,num)){
			return 10116;
		}
		
		// When the whole quantity is requested, the existing line is flagged in place and then
		// given a fresh merge id; otherwise a line for num units is split off and only that new
		// line is flagged.
		if(singleOrder.numEqual(num)){
			//数量相等
			opFood(context, option, reason, table, sorder, null, singleOrder,user,privilege,printSession);
		
			context.getOrderModule().genMergeId(singleOrder);
		}else{
			SingleOrder so = OrderTool.splitSinglerOrder(singleOrder, num);
			opFood(context,option,reason,table,sorder,null,so,user,privilege,printSession);
			// The split line must be added to both the server order and the order module so it is
			// tracked like any other line, and it then gets its own merge id.
			sorder.addFood(so);
			context.getOrderModule().addFood(so);
			context.getOrderModule().genMergeId(so);
		}
		return 0;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder, ComboOrder comboOrders) {

		if(!checkOpNum(comboOrders, num)){
			return 10116;
		}
		// Each detail is checked at the combo's ratio, e.g. operating on 1 of 2 combos gives 0.5,
		// so a detail holding 4 units must accept 2. Any failing detail returns 10116 before
		// anything is changed.
		float rate = num / comboOrders.getNum(); 
		SingleOrder[] details = comboOrders.getDetails();
		if(details != null){
			for(int i=0;i<details.length;i++){
				SingleOrder so = details[i];
				if(so != null){
					float itemNum = rate * so.getNum();
					if(!checkOpNum(so,itemNum)){
						return 10116;
					}
				}
			}
		}
		
		// For the whole combo, the merge id is generated before the flags are set, which is the
		// reverse of the single-line branch.
		if(comboOrders.numEqual(num)){
			//全部
			context.getOrderModule().genMergeId(comboOrders);
			opComboFood(context,option, reason, table, sorder, comboOrders, user,privilege,printSession);
		}else{
			// 部分
			ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrders, num);

            // The split combo's details are registered with the order module, and the combo takes
            // the detail id of its first detail; with a null or empty detail array this step is
            // skipped.
            SingleOrder[] foods = newComboOrder.getDetails();
            if(foods!= null&&foods.length>0){
            	context.getOrderModule().addFoods(foods);
            	newComboOrder.setDetailId(foods[0].getDetailId());
            }
            context.getOrderModule().genMergeId(newComboOrder);
			
			sorder.addCombo(newComboOrder);
			opComboFood(context, option, reason, table, sorder, newComboOrder, user, privilege, printSession);
			
		}
		return 0;
	}

	private boolean checkOpNum(SingleOrder singleOrder,float num) {
		// This guard is shared by lines and combos: gift or cancelled entries are never operated
		// on again, and checkNum decides whether the quantity fits.
		return !singleOrder.isGift() && !singleOrder.isCancel() && singleOrder.checkNum(num);
	}
	

	

	/**
	 * Builds a FoodOpInfo stamped with the current time, the operator's number id, display name
	 * and the reason, adds the privilege user's id and name when one is given, then delegates. A
	 * null singleOrder does nothing; user must not be null.
	 */
	public static void opFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder combo, SingleOrder singleOrder, User user, User privilege, PrintSession printSession) {
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			
			opFood(context,option, op, table, serverOrder, combo, singleOrder, user, printSession);
		}
	}
	
	/**
	 * 并台时 赠送取消
	 */
	public static void joinTableOpFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder combo, SingleOrder singleOrder, User user, User privilege, PrintSession printSession) {
		// Only stamps the option bits and op info on the line; whatever the table type, this path
		// never touches stock and never prints.
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			singleOrder.setOption(singleOrder.getOption() | option);
			singleOrder.setOpInfo(op);
			
			if (table.getType() == Table.TYPE_REOPT
					&& !context.getSetModule().getSet().isReoptPrint()) {
				return ;
			}
		}
	}
	
	/**
	 * This is the core of the non-list path. On a TYPE_REOPT table with reopt printing turned off,
	 * it returns after flagging, so stock and printing are both skipped. When option is 8, a
	 * non-temp line gives its quantity back through a negative useFood amount (2 units become
	 * useFood(food, -2)), and a cancel ticket prints if isPrint is set. Any other option prints a
	 * gift ticket if isPrint is set.
	 */
	private static void opFood(PxModuleManager context,int option, FoodOpInfo op,Table table, ServerOrder serverOrder,
			ComboOrder combo, SingleOrder singleOrder, User user, PrintSession printSession) {
		
		// OR keeps any bits already set, so flagging the same line twice with one option leaves it
		// unchanged.
		singleOrder.setOption(singleOrder.getOption() | option);
		singleOrder.setOpInfo(op);

        if (table.getType() == Table.TYPE_REOPT
                && !context.getSetModule().getSet().isReoptPrint()) {
            return;
        }

		if (option == 8) {
			//1. 解锁库存
			if (!singleOrder.isTemp()) {
				Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
				context.getFoodModule().useFood(food, -singleOrder.getNum());
			}


			//2. 发厨打
			if (isPrint) {
				context.getPrintModule().printCancelFood(serverOrder, combo, singleOrder, user,
                        printSession);
			}

		} else{
			if (isPrint) {
				context.getPrintModule().printGiftFood(serverOrder, combo, singleOrder, user, printSession);
			}
		}
	}
	
	/**
	 * Creates one FoodOpInfo and sets that same object on the combo and on every non-null detail,
	 * so all share one timestamp and reason. Each detail then goes through the core opFood with
	 * the combo passed along for printing.
	 */
	public static void opComboFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder comboOrder, User user, User privilege, PrintSession printSession) {

		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}

		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					opFood(context,option,op,table,serverOrder,comboOrder,singleOrder,user,printSession);
				}
			}
		}

	}

	
	/**
	 * Stamps the line the same way as the ten-argument opFood, but the core step collects option-8
	 * lines into fsList, which may be null, instead of printing cancel tickets.
	 */
	public static void opFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder combo, SingleOrder singleOrder, User user, User privilege, PrintSession printSession,List<SingleOrder> fsList) {
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			
			opFood(context,option, op, table, serverOrder, combo, singleOrder, user, printSession,fsList);
		}
	}

	/**
	 * Unlike the non-list core, this path returns stock only when the server order is not a joined
	 * table. It appends option-8 lines to fsList, and it prints gift tickets without reading
	 * isPrint.
	 */
	private static void opFood(PxModuleManager context,int option, FoodOpInfo op,Table table, ServerOrder serverOrder,
			ComboOrder combo, SingleOrder singleOrder, User user, PrintSession printSession,List<SingleOrder> fsList) {
		
		
			singleOrder.setOption(singleOrder.getOption() | option);
			singleOrder.setOpInfo(op);

			if (table.getType() == Table.TYPE_REOPT
					&& !context.getSetModule().getSet().isReoptPrint()) {
				return ;
			}
		
			if (option == 8) {
				//1. 解锁库存
				if (!singleOrder.isTemp()) {
					Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
					// On a joined table the food is still looked up, but its stock is left
					// unchanged.
					if(!serverOrder.isJoinTable()){
						context.getFoodModule().useFood(food, -singleOrder.getNum());
					}
				}
				
				
				if(fsList != null){
					fsList.add(singleOrder);
				}
			} else {
				context.getPrintModule().printGiftFood(serverOrder, combo, singleOrder, user, printSession);
			}
		
	}
	
	/**
	 * Also regenerates the combo's merge id and appends the combo to combosList, which must not be
	 * null. The details are passed null as fsList, so only the combo is collected.
	 */
	public static void opComboFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder comboOrder, User user, User privilege, PrintSession printSession,List<ComboOrder> combosList) {
		

		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}

		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		context.getOrderModule().genMergeId(comboOrder);
		combosList.add(comboOrder);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					opFood(context,option,op,table,serverOrder,comboOrder,singleOrder,user,printSession,null);
				}
			}
		}

	}
	
	/**
	 * Works the same as the list-taking opComboFood, except that no merge id is generated for the
	 * combo.
	 */
	public static void jointableOpComboFood(PxModuleManager context,int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder comboOrder, User user, User privilege, PrintSession printSession,List<ComboOrder> combosList) {
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}

		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		combosList.add(comboOrder);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					opFood(context,option,op,table,serverOrder,comboOrder,singleOrder,user,printSession,null);
				}
			}
		}

	}

}
