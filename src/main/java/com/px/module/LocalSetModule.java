/*
 * Declares a Module for FoodPic records: adding, saving, fetching raw bytes by id, deleting, paged
 * or full listing, and an int-returning downFoodPic.
 */
package com.px.module;

import com.px.food.FoodPic;

public abstract interface LocalSetModule extends com.chen.module.Module {
	public abstract int addFoodPic(FoodPic foodPic);

	public abstract int saveFoodPic(FoodPic foodPic);

	public abstract byte[] getFoodPicData(String id);

	public abstract int delFoodPicInfo(String id);

	public abstract FoodPic[] listFoodPic(int start, int count);

	public abstract FoodPic[] listAllFoodPic();

	public abstract FoodPic getFoodPicInfo(String id);

	public abstract int downFoodPic();
}
