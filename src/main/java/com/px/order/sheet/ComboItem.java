/*
 * Spreads a combo order's component items into a shared tally keyed by item name and price, so a
 * combo's contents are counted alongside other items. getDetails walks the combo's detail orders
 * and hands each to getInfo, which credits the matching entry with count, original amount and its
 * share of real takings from DaySheetFoodProcess.caclReal.
 */
package com.px.order.sheet;

import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.Map;

public class ComboItem {
	private static final String TAG = "ComboItem";
	private final ComboOrder comboOrder;
	private final boolean free;
	private final long orderRealNoOther, orderReal, otherDiscounts;
	public ComboItem(ComboOrder smo, boolean free,long orderRealNoOther,long orderReal,long otherDiscounts) {
		this.comboOrder = smo;
		this.free = free;
		this.orderRealNoOther=orderRealNoOther;
		this.orderReal=orderReal;
		this.otherDiscounts=otherDiscounts;
	}

	public void getDetails(Map<SingleFoodInfo, SingleFoodInfo> foods) {
		if (comboOrder != null) {
			SingleOrder[] details = comboOrder.getDetails();
			if (details != null && details.length>0) {
				SingleFoodInfo info = null;
				for (int i = 0, size = details.length; i < size; i++) {
					info = getInfo(foods, details[i], info);
				}
			}
		}
	}

	private SingleFoodInfo getInfo(Map<SingleFoodInfo, SingleFoodInfo> foods, SingleOrder food, SingleFoodInfo info) {
		if (food != null) {
			String name = food.getName();
			int price = food.getFoodInfo().getPrice();
			if (info == null) {
				info = new SingleFoodInfo(name, price);
			} else {
				info.setInfo(name, price);
			}
			// One probe object is reused for lookups. When no equal entry exists, the probe is
			// stored, zeroed with clearNum, and null is returned so the next item builds a fresh
			// probe. Otherwise the same probe is returned for reuse.
			SingleFoodInfo old = foods.get(info);
			if (old == null) {
				old = info;
				info = null;
				foods.put(old, old);
				old.clearNum();
			}
			float need=food.getOldNeed(true);
			old.addFood(food.getNum(),
					need,
					DaySheetFoodProcess.caclReal(food, need, free,
							          orderRealNoOther, orderReal,
							          otherDiscounts));
		}
		return info;
	}
}
