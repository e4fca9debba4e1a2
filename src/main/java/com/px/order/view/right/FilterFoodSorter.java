/*
 * Orders and filters food labels against a typed search string. setFilter stores the string and
 * its lower-case form, switches filtering on when the string is non-empty and passes it to
 * CmdActions. checkFood then keeps labels whose lower-cased code, name or id contains the string.
 * compare ranks exact matches before prefix matches before the rest, and falls back to an optional
 * secondary comparator for ties. needSort tells callers whether sorting would change anything.
 */
package com.px.order.view.right;

import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.CmdActions;

import java.util.Comparator;

public class FilterFoodSorter implements Comparator<FoodLabelData> {
	private static final String TAG = "FilterFoodSorter";
	private String filter = "";
	private String filterLow = "";
	private boolean checkFilter = false;
	private final CmdActions cmdActions;

	public FilterFoodSorter(PxClientModuleManager context) {
		super();
		cmdActions = new CmdActions(context);
	}
	private Comparator<FoodLabelData> foodSorter;

	@Override
	public int compare(FoodLabelData o1, FoodLabelData o2) {
		// With no filter every label ranks equally here, so order comes only from foodSorter. With
		// no foodSorter either, compare returns 0 and a stable sort keeps the input order.
		if (checkFilter) {
			int p1 = getFilterSort(o1);
			int p2 = getFilterSort(o2);
			if (p1 != p2) {
				return p1 - p2;
			}
		}
		return foodSorter == null ? 0 : foodSorter.compare(o1, o2);
	}

	public boolean setFilter(String filter) {
		boolean changed = false;
		// A null or unchanged string is ignored and returns false, so callers can use the result
		// to skip a reload.
		if (filter != null && !filter.equals(this.filter)) {
			this.filter = filter;
			checkFilter = StringTool.isNotEmpty(filter);
			if (checkFilter) {
				filterLow = filter.toLowerCase();
			}
			cmdActions.checkAction(filter);
			changed = true;
		}
		return changed;
	}

	public boolean setFoodSorter(Comparator<FoodLabelData> foodSorter) {
		boolean changed = false;
		if (this.foodSorter != foodSorter) {
			this.foodSorter = foodSorter;
			changed = true;
		}
		return changed;
	}

	/**
	 * Ranks 8 for an exact match, 9 for a prefix match and 10 otherwise. The code is compared
	 * lower-cased, but name and id are compared case-sensitively. With filter "ab", code "AB"
	 * gives 8 and name "abc" gives 9.
	 */
	private int getFilterSort(FoodLabelData data) {
		String code = data.getCodeLowerCase();
		String name = data.getName();
		String id = data.getId();
		return code.equals(filterLow)
				||
				name.equals(filter)
				||
				id.equals(filter) ? 8 : (code.startsWith(filterLow)
						||
						name.startsWith(filter)
						||
						id.startsWith(filter) ? 9 : 10)
				;
	}

	public String getFilter() {
		return filter;
	}

	public String getFilterLow() {
		return filterLow;
	}

	public boolean checkFood(FoodLabelData labelData) {
		return !checkFilter || labelData.getCodeLowerCase().contains(filterLow)
				||
				labelData.getName().contains(filter)
				||
				labelData.getId().contains(filter);
	}

	public boolean needSort() {
		return checkFilter || foodSorter != null;
	}
	public boolean isCheckFilter() {
		return checkFilter;
	}

}
