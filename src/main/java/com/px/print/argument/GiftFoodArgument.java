/*
 * Prints a gift slip for one food of an order, with an optional combo and the user who made it.
 */
package com.px.print.argument;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class GiftFoodArgument extends BaseArgument {

	private static final String TAG = "GiftFoodArgument";
	private final ServerOrder order;
	private final ComboOrder combo;
	private final SingleOrder food;
	private final User user;

	public GiftFoodArgument(PrintType printManager, ServerOrder order, ComboOrder combo, SingleOrder food, User user) {
		super(printManager);
		this.order = order;
		this.combo = combo;
		this.food = food;
		this.user = user;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		// Reuses the urge argument layout; the false flag is passed through to
		// getFoodUrgeArgument.
		return printType.getFoodUrgeArgument(order, combo, food, user, false);
	}

	@Override
	protected PrintData buildData() {
		// Print data is keyed by the food's detail id and carries its area, type, food id and
		// print detail ids.
		return new PrintData(0, 17, food.getDetailId(), order.getAreaName(), food.getFoodType(), food.getFoodId(), food.getPrintDetailIds());
	}

	@Override
	protected int getModelType() {
		return 31;
	}

	@Override
	public ServerOrder getOrder() {
		return order;
	}

}
