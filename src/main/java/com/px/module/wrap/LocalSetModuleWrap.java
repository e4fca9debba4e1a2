/*
 * Forwards LocalSetModule food-picture calls (add, save, delete, download, reading picture data or
 * info, and listing all or by page) to a delegate set through setWrapModule. Each method checks
 * the delegate once. Int methods return 0, and object, array and byte-array methods return null
 * when it is absent.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.food.FoodPic;
import com.px.module.LocalSetModule;

public class LocalSetModuleWrap extends ModuleWrap implements LocalSetModule {
	private LocalSetModule wrapModule = null;
	
	private LocalSetModule getWrapModule() {
		return this.wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (LocalSetModule) wrapModule;
	}
	public void onAllModuleAdded() {
	}
	/**
	 * The delegate's int result is returned; 0 is also the result when no delegate is installed,
	 * and the same holds for delFoodPicInfo, downFoodPic and saveFoodPic.
	 */
	public int addFoodPic(FoodPic foodPic) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.addFoodPic(foodPic) : 0);
	}
	public int delFoodPicInfo(String foodId) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.delFoodPicInfo(foodId) : 0);
	}
	public int downFoodPic() {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.downFoodPic() : 0);
	}
	/**
	 * Returns null, not an empty array, when no delegate is set, so callers must null-check before
	 * reading the bytes.
	 */
	public byte[] getFoodPicData(String foodId) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getFoodPicData(foodId) : null);
	}
	public FoodPic getFoodPicInfo(String foodId) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getFoodPicInfo(foodId) : null);
	}
	public FoodPic[] listAllFoodPic() {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listAllFoodPic() : null);
	}
	/**
	 * Page and pageSize pass through unchanged; null comes back with no delegate.
	 */
	public FoodPic[] listFoodPic(int page, int pageSize) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listFoodPic(page, pageSize) : null);
	}
	public int saveFoodPic(FoodPic foodPic) {
		LocalSetModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.saveFoodPic(foodPic) : 0);
	}
}
