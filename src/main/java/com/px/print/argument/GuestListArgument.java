/*
 * Builds the guest bill print argument for an order from its single foods and combos. Cancelled
 * single foods are left out. Combos are expanded into their details and then grouped through
 * FoodFullArgument.getComboGroupArguments. Switches cover red-link printing by pay option and the
 * invoice title. getMoney adds up the amount due for the listed foods and combos.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class GuestListArgument extends BaseArgument {

	private static final String TAG = "GuestListArgument";

	private final ServerOrder order;
	private final SingleOrder[] foods;
	private final ComboOrder[] combos;
	private final boolean isAddFood;

	public GuestListArgument(PrintType printManager, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, boolean isAddFood) {
		super(printManager);
		this.order = order;
		this.foods = foods;
		this.combos = combos;
		this.isAddFood = isAddFood;
	}

	private static PrintArgument[] getSingleFoodArgument(ServerOrder order, SingleOrder[] foods) {
		int size = foods == null ? 0 : foods.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		for (int i = 0; i < size; i++) {
			// Cancelled or null foods leave a null slot at their index, so rows stay aligned with
			// the input array.
			if (foods[i] != null && !foods[i].isCancel()) {
				foodArguments[i] = BillFoodArgument.getBillFoodArgument(order, foods[i], order.getCalcSingleDiscounts());
			}
		}
		return foodArguments;
	}

	public static ArrayPrintArgument[] getComboFoodArgument(ServerOrder order, ComboOrder[] combos) {
		int size = combos == null ? 0 : combos.length;
		ArrayPrintArgument[] foodArguments = new ArrayPrintArgument[size];
		for (int i = 0; i < size; i++) {
			ComboOrder combo = combos[i];
			if (combo != null) {
				ArrayPrintArgument pa = BillFoodArgument.getComboBillFoodArgument(order, combo);
				foodArguments[i] = pa;
				// Each combo argument first gets its details as its only sub-argument list;
				// getComboGroupArguments later swaps this for the grouped layout.
				pa.setStart(18);
				pa.setPas(new PrintArgument[][]{getSingleFoodArgument(order, combo.getDetails())});
			}
		}
		return foodArguments;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		// The urger is never set here, so the urger field always prints as "".
		User urger = null;
		PrintSource printSource = printType.getPrintSource();
		PrintArgument[] foodArguments = getSingleFoodArgument(this.order, this.foods);
		ArrayPrintArgument[] comboArguments = getComboFoodArgument(this.order, this.combos);
		FoodFullArgument.getComboGroupArguments(this.combos, comboArguments);
		String weiXing = printSource.getWeiXing();
		String outOption = order.getOutOption();
		float money = order.getMoney();
		TableInfo table = order.getTableInfo();

		String redUrl = order.getRedUrl();
		// The red link prints only when there is a URL, the base order has one order, the setting
		// or bit 1 of the pay option allows it, and the table is not joined.
		boolean haveRed = StringTool.isNotEmpty(redUrl) && order.getBaseOrder().getOrderCount() == 1 && (printSource.getSet().isPrintFinishiFoodUrlOnGuest() || (order.getPayOption() & 1) > 0) && !order.isJoinTable();
		// The second invoice switch below adds the condition that the order is not an add-food
		// print.
		boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());

		return new ArrayPrintArgument(
				new Object[]{
					printSource.getRestaurantName(), order.getOptionString(), table.getName(), table.getDisplayName(), table.getAreaName(),
					order.getPeople(), order.getOpenerName(), order.getWaiterName(), "", order.getBillId(), TimeTool.time2(order.getBaseOrder().getStartTime()),
					"", TimeTool.time2(order.getOrderTime()), 0F, 0F,
					0F, money, 0F, money, money, 0F, 0F, order.getMemo(),
					printSource.getAd(), printSource.getAddress(), printSource.getPhone(), 0, 0, 0, 0, 0, 0, weiXing,
					"", order.getDayID(), "", order.getCardId(), TimeTool.time2(TimeTool.currentTimeMillis()),
					urger == null ? "" : urger.getDisplayName(), outOption, "", redUrl, NumTool.getID(order.getSerialId(), 4),
					order.getDiscountMony(), 0, 0, null,
					order.getPreordainName(), order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone(),
					order.isFree() ? 0F : order.getRealMoney() - order.getOverFlowGroupon(), order.getInvoiceTitle(), printSource.getLogo(), getMoney()
				},
					18,
				new PrintArgument[][]{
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
				new boolean[]{
					order.isFree(),
					order.isCredit(),
					false,
					false,
					false,
					false,
					false,
					false,
					StringTool.isNotEmpty(order.getMemo()),
					false,
					false,
					false,
					false,
					StringTool.isNotEmpty(weiXing),
					false,
					isAddFood,
					!isAddFood,
					false,
					StringTool.isNotEmpty(outOption),
					PrintArgumentTool.isSnackWithCard(printSource, order),
					PrintArgumentTool.isNotSnack(printSource, order),
					false,
					haveRed,
					haveRed && order.getPayOption() == 1,
					haveRed && order.getPayOption() == 2,
					haveRed && order.getPayOption() == 3,
					PrintArgumentTool.isSnackNoCard(printSource, order),
					order.getDepositMoney() > 0.001,
					false,
					false,
					order.isPreOrdain(),
					order.isPreOrder(),
					haveInvoiceTitle,
					haveInvoiceTitle && !isAddFood,
				});
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 4, order.getBillId(), order.getAreaName());
	}

	@Override
	protected int getModelType() {
		return 4;
	}

	/**
	 * Adds the amount due of foods and combos whose option has no bit of mask 12 set; null arrays
	 * and entries add nothing.
	 */
	private float getMoney() {
		float ret = 0;
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food != null && (food.getOption() & 12) == 0) {
					ret += food.getNeed();
				}
			}
		}
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder food = combos[i];
				if (food != null && (food.getOption() & 12) == 0) {
					ret += food.getNeed();
				}
			}
		}
		return ret;
	}

	@Override
	public ServerOrder getOrder() {
		return order;
	}
}
