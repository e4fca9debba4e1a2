/*
 * Builds a food code label for a single food or a combo: restaurant name, the id in two forms, the
 * name and a price string. It also sets one switch telling the template whether the item is a
 * combo. isCombo picks which of the two objects is read, so only that one needs to be non-null.
 */
package com.px.print.argument;

import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

public class FoodInfoLableArgument extends BaseArgument {

	private static final String TAG = "FoodInfoLableArgument";
	private final Food food;
	private final ComboFood comboFood;
	private final boolean isCombo;

	public FoodInfoLableArgument(PrintType printType, Food food, ComboFood comboFood, boolean isCombo) {
		super(printType);
		this.food = food;
		this.comboFood = comboFood;
		this.isCombo = isCombo;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		String foodId;
		if (isCombo) {
			foodId = comboFood.getId();
		} else {
			foodId = food.getId();
		}
		String foodIdStr = foodId;
		// Ids shorter than three characters get "&&&" appended in the first id field; foodIdStr
		// keeps the id unchanged.
		if (foodId.length() < 3) {
			foodId += "&&&";
		}
		String foodName;
		if (isCombo) {
			foodName = comboFood.getName();
		} else {
			foodName = food.getName();
		}
		int i;
		if (isCombo) {
			i = comboFood.getPrice();
		} else {
			i = food.getPrice();
		}
		return new ArrayPrintArgument(
			new Object[]{
				printType.getPrintSource().getRestaurantName(),
				foodId,
				foodIdStr,
				foodName,
				"\uffe5" + (i / 100f)
			},
					0,
			(PrintArgument[][]) null,
			new boolean[]{
				isCombo,
			}
		);
	}

	@Override
	protected PrintData buildData() {
		// The label reads "菜品码 " plus the combo flag and the name, e.g. "菜品码 true_Set A".
		return new PrintData( 0, 52, "菜品码 " + (isCombo) + "_" + (isCombo ? comboFood.getName() : food.getName()), "");
	}

	@Override
	protected int getModelType() {
		return 52;
	}

}
