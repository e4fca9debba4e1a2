/*
 * Collects the rows of one food type and their totals, then turns them into one grouped print
 * argument. Callers add rows through addFood or addItem, and getPrintArgument builds the result
 * from what has been added so far.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.px.order.SingleOrder;
import com.px.order.sheet.TimeFoodSheetItem;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.List;

public class FoodTypeArgument {

	private static final String TAG = "FoodTypeArgument";
	private final String foodType;
	private final List<PrintArgument> foods = new ArrayList<PrintArgument>();
	/**
	 * Stays true until a non-cancelled food arrives through addFood; addItem never clears it, so a
	 * group built only from items or with no rows counts as all cancelled.
	 */
	private boolean allCancel = true;
	private float needMoney = 0;
	private float num = 0;
	private final int subStart;

	public FoodTypeArgument(String foodType,int subStart) {
		this.foodType = foodType;
		this.subStart = subStart;
	}
	public FoodTypeArgument(String foodType) {
		// Uses 18 as the sub-argument start when none is given.
		this(foodType, 18);
	}

	public void addFood(SingleOrder food, PrintArgument foodArgument) {
		if (!food.isCancel()) {
			allCancel = false;
		}
		foods.add(foodArgument);
		// The count includes cancelled and gift foods, while the money below leaves both out.
		num += food.getNum();
		if (!food.isCancel() && !food.isGift()) {
			needMoney += food.getNeed();
		}
	}
	public void addItem(TimeFoodSheetItem item, PrintArgument foodArgument) {
		num += item.getNum();
		needMoney += item.getNeedMony();
		foods.add(foodArgument);
	}

	public PrintArgument getPrintArgument() {
		ArrayPrintArgument foodTypeArg = new ArrayPrintArgument(
			new Object[]{
				foodType,
				NumTool.floatString(needMoney),
				NumTool.floatString(needMoney),
				0,
				num,
			},
			subStart,
			new PrintArgument[][]{
				getFoodArgument(),
			},
			new boolean[]{
				allCancel,
				!allCancel,
			}
		);
		return foodTypeArg;
	}

	private PrintArgument[] getFoodArgument() {
		return foods.toArray(new PrintArgument[foods.size()]);
	}

}
