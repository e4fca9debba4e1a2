/*
 * Forwards all FoodModule operations to a delegate FoodModule installed through setWrapModule.
 * These cover adding, modifying, removing and counting foods, combo foods and food activities,
 * paged listing, sold-out handling, practice maps, stock use and write locking. Each method reads
 * the delegate once into a local variable and calls it when it is present. With no delegate, void
 * methods do nothing, int methods return 0, boolean methods return false, and object and array
 * methods return null. The wrapper keeps no food data and adds no locking or checks of its own, so
 * every result comes straight from the delegate.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.db.Commodity;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.FoodModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodModuleWrap extends ModuleWrap implements FoodModule {
	/**
	 * Null until setWrapModule installs a FoodModule; while null, every call in this class returns
	 * its default.
	 */
	private FoodModule wrapModule = null;
	
	private FoodModule getWrapModule() {
		return this.wrapModule;
	}
	
	/**
	 * A Module that is not a FoodModule fails here with ClassCastException; null is accepted and
	 * disables forwarding.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (FoodModule) wrapModule;
	}
	/**
	 * Empty, so no work is done after all modules are added.
	 */
	public void onAllModuleAdded() {
	}
	/**
	 * The int result of the add, modify and remove methods comes from the delegate; 0 is also
	 * returned when no delegate is set, so it cannot be used alone to tell whether the call
	 * reached one.
	 */
	public int addComboFood(ComboFood comboFood) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.addComboFood(comboFood) : 0);
	}
	public int addFood(Food food) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.addFood(food) : 0);
	}
	public int addFoodActivity(FoodActivity foodActivity) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.addFoodActivity(foodActivity) : 0);
	}
	/**
	 * The addOrModify methods return nothing, so a call made before a delegate is set is dropped
	 * with no sign to the caller.
	 */
	public void addOrModifyComboFood(ComboFood comboFood) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.addOrModifyComboFood(comboFood);
		}
	}
	public void addOrModifyFood(Food food) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.addOrModifyFood(food);
		}
	}
	public void clearFoodSoldOut() {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.clearFoodSoldOut();
		}
	}
	public void copyFoodInfo(Commodity info, Food food) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.copyFoodInfo(info, food);
		}
	}
	/**
	 * Counts fall back to 0 with no delegate, which looks the same as an empty catalogue.
	 */
	public int countComboFood() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.countComboFood() : 0);
	}
	public int countFood() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.countFood() : 0);
	}
	public int countFood(String type, String kindId) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.countFood(type, kindId) : 0);
	}
	public int countFoodActivity() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.countFoodActivity() : 0);
	}
	public int countFoodByTypeAndKeywords(String foodKind, String filterStr) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.countFoodByTypeAndKeywords(foodKind, filterStr) : 0);
	}
	/**
	 * Null here can mean either that the id was not found or that no delegate is installed.
	 */
	public ComboFood findComboFoodById(String id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.findComboFoodById(id) : null);
	}
	public Food findFoodById(String id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.findFoodById(id) : null);
	}
	/**
	 * The NoLock variant is forwarded as is; this wrapper takes no lock for either variant, so any
	 * locking difference lies wholly in the delegate.
	 */
	public Food findFoodByIdNoLock(String id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.findFoodByIdNoLock(id) : null);
	}
	/**
	 * The manager, code-getter and practice-map getters return null with no delegate, so callers
	 * must null-check before using them.
	 */
	public Manager<ComboFood> getComboFoodManager() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getComboFoodManager() : null);
	}
	public Manager<FoodActivity> getFoodActivityManager() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getFoodActivityManager() : null);
	}
	public CodeGeter getFoodCodeGeter() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getFoodCodeGeter() : null);
	}
	public Manager<Food> getFoodManager() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getFoodManager() : null);
	}
	public Map<String, String> getPracticeIdMap() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getPracticeIdMap() : null);
	}
	public Map<String, String> getPracticeMap() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getPracticeMap() : null);
	}
	/**
	 * List methods return null rather than an empty array when no delegate is set, so a caller
	 * that loops over the result must check for null first.
	 */
	public ComboFood[] listComboFood() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listComboFood() : null);
	}
	public ComboFood[] listComboFood(int page, int pageSize) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listComboFood(page, pageSize) : null);
	}
	public Food[] listFood() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFood() : null);
	}
	/**
	 * Page and pageSize reach the delegate unchanged; no range check or default is applied here.
	 */
	public Food[] listFood(int page, int pageSize) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFood(page, pageSize) : null);
	}
	public Food[] listFood(String type, String kindId, int page, int pageSize) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFood(type, kindId, page, pageSize) : null);
	}
	/**
	 * The start, size and option arguments are passed through as given.
	 */
	public Food[] listFood(int start, int size, int option) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFood(start, size, option) : null);
	}
	public FoodActivity[] listFoodActivity(int page, int pageSize) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFoodActivity(page, pageSize) : null);
	}
	public Food[] listFoodByTypeAndKeywords(String foodKind, String filterStr, int page, int pageSize) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFoodByTypeAndKeywords(foodKind, filterStr, page, pageSize) : null);
	}
	public String listSoldOutFoodInfo() {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listSoldOutFoodInfo() : null);
	}
	/**
	 * lockWrite and unLockWrite each look up the delegate separately, so they pair up on the same
	 * delegate only if setWrapModule is not called between them.
	 */
	public void lockWrite() {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.lockWrite();
		}
	}
	public int modifyComboFood(String oldId, ComboFood comboFood) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.modifyComboFood(oldId, comboFood) : 0);
	}
	public int modifyFood(String oldId, Food food) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.modifyFood(oldId, food) : 0);
	}
	public int modifyFoodActivity(FoodActivity info) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.modifyFoodActivity(info) : 0);
	}
	public int removeComboFood(String id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.removeComboFood(id) : 0);
	}
	public int removeComboFood(long timeStamp) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.removeComboFood(timeStamp) : 0);
	}
	public int removeFood(String id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.removeFood(id) : 0);
	}
	public int removeFood(long timeStamp) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.removeFood(timeStamp) : 0);
	}
	public int removeFoodActivity(long id) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.removeFoodActivity(id) : 0);
	}
	public void setPracticeMap(Map<String, String> practiceMap) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.setPracticeMap(practiceMap);
		}
	}
	/**
	 * The session, food id, sold-out flag and printer id are forwarded unchanged; 0 is returned
	 * when no delegate is set.
	 */
	public int soldOutFood(Session session, String foodId, boolean isSoldOut, int printerId) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.soldOutFood(session, foodId, isSoldOut, printerId) : 0);
	}
	public void unLockWrite() {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.unLockWrite();
		}
	}
	public void updateComboFood(List<ComboFood> list) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.updateComboFood(list);
		}
	}
	/**
	 * The caller's list is handed to the delegate by reference together with the isAdd flag; this
	 * wrapper makes no copy.
	 */
	public void updateFood(ArrayList<Food> list, boolean isAdd) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.updateFood(list, isAdd);
		}
	}
	public void updateFoodActivity(FoodActivity[] list) {
		FoodModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.updateFoodActivity(list);
		}
	}
	/**
	 * False is returned both when the delegate reports false and when no delegate is set; the same
	 * holds for useFoodNoLock.
	 */
	public boolean useFood(Food food, float cnt) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.useFood(food, cnt) : false);
	}
	public boolean useFoodNoLock(Food food, float cnt) {
		FoodModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.useFoodNoLock(food, cnt) : false);
	}
}
