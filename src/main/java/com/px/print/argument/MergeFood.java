/*
 * Merges duplicate lines before printing, so that repeated orders of the same food or combo show
 * as one line with summed count, amount and discounts. Each unmatched line is stored as a copy,
 * and later matches are added onto that stored entry. Combos also add up their detail foods
 * through comboAddNum.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;

public class MergeFood {

	/**
	 * Returns null for null input; null entries are skipped, so an array of only nulls gives an
	 * empty array.
	 */
	public static SingleOrder[] mergeFood(SingleOrder[] singleOrders) {
		SingleOrder[] orders;
		if (singleOrders != null) {
			ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
			for (int i = 0; i < singleOrders.length; i++) {
				SingleOrder food = singleOrders[i];
				if (food != null) {
					String id = food.getFoodId();
					String specificationString = food.getSpecificationString();
					String memo = food.getMemo();
					String method = food.getMethod();
					float price = food.getPrice();
					SingleOrder old = null;
					for (int j = 0; j < sos.size(); j++) {
						SingleOrder mold = sos.get(j);
						// Lines merge only when food id, specification, memo and method all match
						// and the prices differ by less than 0.001.
						if (mold.getFoodId().equals(id) && mold.getSpecificationString().equals(specificationString) && mold.getMemo().equals(memo) && mold.getMethod().equals(method)) {
							float priceDiff = price - mold.getPrice();
							if (priceDiff < 0.001 && priceDiff > -0.001) {
								old = mold;
								break;
							}
						}
					}
					if (old == null) {
						SingleOrder old1 = food.copy();
						sos.add(old1);
					} else {
						// Example: a dish with count 1 and amount 20, then the same dish with
						// count 2 and amount 40, give one line with count 3 and amount 60.
						old.setNum(old.getNum() + food.getNum());
						old.setNeed(old.getNeed() + food.getNeed());
						// Discounts are added into the stored entry's discounts, or copied in when
						// the stored entry has none yet.
						if (old.getDiscounts() != null) {
							old.getDiscounts().add(food.getDiscounts());
						} else if (food.getDiscounts() != null) {
							old.setDiscounts(food.getDiscounts().copy());
						}
					}
				}
			}

			orders = sos.toArray(new SingleOrder[sos.size()]);
		} else {
			orders = null;
		}
		return orders;
	}
	public static ComboOrder[] mergeComboFood(ComboOrder[] combos) {
		ComboOrder[] orders;
		if (combos != null) {
			ArrayList<ComboOrder> sos = new ArrayList<ComboOrder>();
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combofood = combos[i];
				if (combofood != null) {
					String combID = combofood.getFoodId();
					String memo = combofood.getMemo();
					ComboOrder old = null;
					// Only the first stored combo with the same non-empty id is compared. If its
					// memo differs, the loop stops and the combo is stored as a new line.
					for (int j = 0; j < sos.size(); j++) {
						ComboOrder sosComboOrder = sos.get(j);
						if (StringTool.isNotEmpty(combID) && combID.equals(sosComboOrder.getFoodId())) {
							boolean some = StringTool.equals(memo,sosComboOrder.getMemo());
							if (some) {
								old = sosComboOrder;
								break;
							}
							break;
						}
					}
					if (old == null) {
						ComboOrder old1 = (ComboOrder) combofood.copy();
						sos.add(old1);
					} else {
						old.setNum(old.getNum() + combofood.getNum());
						old.setNeed(old.getNeed() + combofood.getNeed());
						if (old.getDiscounts() != null) {
							old.getDiscounts().add(combofood.getDiscounts());
						} else if (combofood.getDiscounts() != null) {
							old.setDiscounts(combofood.getDiscounts().copy());
						}
						comboAddNum(old,combofood);
					}
				}
			}
			orders = sos.toArray(new ComboOrder[sos.size()]);
		} else {
			orders = null;
		}
		return orders;
	}
	/**
	 * Every detail of the incoming combo with the same food id is added onto each matching stored
	 * detail, including count, amount and discounts.
	 */
	private static void comboAddNum(ComboOrder old, ComboOrder sos) {

		SingleOrder[] oldSingleOrders = old.getDetails();
		SingleOrder[] sosSingleOrders = sos.getDetails();
		for(SingleOrder oldOrder : oldSingleOrders) {
			String id = oldOrder.getFoodId();
			for(SingleOrder sosOrder : sosSingleOrders) {
				if(sosOrder.getFoodId().equals(id)) {
					oldOrder.setNum(oldOrder.getNum() + sosOrder.getNum());
					oldOrder.setNeed(oldOrder.getNeed() + sosOrder.getNeed());
					if (oldOrder.getDiscounts() != null) {
						oldOrder.getDiscounts().add(sosOrder.getDiscounts());
					} else if (sosOrder.getDiscounts() != null) {
						oldOrder.setDiscounts(sosOrder.getDiscounts().copy());
					}
				}
			}
		}
	}
}
