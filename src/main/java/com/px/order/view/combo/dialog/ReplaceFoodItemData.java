/*
 * One replacement candidate built from one or more combo items. The main text comes from the first
 * item. The sub text is the joined practice names, computed once in the constructor. Selection
 * state and click handling go to the owning ReplaceFoodDialog, so setReplaceFoodDialog must be
 * called before isSelected or onClicked.
 */
package com.px.order.view.combo.dialog;

import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.food.FoodPractice;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class ReplaceFoodItemData extends BaseSelectItemData {
	private static final String TAG = "ReplaceFoodItemData";
	private ReplaceFoodDialog replaceFoodDialog;
	private final ComboFoodItemWithNum[] items;
	private final String practices;

	public ReplaceFoodItemData(final ComboFoodItemWithNum[] items) {
		this.items = items;
		final StringBuilder sb = new StringBuilder();
		// Empty practice names are skipped, and a comma goes only between entries that are kept,
		// so names "A", "", "B" give "[A],[B]".
		for (int i = 0; i < items.length; i++) {
			final String p = FoodPractice.getName(items[i].getPractices());
			if (!StringTool.isEmpty(p)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append("[").append(p).append("]");
			}
		}
		practices = sb.toString();
	}

	public void setReplaceFoodDialog(final ReplaceFoodDialog replaceFoodDialog) {
		this.replaceFoodDialog = replaceFoodDialog;
	}

	@Override
	public boolean isSelected() {
		return replaceFoodDialog.isSelected(this);
	}

	@Override
	public String getContent() {
		// Expects at least one item; an empty array makes this index fail.
		return items[0].getInfo(false, 0);
	}

	public String getSubContent() {
		return practices;
	}

	/**
	 * The framework's item callback is deliberately empty; the cell view calls the no-argument
	 * onClicked instead.
	 */
	@Override
	public void onClicked(final ViewItem<SelectItemData> item) {

	}

	public void onClicked() {
		replaceFoodDialog.onDataClicked(this);
	}

	public ComboFoodItemWithNum[] getItems() {
		return items;
	}
}
