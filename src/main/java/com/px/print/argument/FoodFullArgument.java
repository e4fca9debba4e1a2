/*
 * Builds the print argument for a full food list from an order's single foods and combos, with an
 * optional food-type filter and urger. getFoodListArgument turns each food and combo into a row
 * argument and reads take-out details from the order. It then regroups each combo's rows through
 * getComboGroupArguments and packs everything into one ArrayPrintArgument of fields, sub-argument
 * lists and switches. getComboGroupArgument sorts a combo's rows by the combo id each row holds.
 * It then splits them into named groups, using the first combo item found for that id.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.print.PrintSource;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FoodFullArgument{

	private static final String TAG = "FoodFullArgument";

	/**
	 * Unlike GuestListArgument, every food is turned into a row here, cancelled ones included, and
	 * no discount list is passed (null).
	 */
	public static PrintArgument getFoodListArgument(PrintSource printSource, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, User urger, boolean isAddFood, String foodType) {
		int size = foods == null ? 0 : foods.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		for (int i = 0; i < size; i++) {
			foodArguments[i] = BillFoodArgument.getBillFoodArgument(order, foods[i], null);
		}
		ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, combos);
		String weiXing = printSource.getWeiXing();
		String outOption = order.getOutOption();
		TableInfo table = order.getTableInfo();
		OutOrderSimpleInfo outInfo = order.getOutOrderSimpleInfo();
		String takeId = null;
		String sendTime = null;
		String acctivity = "";
		// Take-out info decides the last three fields and switches; an out order without it gets a
		// fixed immediate-delivery text and no take id.
		if (outInfo != null) {
			// The take id is prefixed with "#"; the take id switch below is set only when this
			// branch runs.
			takeId = "#" + outInfo.getTakeId();
			sendTime = outInfo.getSendRequest();
			acctivity = outInfo.getAcctivity();
		} else if (order.isOut()) {
			sendTime = "立即送达";
		}
		// Must run after comboArguments is built; it replaces each combo argument's sub-arguments
		// in place, and that array is then placed in the sub-argument list below.
		getComboGroupArguments(combos, comboArguments);
		// A free order prints 0 as its paid amount; otherwise the real money minus the overflow
		// groupon amount is printed.
		PrintArgument print = new ArrayPrintArgument(
			new Object[] {
				printSource.getRestaurantName(), order.getOptionString(), table.getName(), table.getDisplayName(), table.getAreaName(), 
				order.getPeople(), order.getBaseOrder().getOpenerName(), order.getBaseOrder().getWaiterName(), "", order.getBillId(), TimeTool.time2(order.getBaseOrder().getStartTime()), 
				"", TimeTool.time2(order.getOrderTime()), 0F, 0F, 
				0F, 0F, 0F, 0F, 0F, 0F, 0F, order.getMemo(),
				printSource.getAd(), printSource.getAddress(), printSource.getPhone(), 0, 0, 0, 0, 0, 0, weiXing, 
				"", order.getDayID(), "", order.getCardId(), TimeTool.time2(TimeTool.currentTimeMillis()), 
				urger == null ? "" : urger.getPrintName(), outOption, foodType, "", NumTool.getID(order.getSerialId(), 4), 
				order.getDepositMoney(), 0, 0, null, 
				order.getPreordainName(), order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone(), 
				order.isFree() ? 0F : order.getRealMoney() - order.getOverFlowGroupon(), order.getInvoiceTitle(), printSource.getLogo(), 0, 0, 0, 0, 0, 0,
					takeId,
					sendTime,
					acctivity,
			},
			18,
			new PrintArgument[][] {
				foodArguments,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
					BillArgument.getFoodTypeArguments(foods, foodArguments),
				null,
					comboArguments,
			},
			new boolean[] {
				order.isFree(),					//赠菜
				order.isCredit(),				//挂账
				false,							//老板付款
				false,							//陪同付款
				false,							//优惠卡付款
				false,							//分账付款
				false,							//不通过
				false,							//重点菜【加单】
				StringTool.isNotEmpty(order.getMemo()),	//备注
				false,							//权限客户
				false,							//折扣率
				false,							//抹零
				false,							//个人优惠
				StringTool.isNotEmpty(weiXing),	//微信排队号
				false,							//7折	5折 1折 优惠
				isAddFood,						//已落单
				!isAddFood,						//未落单订单
				false,							//消费超出限定邮费
				StringTool.isNotEmpty(outOption) && !order.isOut(), //外带餐赠送的外带盒
				PrintArgumentTool.isSnackWithCard(printSource, order),//快餐 打印流水号
				PrintArgumentTool.isNotSnack(printSource, order),//非快餐 打印桌号
				foodType != null, //分类打印
				false,//美团
				false,//饿了么
				false,//百度外卖一
				false,//百度外卖二
				PrintArgumentTool.isSnackNoCard(printSource, order),//快餐非会员
				//打印预订金结算	
				order.getDepositMoney() > 0.001,
				false,//定金结算打印
				false,//桌台预订单
				order.isPreOrdain(),//预定
				order.isPreOrder(),//预约
				false,
				false,
				false,
				false,
				false,
				false,
				printSource.getSet().isSnack(),//快餐
				false,//外卖
				StringTool.isNotEmpty(sendTime),
				StringTool.isNotEmpty(takeId),
				StringTool.isNotEmpty(acctivity),
			}
		);
		return print;
	}
	/**
	 * Walks combos and their arguments by the same index, so both arrays must line up;
	 * getComboFoodArgument builds them that way from the same combos array. Entries that are null
	 * in either array are skipped by getComboGroupArgument. The arguments are changed in place and
	 * the same array is returned.
	 */
	public static PrintArgument[] getComboGroupArguments(ComboOrder[] combos, ArrayPrintArgument[] arrayPrintArguments) {
		if (combos == null || arrayPrintArguments == null) {
			arrayPrintArguments = null;
		} else {
			int size = combos.length;
			for (int i = 0; i < size; i++) {
				ComboOrder combo = combos[i];
				ArrayPrintArgument pArg = arrayPrintArguments[i];
				getComboGroupArgument(combo,pArg);
			}
		}
		return arrayPrintArguments;
	}
	/**
	 * Wraps one group's rows under a group name; the only switch is true just when the name is
	 * non-empty, so unnamed groups get it false.
	 */
	private static PrintArgument newComboGroup(String groupName, PrintArgument[] foodArgs) {
		return new ArrayPrintArgument(
			new Object[] {
				groupName
			},
			18,
			new PrintArgument[][] {
				foodArgs,
			},
			new boolean[] {
				StringTool.isNotEmpty(groupName),
		});
	}
	/**
	 * Combo types below 4 put all rows in one unnamed group. Higher types are grouped by the combo
	 * id each row holds.
	 */
	private static PrintArgument getComboGroupArgument(ComboOrder combo, ArrayPrintArgument pArg) {
		if (combo != null && pArg != null) {
			ComboFood comboFood = combo.getComboInfo();
			PrintArgument[] foodArgs = pArg.getArguments(18);
			PrintArgument[] groupArray;
			if (comboFood.getType() < 4) {
				groupArray = new PrintArgument[] {
					newComboGroup("", foodArgs),
				};
			} else {
				// order the foods by combo id so that items of one group follow each other
				Arrays.sort(foodArgs, new Comparator<PrintArgument>() {
					@Override
					public int compare(PrintArgument o1, PrintArgument o2) {
						// Rows that are null or hold no id sort as 0.
						return ((Integer) (o1 != null ? (o1.get(18) != null ? (o1.get(18)) : 0) : 0)) - ((Integer) (o2 != null ? (o2.get(18) != null ? (o2.get(18)) : 0) : 0));
					}
				});
				ArrayList<PrintArgument> groups = new ArrayList<PrintArgument>();
				ArrayList<PrintArgument> foods = new ArrayList<PrintArgument>();
				ComboFoodItem currentItem = null;
				// A new group starts whenever findFirstItem gives a different object (compared by
				// reference) than the group being filled. Example: sorted ids 1,1,2,5 where ids 1
				// and 2 map to item A and 5 to item B give a group A with three rows and a group B
				// with one. Rows whose lookup gives null while no item is current join the first
				// group, which is then unnamed.
				for (int i = 0; i < foodArgs.length; i++) {
					PrintArgument foodArg = foodArgs[i];
					if (foodArg != null) {
						int comboId = (Integer) foodArg.get(18);
						ComboFoodItem firstItem = comboFood.findFirstItem(comboId);
						if (firstItem != currentItem) {
							if(!foods.isEmpty()) {
								groups.add(newComboGroup((currentItem == null ? "" : currentItem.getGroupName()), foods.toArray(new PrintArgument[foods.size()])));
							}
							foods.clear();
							foods.add(foodArg);
							currentItem = firstItem;
						} else {
							foods.add(foodArg);
						}
					}
				}
				// Flushes the last open group, which the loop never closes itself.
				if (!foods.isEmpty()) {
					groups.add(newComboGroup((currentItem == null ? "" : currentItem.getGroupName()), foods.toArray(new PrintArgument[foods.size()])));
				}
				groupArray = groups.toArray(new PrintArgument[groups.size()]);
			}
			// Replaces whatever sub-arguments the combo argument held; slot 0 keeps the rows, in
			// sorted order for grouped combos, and slot 36 holds the groups.
			PrintArgument[][] subArguments = new PrintArgument[37][];
			subArguments[0] = foodArgs;
			subArguments[36] = groupArray;
			pArg.setPas(subArguments);
		}
		return pArg;
	}
}
