/*
 * Contract the replace dialog relies on: it supplies the candidate items and module context, and
 * it carries out the chosen replacement.
 */
package com.px.order.view.combo.dialog;

import com.px.client.module.PxClientModuleManager;
import com.px.order.view.combo.ComboSelectData;

import java.util.List;

public interface IFoodReplaceSelect {
	List<ReplaceFoodItemData> getSelectedFoodItems();

	PxClientModuleManager getContext();

	void replaceFood(ReplaceFoodItemData selected, ComboSelectData comboSelectData);
	
}
