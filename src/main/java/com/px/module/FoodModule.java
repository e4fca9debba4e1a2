/*
 * Declares the food catalogue as a framework Module, with lookups, paged lists, counts and add,
 * modify and remove calls for plain foods, combo foods and food activities. Paged lists take a
 * start offset and a count, and matching count methods let a caller size its pages. Some finders
 * and the use call have NoLock twins. The write lock is taken and released through separate calls,
 * and the backing stores are exposed through three Manager getters.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.Session;
import com.px.db.Commodity;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract interface FoodModule extends com.chen.module.Module {
	public abstract Food findFoodById(String id);

	public abstract Food[] listFood();

	/**
	 * The paged overload pairs with countFood(), and the typeId and keywords overload pairs with
	 * countFood(typeId, keywords) for computing page totals.
	 */
	public abstract Food[] listFood(int start, int count);

	public abstract Food[] listFood(String typeId, String keywords, int start,
			int count);

	public abstract Food[] listFood(int start, int count, int typePosition);

	public abstract int countFood();

	public abstract int countFood(String typeId, String keywords);

	public abstract CodeGeter getFoodCodeGeter();

	public abstract FoodActivity[] listFoodActivity(int start, int count);

	public abstract int countFoodActivity();

	public abstract int addFoodActivity(FoodActivity activity);

	public abstract int modifyFoodActivity(FoodActivity activity);

	public abstract int removeFoodActivity(long id);

	public abstract void updateFoodActivity(FoodActivity[] activities);

	/**
	 * Has the same parameters and boolean result as useFood. The implementation decides how the
	 * two differ, so check it before moving a caller from one to the other.
	 */
	public abstract boolean useFoodNoLock(Food food, float count);

	public abstract boolean useFood(Food food, float count);

	public abstract int addFood(Food food);

	public abstract int modifyFood(String id, Food food);

	public abstract int removeFood(long id);

	public abstract int removeFood(String id);

	public abstract int countFoodByTypeAndKeywords(String typeId,
			String keywords);

	public abstract Food[] listFoodByTypeAndKeywords(String typeId,
			String keywords, int start, int count);

	public abstract String listSoldOutFoodInfo();

	public abstract void clearFoodSoldOut();

	/**
	 * Takes the caller's Session, a soldOut flag and a separate int dbValue, and reports an int
	 * status.
	 */
	public abstract int soldOutFood(Session session, String foodId,
			boolean soldOut, int dbValue);

	/**
	 * Takes a whole list at once. The resetSoldOut flag lets one call also control sold-out state.
	 */
	public abstract void updateFood(ArrayList<Food> cfoods, boolean resetSoldOut);

	public abstract Food findFoodByIdNoLock(String id);

	public abstract ComboFood[] listComboFood();

	public abstract ComboFood[] listComboFood(int start, int count);

	public abstract int countComboFood();

	public abstract ComboFood findComboFoodById(String id);

	public abstract int removeComboFood(long id);

	public abstract int removeComboFood(String id);

	public abstract int addComboFood(ComboFood combo);

	public abstract int modifyComboFood(String id, ComboFood activity);

	public abstract void addOrModifyComboFood(ComboFood combo);

	public abstract void addOrModifyFood(Food food);

	public abstract void updateComboFood(List<ComboFood> comboFoods);

	/**
	 * lockWrite and unLockWrite are separate calls, so a caller that takes the lock should release
	 * it on every exit path, including exceptions, through try and finally.
	 */
	public abstract void lockWrite();

	public abstract void unLockWrite();

	public abstract Manager<Food> getFoodManager();

	public abstract Manager<FoodActivity> getFoodActivityManager();

	public abstract Manager<ComboFood> getComboFoodManager();

	/**
	 * The Food is passed in as target rather than returned, so the values land in an object the
	 * caller already holds.
	 */
	public abstract void copyFoodInfo(Commodity comm, Food target);

	/**
	 * Only the practice map has a setter. The practice id map can only be read.
	 */
	public abstract void setPracticeMap(Map<String, String> practiceMap);

	public abstract Map<String, String> getPracticeMap();

	public abstract Map<String, String> getPracticeIdMap();
}
