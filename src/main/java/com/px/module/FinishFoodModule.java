/*
 * Module contract for finding a finish-food item by id and generating quick ids.
 */
package com.px.module;

import com.px.order.FinishFoodItemPackage;

public interface FinishFoodModule extends com.chen.module.Module
{
    FinishFoodItemPackage findFinishFoodItem( int id );
	int	genQuickFinishId();
}
