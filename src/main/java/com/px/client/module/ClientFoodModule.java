/*
 * Declares food data access: a bulk update from a data group, arrays of foods and combo foods, and
 * lookups of unit, name or Food by a String food id.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.food.ComboFood;
import com.px.food.Food;

public interface ClientFoodModule extends Module{

	void updateFoodData(PxClient client, PxSaveableArrayDataGroup data);

	Food[] getFoods();

	ComboFood[] getComboFoods();

	String getUnit(String foodId);
	
	String getFoodName(String foodId);
	
	Food getFood(String foodId);
	

}
