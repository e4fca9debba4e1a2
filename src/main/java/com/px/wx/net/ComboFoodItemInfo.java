/*
 * Wraps one food entry of a combo together with its combo id, group and default-selection flag.
 * The item's specification is resolved once, in the constructor, so price and unit can prefer the
 * specification over the plain food. The constructor also logs the finished entry, which calls
 * getPrice and getUnit already.
 */
package com.px.wx.net;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodSpecification;
import com.px.module.PxModuleManager;

public class ComboFoodItemInfo
{
	
	private static final String TAG = "ComboFoodItemInfo";

	private final String comboId;
	
	private final Food food;
	private final ComboFoodItem item;
	private final int groupId;
	private final boolean defaultSelected;
	/**
	 * Null when the food has no specification matching the item's; getPrice and getUnit then fall
	 * back to the food's own values.
	 */
	private final FoodSpecification foodSpecification;
	
	public ComboFoodItemInfo(String comboId, Food food, ComboFoodItem item, 
			int groupId, boolean defaultSelected)
	{
		this.comboId = comboId;
		this.food = food;
		this.item = item;
		this.groupId = groupId;
		this.defaultSelected = defaultSelected;
		this.foodSpecification = food.findSpecification(item.getSpecification());
		Log.d(TAG, "new ComboFoodItemInfo comboId=%s foodName=%s groupId=%d defaultSelected=%s "
				+ "num=%d price=%s unit=%s", 
				comboId, food.getName(), groupId, defaultSelected, 
				item.getNum(), getPrice(), getUnit(null));
	}

	public String getComboId()
	{
		return comboId;
	}

	public Food getFood()
	{
		return food;
	}

	public ComboFoodItem getItem()
	{
		return item;
	}
	
	public int getGroupId()
	{
		return groupId;
	}

	public boolean isDefaultSelected()
	{
		return defaultSelected;
	}
	
	public String getNum()
	{
		return NumTool.intToFloat(item.getNum());
	}
	
	/**
	 * Declared final, so the call from the constructor cannot dispatch to a subclass override
	 * before that subclass's fields are set.
	 */
	public final String getPrice()
	{
		return NumTool.intToFloat(foodSpecification != null ? foodSpecification.getPrice() : food.getPrice());
	}
	
	/**
	 * A specification name wins over both other cases; otherwise a null context gives the stored
	 * unit as is, and a context looks it up through the dictionary module's getValue with 1.
	 */
	public String getUnit(PxModuleManager context)
	{
		return foodSpecification != null ? foodSpecification.getName():
			(context == null ? food.getUnit() : context.getDicModule().getValue(1, food.getUnit()));
	}
	
}
